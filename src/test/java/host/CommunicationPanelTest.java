package host;

import static host.GuideUi.named;
import static host.GuideUi.onEdt;
import static host.GuideUi.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The communication panel's own rules, driven through its buttons as the user does, with the
 * host's instrgate helper answering from each request (no instrument object behind it).
 */
@Timeout(60)
class CommunicationPanelTest {

    /** The instrgate calls the panel made. */
    static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    static Function<Object[], Object> previous;

    @BeforeAll
    static void engine() {
        previous = Matlab.addFunction("instrgate", CommunicationPanelTest::instrgate);
    }

    @AfterAll
    static void restore() {
        Matlab.addFunction("instrgate", previous != null ? previous : a -> null);
    }

    /** Writes count the characters sent; reads and queries answer {data, size, warning, [sent size,] variable}. */
    static Object instrgate(Object[] args) {
        calls.add(args);
        switch ((String) args[1]) {
            case "fprintf":
            case "fwrite":
                return new double[] {((String) args[4]).length()};
            case "fscanf":
                return new Object[] {"ACME,1", new double[] {6}, "", "data" + ((Integer) args[5] + 1)};
            case "query":
                return new Object[] {"reply", new double[] {5}, "", new double[] {((String) args[3]).length()},
                    "data" + ((Integer) args[6] + 1)};
            default:
                return null;
        }
    }

    @Test
    void theSessionLogHoldsTheExchangeAndSavesAsAnMFile() throws Exception {
        HistoryTable history = onEdt(HistoryTable::new);
        CommunicationPanel panel = open(history);

        type(panel, "*IDN?");
        click(panel, "Read Button");
        click(panel, "Query Button");
        click(panel, "Flush Button");

        assertArrayEquals(new Object[][] {
            {"Write", "*IDN?", "1x5", "%s\\n"},
            {"Read", "ACME,1", "1x6", "%c"},
            {"Write (Query)", "*IDN?", "1x5", "%s\\n"},
            {"Read (Query)", "reply", "1x5", "%c"},
            {"Flush", "", "", ""}}, onEdt(history::getTableData));
        assertEquals("ACME,1", history.getVariables().get("data1"));
        assertEquals("reply", history.getVariables().get("data2"));
        assertArrayEquals(new String[] {"*IDN?"}, onEdt(panel::getWritePanelCommands));

        File file = Files.createTempFile("session", ".m").toFile();
        onEdt(() -> {
            history.save(file.getPath());
            return null;
        });
        assertEquals("fprintf(obj1, '%s\\n', '*IDN?');\n"
                + "data1 = fscanf(obj1, '%c');\n"
                + "data2 = query(obj1, '*IDN?', '%s\\n', '%c');\n"
                + "flushinput(obj1);\n", Files.readString(file.toPath()));
        onEdt(() -> {
            panel.dispose();
            return null;
        });
    }

    @Test
    void aQueryIsRefusedWhenNeitherSideIsASCII() throws Exception {
        CommunicationPanel panel = open(onEdt(HistoryTable::new));
        AbstractButton query = named(panel, AbstractButton.class, "Query Button");
        onEdt(() -> {
            panel.setWritePanelCommandIndex(1);
            panel.setReadPanelCommandIndex(1);
            return null;
        });
        assertFalse(onEdt(query::isEnabled), "Query offered for binary data");

        // a binary write sends the precision's short name and enables the buttons again
        type(panel, "1 2 3");
        Object[] write = calls.get(calls.size() - 1);
        assertEquals("fwrite", write[1]);
        assertEquals("uchar", write[3]);
        assertTrue(onEdt(query::isEnabled));

        int sent = calls.size();
        onEdt(() -> {
            query.doClick();
            return null;
        });
        assertEquals(sent, calls.size(), "the query went to the host");
        assertTrue(onEdt(() -> named(panel, AbstractButton.class, "Write Button").isEnabled()));
        onEdt(() -> {
            panel.dispose();
            return null;
        });
    }

    /** A panel on the history, enabled as the communication page enables it for an open object. */
    static CommunicationPanel open(HistoryTable history) throws Exception {
        return onEdt(() -> {
            CommunicationPanel panel = new CommunicationPanel(history);
            panel.setComponentsEnabled(true);
            return panel;
        });
    }

    /** Types the data to write and presses Enter, then waits for the write to end. */
    static void type(CommunicationPanel panel, String data) throws Exception {
        int before = calls.size();
        onEdt(() -> {
            Component editor = named(panel, JComboBox.class, "Data To Write Combobox").getEditor().getEditorComponent();
            ((javax.swing.text.JTextComponent) editor).setText(data);
            // what the editor does with Enter when it has the focus
            KeyEvent enter = new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                    '\n');
            for (KeyListener listener : editor.getKeyListeners()) {
                listener.keyPressed(enter);
            }
            return null;
        });
        waitFor("the write of " + data, () -> calls.size() > before && named(panel, AbstractButton.class, "Write Button").isEnabled());
    }

    /** Clicks the button and waits for its action to end. */
    static void click(CommunicationPanel panel, String button) throws Exception {
        int before = calls.size();
        AbstractButton b = named(panel, AbstractButton.class, button);
        onEdt(() -> {
            b.doClick();
            return null;
        });
        waitFor(button + " to end", () -> calls.size() > before && b.isEnabled());
    }
}
