/*
 * Builds one sample interface driver in memory and checks that saving it to an .mdd file and
 * loading that file keeps what the model held. It also checks that a second save of the loaded
 * driver writes identical text, and how an emptied command output and a declared external entity
 * are read back. The last test checks the numeric codes the name checks return. sampleDriver and
 * saved are public static so other tests can build and save the same driver. Each test writes into
 * its own new temporary folder, so no test reads another's files.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;

/** The driver file: what the model holds is written, and reading it back gives the same driver. */
public class DriverFileTest {

    /**
     * Fills the summary, the connect and disconnect settings, a group "channel" with two
     * properties of different data types, and a command function in the "parent" group, which the
     * model already has. The round-trip test reads these exact values back, so changing one here
     * means changing the matching assertion.
     */
    public static DefaultDriverModel sampleDriver() {
        DefaultDriverModel m = new DefaultDriverModel(DriverModel.INTERFACE_DRIVER);
        m.setInstrumentManufacturer("Acme");
        m.setInstrumentModel("Scope 9");
        m.setInstrumentType("Oscilloscope");
        m.setInstrumentVersion("2.1");
        m.setIdentifyCommand("*IDN?");
        m.setResetCommand("*RST");
        m.setCreateCode("function init(obj)\n% create\n");
        m.setConnectInitType(0);
        m.setConnectCommands(new Vector<String>(Arrays.asList("*CLS", "HEADER OFF")));
        m.setDisconnectType(1);
        m.setDisconnectCode("function cleanup(obj)\n");

        // The group is added before properties are created against it; after reload, getGroupNames
        // is expected to give parent then channel, and getMapping(2) to give "channel2".
        DriverGroup channel = m.createGroup("channel");
        m.add(channel);
        channel.addMapping("channel2");
        channel.setCommand("CH");
        channel.setHelpText("One input channel.");

        DriverProperty coupling = m.createProperty("Coupling", channel);
        DriverDataType modes = new DriverDataType(1, 1);
        // Keys and values are added in pairs, ac with AC and dc with DC; after reload
        // getEnumValues is expected to give the keys ac, dc in this order.
        modes.addStringEnumKey("ac");
        modes.addStringEnumVal("AC");
        modes.addStringEnumKey("dc");
        modes.addStringEnumVal("DC");
        coupling.addPropertyType(modes);
        coupling.setConfigureCommand("CH:COUP");
        coupling.setQueryCommand("CH:COUP?");
        coupling.setDefaultValue("dc");
        m.add(coupling);

        DriverProperty scale = m.createProperty("Scale", channel);
        DriverDataType range = new DriverDataType(0, 0);
        // The range 0.001 to 10 is tied to Coupling having the value dc; after reload the test
        // checks the maximum 10.0 and the dependent property name.
        range.setRange(0.001, 10);
        range.setDependentPropertyName("Coupling");
        range.setDependentPropertyValue("dc");
        scale.addPropertyType(range);
        scale.setCodeType(DriverProperty.sMCodeType);
        scale.setReadOnly("while open");
        scale.setDescription("Volts per division.");
        m.add(scale);

        DriverFunction measure = m.createFunction("measure", m.getGroup("parent"));
        measure.setCodeType(DriverFunction.sCommandType);
        // The first command line has ASCII numeric output and the second None and N/A, so after
        // reload hasOutput(0) is true and hasOutput(1) false; the second line's Output="None"
        // attribute is the one aCommandLineWithAnEmptyOutputHasNone blanks.
        measure.addCommand("MEAS?", "ASCII", "numeric");
        measure.addCommand("CLEAR", "None", "N/A");
        measure.setInputs(new Vector<String>(Arrays.asList("kind")));
        m.add(measure);
        return m;
    }

    /** The driver saved with the writer (as DRIVERNAME.mdd in a new folder) and parsed again. */
    public static Parser saved(DefaultDriverModel driver) throws Exception {
        // A new temporary folder per call keeps repeated saves from overwriting each other.
        File file = new File(Files.createTempDirectory("mdd").toFile(), driver.getDriverName() + ".mdd");
        driver.setFile(file);
        driver.save();
        Parser parser = new Parser(file.getPath());
        parser.parse();
        return parser;
    }

    @Test
    void savedDriverReopensAsTheSameDriver() throws Exception {
        File dir = Files.createTempDirectory("mdd").toFile();
        DefaultDriverModel m = sampleDriver();
        m.setFile(new File(dir, "acme.mdd"));
        // A newly built model starts dirty, save clears the flag, and a model read from a file
        // starts clean.
        assertTrue(m.isDirty());
        m.save();
        assertFalse(m.isDirty());

        DefaultDriverModel again = new DefaultDriverModel(new File(dir, "acme.mdd").getPath(), 0);
        assertFalse(again.isDirty());
        assertEquals("Acme", again.getInstrumentManufacturer());
        assertEquals(Arrays.asList("parent", "channel"), again.getGroupNames());
        DriverProperty scale = again.getProperty("Scale", "channel");
        assertEquals("while open", scale.getReadOnly());
        assertEquals(10.0, scale.getPropertyTypes().get(0).getRangeMax());
        assertEquals("Coupling", scale.getPropertyTypes().get(0).getDependentPropertyName());
        assertEquals(Arrays.asList("ac", "dc"), again.getProperty("Coupling", "channel").getEnumValues());
        DriverFunction measure = again.getFunction("measure", again.getGroup("parent"));
        assertTrue(measure.hasOutput(0));
        assertFalse(measure.hasOutput(1));
        assertEquals("channel2", again.getGroup("channel").getMapping(2));

        // Written again, the reopened driver gives the same file.
        again.setFile(new File(dir, "again.mdd"));
        // Comparing the two texts checks that load followed by save keeps everything the writer
        // emits, in the same order.
        again.save();
        assertEquals(Files.readString(new File(dir, "acme.mdd").toPath()),
            Files.readString(new File(dir, "again.mdd").toPath()));
    }

    @Test
    void aCommandLineWithAnEmptyOutputHasNone() throws Exception {
        File file = new File(Files.createTempDirectory("mdd").toFile(), "acme.mdd");
        DefaultDriverModel m = sampleDriver();
        m.setFile(file);
        m.save();
        String text = Files.readString(file.toPath());
        // The message argument prints the whole file when the attribute is missing, so a change in
        // how the writer spells it shows at once.
        assertTrue(text.contains("Output=\"None\""), text);
        // With the attribute blanked, the reader is expected to treat the line as having no output
        // and to report the type None and the format N/A.
        Files.writeString(file.toPath(), text.replace("Output=\"None\"", "Output=\"\""));

        DefaultDriverModel again = new DefaultDriverModel(file.getPath(), 0);
        DriverFunction measure = again.getFunction("measure", again.getGroup("parent"));
        assertFalse(measure.hasOutput(1));
        assertEquals("None", measure.getOutputType(1));
        assertEquals("N/A", measure.getOutputFormat(1));
    }

    @Test
    void anEntityDeclaredInADriverFileReadsNoOutsideFile() throws Exception {
        File file = new File(Files.createTempDirectory("mdd").toFile(), "acme.mdd");
        DefaultDriverModel m = sampleDriver();
        m.setFile(file);
        m.save();
        // The outside file sits next to the driver, so the relative entity path would resolve to
        // it.
        Files.writeString(new File(file.getParentFile(), "outside.txt").toPath(), "Outside");
        String text = Files.readString(file.toPath());
        // Inserts a DOCTYPE that declares an external entity maker naming outside.txt, and
        // replaces the manufacturer text Acme with a reference to that entity.
        Files.writeString(file.toPath(), text.replaceFirst("<InstrumentDriver>",
            "<!DOCTYPE InstrumentDriver [<!ENTITY maker SYSTEM \"outside.txt\">]><InstrumentDriver>").replace("Acme", "&maker;"));

        // The manufacturer must read as empty, not as Outside: the outside file's text is never
        // put in place of the reference.
        assertEquals("", new DefaultDriverModel(file.getPath(), 0).getInstrumentManufacturer());
    }

    @Test
    void namesAreCheckedWithTheEditorsCodes() {
        DefaultDriverModel m = sampleDriver();
        DriverGroup parent = m.getGroup("parent");
        DriverGroup channel = m.getGroup("channel");
        // Expected codes: 0 for a free name; 1 for a name already used regardless of case (scale,
        // Measure, CHANNEL); 2 for a reserved name; 3 for a name that is not a valid identifier; 6
        // for a property named like an existing group.
        assertEquals(0, m.isValidPropertyName("Offset", channel));
        assertEquals(1, m.isValidPropertyName("scale", channel));
        assertEquals(2, m.isValidPropertyName("Timeout", channel));
        assertEquals(3, m.isValidPropertyName("2fast", channel));
        assertEquals(6, m.isValidPropertyName("Channel", parent));
        assertEquals(1, m.isValidFunctionName("Measure", parent));
        assertEquals(2, m.isValidFunctionName("disconnect", parent));
        assertEquals(1, m.isValidGroupName("CHANNEL"));
        assertEquals(3, m.isValidGroupName("bad name"));
    }
}
