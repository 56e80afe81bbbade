/*
 * Builds a map from attribute names to integer IDs, preloaded by the constructor with fixed names
 * and then extended by parse from the #define lines of a C header file. Each line goes through
 * processLine: isAttributeLine filters it and splits it into the shared tokens field,
 * getAttributeID tries the value as a decimal or 0x hex literal, and calculateAttributeID treats
 * anything else as a known name or as a known name plus a literal offset. Lines are resolved in
 * file order, so a value can only refer to a preloaded name or to one defined on an earlier line.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * Holds one header path and one growing name-to-ID table for the life of the instance. The
 * constructor only fills the table; nothing is read until parse is called. The per-line state (the
 * line and tokens fields) is overwritten for every header line, so its values only mean something
 * while that line is being processed. Problems with a single line are reported through
 * TMStringUtil.warning and the loop goes on, while an unreadable file or an unparsable offset ends
 * parse with a TMException.
 */
public class VXIPnPHeaderParser {

    /**
     * Name-to-ID map read and written by every method. Keys are stored exactly as written, either
     * in the preload calls or in the header, and a later put for the same key replaces the earlier
     * value, so a header that redefines a preloaded name wins. Lookups through getAtttributeID
     * uppercase the name first, so only keys written entirely in capitals can be found that way,
     * both as aliases and as bases for an offset.
     */
    private Hashtable<String, Integer> attrbuteIDTable = null;
    /**
     * Path handed to FileReader when parse runs. It is not checked here, so an empty or missing
     * path is only noticed then, and it surfaces as the "File not found" TMException.
     */
    private String fileName = "";
    /**
     * Reader pair opened anew on every parse call. Closing br in the finally block of parse also
     * closes this FileReader, because BufferedReader.close closes the reader it wraps.
     */
    private FileReader fr=null;
    /**
     * Line-by-line wrapper around fr. readLine strips the line terminator, so processLine sees
     * each line without its trailing \n or \r\n.
     */
    private  BufferedReader br=null;
    /**
     * Most recent line read by parse, which is null once the end of the file is reached.
     * processLine receives the line as a parameter, so this field serves only as the loop variable
     * of parse.
     */
    private String line=null;
    /**
     * Whitespace-split tokens of the current #define line after its comments are removed. Only
     * isAttributeLine writes it, and getAttributeID and calculateAttributeID read it with no
     * check, so they must only run after isAttributeLine returned true for the same line, which is
     * the order processLine keeps. For "#define X_ATTR_Y 0x10" it holds ["#define", "X_ATTR_Y",
     * "0x10"]: index 1 is the defined name and index 2 the start of the value.
     */
    private String [] tokens = null;

    /**
     * Stores the path and preloads the table before any header line is seen, so that base names
     * such as IVI_CLASS_PUBLIC_ATTR_BASE already resolve when a header line adds an offset to
     * them. The file is not opened here, so a bad path is only reported when parse runs.
     */
    public VXIPnPHeaderParser(String fileName) {
        this.fileName = fileName;
        attrbuteIDTable = new Hashtable<>();
        // The class-compliant entries go in first and the vendor entries second. The two groups
        // use distinct key prefixes, so neither overwrites the other and their order does not
        // change any stored value.
        buildIVIClassCompliantIDAttribute();
        buildVendorIDAttributes();
    }

    /**
     * Reads the whole header and passes each line to processLine in file order, so a definition
     * can use any name that is preloaded or defined on an earlier line, but not one defined
     * further down. The table keeps growing across calls: a second parse adds to the entries from
     * the first and overwrites those with the same name. Warnings for single lines do not stop the
     * loop; only an open or read failure, or an exception thrown while a line is processed, ends
     * it.
     */
    public void parse() throws TMException {

        try {

            // FileReader reports a missing file, a directory, or a file that cannot be opened for
            // reading through FileNotFoundException, so all of these end up in the single catch
            // below.
            fr = new FileReader(this.fileName);

        } catch (FileNotFoundException e) {

            // The message carries neither fileName nor the original exception, so which path
            // failed is known only to the caller that supplied it.
            throw new TMException("File not found");
        }

        // The reader is wrapped outside the try below, so once the file is open the finally block
        // always has a br to close and the file is released on every path out of parse.
        br = new BufferedReader(fr);
        try {
            // Reading stops at end of file, when readLine returns null. An empty line has length 0
            // and is rejected at once by the length test in isAttributeLine.
            while ((line=br.readLine()) !=null){

                this.processLine(line);

            }
        } catch (Exception e) {

            // Catches every Exception, so an IOException from readLine, the TMException that
            // calculateAttributeID throws for an unparsable offset, and any runtime exception
            // raised while a line is processed all leave parse with this one message. Neither the
            // cause nor the offending line is kept. Entries stored from lines read before the
            // failure stay in the table.
            throw new TMException("Failed to parse driver header file");
        } finally {
            try {
                // Runs after a normal end of the loop and after the rethrow above alike, so the
                // file handle is released even when parse fails.
                br.close();
            } catch (Exception e) {
                // Nothing more can be done with a reader that fails to close.
            }
        }

    }

    /**
     * Per-line dispatcher: only lines that isAttributeLine accepts reach the two ID methods, and
     * those methods rely on the tokens it leaves behind. Every other line, including other #define
     * lines, blank lines and continuation lines of a multi-line macro, is skipped without a
     * warning. It throws only what calculateAttributeID throws.
     */
    private void processLine(String line) throws TMException {

        // Besides the test, this call fills tokens for the line, and both ID methods below read
        // that field.
        if(  isAttributeLine(line)) {

            // Literal IDs are stored directly; otherwise the ID is derived from other attributes.
            if (!getAttributeID()) {

                // Reached for every value the literal parse rejected, such as out-of-range
                // literals. With three tokens such a value is then looked up as a name, misses,
                // and is stored as 0 with a warning.
                calculateAttributeID();
            }

        }

    }

    /**
     * Resolves a value that is not a plain literal, choosing among three forms by the token count
     * and the fourth token. A single value token is read as a name, with its parentheses dropped,
     * and the table value of that name is copied. A value whose fourth token is "+" is read as a
     * base name plus a literal offset. Anything else, such as "(BASE - 1)" or "(BASE | 0x10)",
     * only warns and stores nothing. Names resolve only against entries already in the table when
     * the line is read.
     */
    public void calculateAttributeID() throws TMException {

        String tempLine = "";
        int attrID = 0;
        String vendorName = "";
        // tokens[1] is the defined name; it is stored with its original case, while any name it
        // refers to is looked up in upper case.
        String attrName = tokens[1];

        // With three tokens the value is one token. Example: "#define DRV_ATTR_CACHE
        // (IVI_ATTR_CACHE)" gives tokens[2] "(IVI_ATTR_CACHE)", which is cleaned to IVI_ATTR_CACHE
        // and stored as 1050004. A sum written without spaces, such as "(BASE+1)", also lands here
        // as one token; the lookup of "BASE+1" misses and 0 is stored after a warning.
        if( (tokens.length == 3 && tokens[2].length() > 0)   ||
                (tokens.length >= 3 && tokens[3].equals("//")) ) {

            // Every parenthesis becomes a space and trim removes those at the ends, so
            // "((IVI_ATTR_SPY))" resolves like IVI_ATTR_SPY to 1050022. The lookup returns 0 both
            // for a missing name and for a name whose stored value really is 0, and both cases
            // produce the warning below.
            attrID = getAtttributeID(tokens[2].replace('(',' ').replace(')',' ').trim());
            if (attrID == 0) {
                TMStringUtil.warning("Can not retrieve attribute : " + attrName + "'s ID value");
            }
            // A miss is still stored, as 0, so later lines that add an offset to this name find 0
            // rather than nothing: a later "(THIS_NAME + 3)" stores 3 after a warning.
            attrbuteIDTable.put(attrName, Integer.valueOf(attrID));
            return;

        } else if(tokens.length >= 4 && tokens[3].equals("+")) {

            // Form: (BASE_ATTRIBUTE + offset)
            String attrNameVal = tokens[2].replace('(',' ').trim();
            // Example: "#define DRV_ATTR_GAIN (IVI_SPECIFIC_PUBLIC_ATTR_BASE + 2L)" splits into
            // tokens[2] "(IVI_SPECIFIC_PUBLIC_ATTR_BASE", tokens[3] "+" and tokens[4] "2L)". The
            // base is found as 1150000 and, once the offset is read below, DRV_ATTR_GAIN is stored
            // as 1150002.
            attrID = getAtttributeID(attrNameVal);

            // A zero base, whether missing or defined as 0, only warns: the method goes on and
            // stores the offset by itself, so "(UNDEFINED_BASE + 5)" is stored as 5.
            if (attrID == 0) {
                TMStringUtil.warning("Can not retrieve attribute : " + attrName + "'s ID value");
            }

            // Every preloaded value is positive, so a negative base can only come from an earlier
            // negative literal in the header, such as "-5". Such a line is stored as 0 instead of
            // as base plus offset.
            if (attrID < 0) {

                TMStringUtil.warning( "Can't find the attribute ID value for " + attrName.toUpperCase() + " because "+attrNameVal +" ID is not available");
                // This 0 looks the same as a missing name to later lookups, which return 0 for
                // both.
                attrbuteIDTable.put(attrName, Integer.valueOf(0));
                return;
            }

            // Reads tokens[4] as a literal after dropping parentheses and a U/L suffix, so "2L)"
            // yields "2", "0x10L)" yields "0x10" and "-2)" yields "-2". Only this one token
            // contributes. In "(BASE + 2L + 3L)" the "3L)" is never read.
            String idVal = stripLiteral(tokens[4]);

            try {
                // If idVal is not a decimal or 0x hex literal, parsing throws
                // NumberFormatException. The same happens for a value beyond int range. Both
                // become the TMException below.
                int add = idVal.toLowerCase().startsWith("0x") ? Integer.parseInt(idVal.substring(2), 16) : Integer.parseInt(idVal);
                // Plain int addition wraps on overflow without any error: a base of 1250000 plus
                // an offset of 2147483000 is stored as a negative number.
                int total = attrID + add;
                // put replaces any earlier value for this name, a preloaded one included, so a
                // header entry always overrides the fixed table.
                attrbuteIDTable.put(attrName,total );

            }catch(NumberFormatException ne) {

                // parse catches this TMException and throws its own generic message instead, so
                // this text does not reach the caller of parse.
                throw new TMException("failed to parse attribute "+attrName +" 's ID");
            }



        } else {

            // Reached when the value has four or more tokens and the fourth is not "+", for
            // example "#define DRV_ATTR_X (BASE - 1)" or "(BASE << 2)". Unlike the other branches
            // nothing is stored, so a later lookup of this name misses and returns 0.
            TMStringUtil.warning("Can not retrieve attribute : " + attrName + "'s ID value");
        }

    }




    /**
     * Tries to store the value as an integer literal and reports whether it did, so processLine
     * can fall back to calculateAttributeID. Only tokens[2] is read: "#define DRV_ATTR_X (1000L)"
     * stores 1000, but in "(1000 + 1)" tokens[2] is "(1000", which cleans to "1000" and is stored
     * as 1000 while the rest of the line is ignored. It reads tokens without a check, so it needs
     * a prior successful isAttributeLine call on the same line.
     */
    public boolean getAttributeID() {
        boolean success = false;
        int key = 0;

        try  {
            // Parentheses and a U/L suffix are dropped first, so "(0x10)" and "0x10UL" give 16 and
            // "(1000L)" gives 1000. A value starting with "0x" or "0X" takes the hex path. A bare
            // "0x" leaves an empty string and fails.
            String literal = stripLiteral(tokens[2]);
            // toLowerCase lets "0X1F" take this path as well; the text after the two-character
            // prefix is read in base 16, so "0x1F" gives 31.
            if (literal.toLowerCase().startsWith("0x")) {

                // parseInt in base 16 accepts values up to 0x7FFFFFFF only; "0xFFFFFFFF" and
                // larger throw, nothing is stored, and the line goes on to calculateAttributeID.
                key = Integer.parseInt(literal.substring(2), 16);

            } else {

                // Decimal values may carry a leading sign, so "-5" is stored as -5.
                key = Integer.parseInt(literal);
            }
            // Stored under the name as written, original case kept. A literal never warns, even
            // when its value repeats another name's ID.
            attrbuteIDTable.put(tokens[1], Integer.valueOf(key));
            success = true;
        } catch (NumberFormatException e) {
            // Every value that does not parse lands here, names such as IVI_ATTR_BASE as well as
            // out-of-range numbers; nothing is stored and the caller moves on to the name-based
            // forms.
            success = false;
        }



        return success;

    }

    /**
     * Decides whether a line is an attribute #define. It accepts only lines whose first seven
     * characters are exactly "#define", whose comment-free form has at least three tokens, and
     * whose name has ATTR between its first and second underscore. Once a line passes the prefix
     * test, tokens is overwritten even if the line is then rejected; a line that fails the prefix
     * test leaves tokens from an earlier line.
     */
    public boolean isAttributeLine(String line) {

        boolean attributeLine = false;

        // A line of exactly "#define" has seven characters and is rejected here; the test also
        // keeps substring(0,7) below from throwing on shorter lines.
        if( line.length() <=  7 ) {

            return false;
        }

        // The directive must start in the first column with no space after '#', and the comparison
        // is case-sensitive: "  #define X_ATTR_Y 1" and "# define X_ATTR_Y 1" are both rejected.
        if( !line.substring(0,7).equals("#define")) {

            return false;
        }

        line = removeComments(line);
        line = line.trim();
        // Splitting on runs of whitespace means "#define\tX_ATTR_Y\t\t7" gives the same three
        // tokens as single spaces. A directive glued to the name, as in "#defineX_ATTR_Y 7", gives
        // only two tokens and is rejected below.
        tokens =  line.split("\\s+");

        // Fewer than three tokens means there is no value, as in "#define X_ATTR_Y" used as a
        // flag. Both ID methods index tokens[2] without a check, so this test has to stay ahead of
        // them.
        if (tokens.length < 3) {

            return false;
        }

        // indexOf > 0 requires "_ATTR_" somewhere after the first character, so a name that starts
        // with "_ATTR_" is rejected. It also ensures the split below yields at least two parts, so
        // indexing [1] cannot fail.
        if(tokens[1].indexOf("_ATTR_") > 0) {
            String temp = null;

            // Examples: "IVIDMM_ATTR_RANGE" splits into IVIDMM, ATTR and RANGE and is accepted;
            // "IVI_ENGINE_PRIVATE_ATTR_BASE" has ENGINE second and is rejected although it
            // contains _ATTR_; "DRV_X_ATTR_Y" is rejected for the same reason.
            temp = tokens[1].split("_")[1];

            if(temp.equals("ATTR")) {
                attributeLine  = true;
            }
        }



        return attributeLine;

    }

    /**
     * Cleans a C integer literal before parseInt: every parenthesis anywhere is removed, then one
     * trailing run of U and L letters in either case. "(0x1FUL)" gives "0x1F" and "7u" gives "7".
     * Letters elsewhere stay, so "1L2" is unchanged and later fails to parse. Hex digits never
     * include U or L, so no digit of a hex value is cut.
     */
    private static String stripLiteral(String value) {
        return value.replace("(", "").replace(")", "").replaceAll("[uUlL]+$", "");
    }

    public static String removeComments(String origString) {
        String aString = origString;
        aString = aString.replaceAll("/\\*.*\\*/","");
        // This runs second, so a // inside a same-line block comment has already gone with that
        // block.
        aString = aString.replaceAll("//.*","");
        return aString;
    }

    /**
     * Looks up a name, uppercased first, and returns its ID or 0. A missing key makes
     * Hashtable.get return null, the intValue call on it throws, and the catch turns that into 0.
     * Callers therefore cannot tell a missing name from one stored as 0, and both give the same
     * warning in calculateAttributeID. Example: "ivi_class_attr_base" finds IVI_CLASS_ATTR_BASE
     * and returns 1250000.
     */
    public int getAtttributeID(String attrName) {
        int value = 0;

        try {

            // Only the argument is uppercased, not the stored keys, so "#define drv_ATTR_base 5"
            // is stored under "drv_ATTR_base" but a later lookup of that name searches for
            // "DRV_ATTR_BASE", misses and yields 0.
            value = attrbuteIDTable.get(attrName.toUpperCase()).intValue();

        } catch(Exception e) {
            value = 0;

        }

        return value;
    }

    /**
     * Loads the RS_-prefixed entries, which the constructor adds after the IVI-prefixed groups.
     */
    private void buildVendorIDAttributes() {

        buildRSAttributes();

    }

    /**
     * Loads each prefix group in turn. Every group except the IVILXISYNC_ one repeats shared
     * values such as 1050004 under its own prefix, so a header may use any of those names as an
     * alias or a base and get the same number.
     */
    private void buildIVIClassCompliantIDAttribute() {

        buildIVIIDAttribute();
        buildIVIScopeIDAttribute();
        buildIVISwtchIDAttribute();
        buildIVIDmmIDAttribute();
        // This call stores the IVIPWRMETER_ keys, and buildIVIPwrMeterIDAttribute below stores the
        // IVIDCPWR_ keys; both run, so both key sets are present.
        buildIVIDCPwrIDAttribute();
        buildIVIFgenIDAttribute();
        buildIVIRFSigGenIDAttribute();
        buildIVISpecAnIDAttribute();
        buildIVILxiSyncIDAttribute();
        buildIVIPwrMeterIDAttribute();
    }


    /**
     * Loads IVI_-prefixed names: base values that header lines can add offsets to, and fixed IDs
     * for single attributes. Many IDs equal a base plus a small number: IVI_ATTR_SIMULATE is
     * 1050005, which is IVI_ENGINE_PUBLIC_ATTR_BASE 1050000 plus 5, so a header line
     * "(IVI_ENGINE_PUBLIC_ATTR_BASE + 5L)" yields the same value as the preloaded name.
     */
    private void buildIVIIDAttribute() {

        // Bases pair up on shared values: IVI_ATTR_BASE and IVI_ENGINE_PRIVATE_ATTR_BASE are both
        // 1000000, and the PUBLIC names below match their shorter partners (1050000, 1150000,
        // 1250000), so either spelling gives the same sum.
        attrbuteIDTable.put("IVI_ATTR_BASE",new Integer("1000000"));
        attrbuteIDTable.put("IVI_ENGINE_PRIVATE_ATTR_BASE",new Integer("1000000"));
        attrbuteIDTable.put("IVI_ENGINE_PUBLIC_ATTR_BASE", new Integer("1050000"));
        attrbuteIDTable.put("IVI_INHERENT_ATTR_BASE", new Integer("1050000"));
        attrbuteIDTable.put("IVI_SPECIFIC_PRIVATE_ATTR_BASE", new Integer("1100000"));
        attrbuteIDTable.put("IVI_SPECIFIC_PUBLIC_ATTR_BASE",new Integer("1150000"));
        attrbuteIDTable.put("IVI_SPECIFIC_ATTR_BASE", new Integer("1150000"));
        attrbuteIDTable.put("IVI_CLASS_PRIVATE_ATTR_BASE",new Integer("1200000"));
        attrbuteIDTable.put("IVI_CLASS_PUBLIC_ATTR_BASE", new Integer("1250000"));
        attrbuteIDTable.put("IVI_CLASS_ATTR_BASE",new Integer("1250000"));
        // This name holds 1950000, while IVILXISYNC_ATTR_BASE, loaded later without the underscore
        // after IVI, holds 950000; an offset is added to whichever spelling the header names, so
        // the two give results one million apart.
        attrbuteIDTable.put("IVI_LXISYNC_ATTR_BASE",new Integer("1950000"));
        attrbuteIDTable.put("IVI_ATTR_RANGE_CHECK", new Integer("1050002"));
        attrbuteIDTable.put("IVI_ATTR_QUERY_INSTRUMENT_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVI_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVI_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("IVI_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("IVI_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVI_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVI_ATTR_SPY",new Integer("1050022"));
        attrbuteIDTable.put("IVI_ATTR_USE_SPECIFIC_SIMULATION", new Integer("1050023"));
        attrbuteIDTable.put("IVI_ATTR_DEFER_UPDATE", new Integer("1050051"));
        attrbuteIDTable.put("IVI_ATTR_RETURN_DEFERRED_VALUES",new Integer("1050052"));
        attrbuteIDTable.put("IVI_ATTR_PRIMARY_ERROR",new Integer("1050101"));
        attrbuteIDTable.put("IVI_ATTR_SECONDARY_ERROR",new Integer("1050102"));
        attrbuteIDTable.put("IVI_ATTR_ERROR_ELABORATION",new Integer("1050103"));
        attrbuteIDTable.put("IVI_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_PREFIX", new Integer("1050302"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_LOCATOR", new Integer("1050303"));
        attrbuteIDTable.put("IVI_ATTR_IO_RESOURCE_DESCRIPTOR", new Integer("1050304"));
        attrbuteIDTable.put("IVI_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVI_ATTR_VISA_RM_SESSION",new Integer("1050321"));
        attrbuteIDTable.put("IVI_ATTR_IO_SESSION", new Integer("1050322"));
        attrbuteIDTable.put("IVI_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("IVI_ATTR_SUPPORTED_INSTRUMENT_MODELS", new Integer("1050327"));
        attrbuteIDTable.put("IVI_ATTR_GROUP_CAPABILITIES", new Integer("1050401"));
        attrbuteIDTable.put("IVI_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVI_ATTR_ENGINE_MAJOR_VERSION",new Integer("1050501"));
        attrbuteIDTable.put("IVI_ATTR_ENGINE_MINOR_VERSION",new Integer("1050502"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_MINOR_VERSION", new Integer("1050506"));
        attrbuteIDTable.put("IVI_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVI_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVI_ATTR_INSTRUMENT_MODEL",new Integer("1050512"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_VENDOR", new Integer("1050513"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_DESCRIPTION", new Integer("1050514"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_VENDOR", new Integer("1050517"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050520"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVI_ATTR_ENGINE_REVISION", new Integer("1050553"));
        attrbuteIDTable.put("IVI_ATTR_BUFFERED_IO_CALLBACK", new Integer("1050601"));
        attrbuteIDTable.put("IVI_ATTR_OPC_CALLBACK", new Integer("1050602"));
        attrbuteIDTable.put("IVI_ATTR_CHECK_STATUS_CALLBACK",new Integer("1050603"));
        attrbuteIDTable.put("IVI_ATTR_SUPPORTS_WR_BUF_OPER_MODE",new Integer("1050704"));
        attrbuteIDTable.put("IVI_ATTR_UPDATING_VALUES",new Integer("1050708"));
        attrbuteIDTable.put("IVI_ATTR_USER_INTERCHANGE_CHECK_CALLBACK",new Integer("1050801"));
        // Most names from here on repeat an earlier ID under a second name: IVI_ATTR_CLASS_PREFIX
        // has 1050301 like IVI_ATTR_CLASS_DRIVER_PREFIX, and IVI_ATTR_QUERY_INSTR_STATUS has
        // 1050003 like IVI_ATTR_QUERY_INSTRUMENT_STATUS. A lookup by either name returns the same
        // number.
        attrbuteIDTable.put("IVI_ATTR_CLASS_PREFIX",new Integer("1050301"));
        attrbuteIDTable.put("IVI_ATTR_SPECIFIC_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVI_ATTR_MODULE_PATHNAME",new Integer("1050303"));
        attrbuteIDTable.put("IVI_ATTR_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVI_ATTR_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVI_ATTR_CLASS_MAJOR_VERSION",new Integer("1050505") );
        attrbuteIDTable.put("IVI_ATTR_CLASS_MINOR_VERSION", new Integer("1050506") );
        attrbuteIDTable.put("IVI_ATTR_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVI_ATTR_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVI_ATTR_SUPPORTED_CLASSES",new Integer("1050323"));
        attrbuteIDTable.put("IVI_ATTR_NUM_CHANNELS", new Integer("1050203"));
        attrbuteIDTable.put("IVI_ATTR_QUERY_INSTR_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVI_ATTR_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVI_ATTR_ATTRIBUTE_CAPABILITIES", new Integer("1050403"));
    }

    /**
     * Loads IVISCOPE_ names. Values below 1250000 repeat numbers already given to IVI_ names; the
     * rest count up from 1250000, so IVISCOPE_ATTR_VERTICAL_RANGE at 1250001 equals
     * IVI_CLASS_PUBLIC_ATTR_BASE plus 1, and a header line "(IVI_CLASS_PUBLIC_ATTR_BASE + 1)"
     * stores the same number.
     */
    private void buildIVIScopeIDAttribute() {
        attrbuteIDTable.put("IVISCOPE_ATTR_CACHE", new Integer("1050004"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RANGE_CHECK", new Integer("1050002"));
        attrbuteIDTable.put("IVISCOPE_ATTR_QUERY_INSTRUMENT_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RECORD_COERCIONS", new Integer("1050006"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SIMULATE", new Integer("1050005"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INTERCHANGE_CHECK", new Integer("1050021"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPY", new Integer("1050022"));
        attrbuteIDTable.put("IVISCOPE_ATTR_USE_SPECIFIC_SIMULATION", new Integer("1050023"));
        attrbuteIDTable.put("IVISCOPE_ATTR_GROUP_CAPABILITIES", new Integer("1050401"));
        attrbuteIDTable.put("IVISCOPE_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_VENDOR", new Integer("1050517"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION", new Integer("1050519"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050520"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVISCOPE_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVISCOPE_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_VENDOR", new Integer("1050513"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION", new Integer("1050515"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INSTRUMENT_MANUFACTURER", new Integer("1050511"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SUPPORTED_INSTRUMENT_MODELS", new Integer("1050327"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVISCOPE_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CHANNEL_COUNT", new Integer("1050203"));
        attrbuteIDTable.put("IVISCOPE_ATTR_VERTICAL_RANGE",new Integer("1250001"));
        attrbuteIDTable.put("IVISCOPE_ATTR_VERTICAL_OFFSET", new Integer("1250002"));
        attrbuteIDTable.put("IVISCOPE_ATTR_VERTICAL_COUPLING", new Integer("1250003"));
        attrbuteIDTable.put("IVISCOPE_ATTR_PROBE_ATTENUATION", new Integer("1250004"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CHANNEL_ENABLED", new Integer("1250005"));
        attrbuteIDTable.put("IVISCOPE_ATTR_MAX_INPUT_FREQUENCY", new Integer("1250006"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INPUT_IMPEDANCE", new Integer("1250103"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ACQUISITION_TYPE", new Integer("1250101"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ACQUISITION_START_TIME",new Integer("1250109"));
        attrbuteIDTable.put("IVISCOPE_ATTR_HORZ_TIME_PER_RECORD",new Integer("1250007"));
        attrbuteIDTable.put("IVISCOPE_ATTR_HORZ_RECORD_LENGTH",new Integer("1250008"));
        attrbuteIDTable.put("IVISCOPE_ATTR_HORZ_MIN_NUM_PTS",new Integer("1250009"));
        attrbuteIDTable.put("IVISCOPE_ATTR_HORZ_SAMPLE_RATE",new Integer("1250010"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_TYPE",new Integer("1250012"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_SOURCE",new Integer("1250013"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_COUPLING",new Integer("1250014"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_HOLDOFF",new Integer("1250016"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_LEVEL",new Integer("1250017"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_SLOPE",new Integer("1250018"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_SIGNAL_FORMAT", new Integer("1250201"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_EVENT", new Integer("1250205"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_LINE_NUMBER",new Integer("1250206"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_POLARITY",new Integer("1250204"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RUNT_HIGH_THRESHOLD",new Integer("1250301"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RUNT_LOW_THRESHOLD", new Integer("1250302"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RUNT_POLARITY", new Integer("1250303"));
        attrbuteIDTable.put("IVISCOPE_ATTR_GLITCH_WIDTH", new Integer("1250401"));
        attrbuteIDTable.put("IVISCOPE_ATTR_GLITCH_POLARITY",new Integer("1250402"));
        attrbuteIDTable.put("IVISCOPE_ATTR_GLITCH_CONDITION", new Integer("1250403"));
        attrbuteIDTable.put("IVISCOPE_ATTR_WIDTH_LOW_THRESHOLD", new Integer("1250501"));
        attrbuteIDTable.put("IVISCOPE_ATTR_WIDTH_HIGH_THRESHOLD", new Integer("1250502"));
        attrbuteIDTable.put("IVISCOPE_ATTR_WIDTH_POLARITY", new Integer("1250503"));
        attrbuteIDTable.put("IVISCOPE_ATTR_WIDTH_CONDITION",new Integer("1250504"));
        attrbuteIDTable.put("IVISCOPE_ATTR_AC_LINE_TRIGGER_SLOPE",new Integer("1250701"));
        attrbuteIDTable.put("IVISCOPE_ATTR_NUM_ENVELOPES", new Integer("1250105"));
        attrbuteIDTable.put("IVISCOPE_ATTR_MEAS_HIGH_REF", new Integer("1250607"));
        attrbuteIDTable.put("IVISCOPE_ATTR_MEAS_LOW_REF", new Integer("1250608"));
        attrbuteIDTable.put("IVISCOPE_ATTR_MEAS_MID_REF", new Integer("1250609"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_MODIFIER",new Integer("1250102"));
        attrbuteIDTable.put("IVISCOPE_ATTR_NUM_AVERAGES",new Integer("1250104"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SAMPLE_MODE",new Integer("1250106"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INITIATE_CONTINUOUS", new Integer("1250107"));
        attrbuteIDTable.put("IVISCOPE_ATTR_PROBE_SENSE_VALUE",new Integer("1250108"));
        attrbuteIDTable.put("IVISCOPE_ATTR_INTERPOLATION", new Integer("1250019"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_MAJOR_VERSION", new Integer("1050505"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_MINOR_VERSION", new Integer("1050506"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_PREFIX", new Integer("1050302"));
        attrbuteIDTable.put("IVISCOPE_ATTR_MODULE_PATHNAME", new Integer("1050303"));
        attrbuteIDTable.put("IVISCOPE_ATTR_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVISCOPE_ATTR_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVISCOPE_ATTR_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ENGINE_MAJOR_VERSION", new Integer("1050501"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ENGINE_MINOR_VERSION",new Integer("1050502"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ENGINE_REVISION", new Integer("1050553"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVISCOPE_ATTR_CLASS_DRIVER_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SPECIFIC_DRIVER_MINOR_VERSION",new Integer("1050504"));
        attrbuteIDTable.put("IVISCOPE_ATTR_NUM_CHANNELS",new Integer("1050203"));
        attrbuteIDTable.put("IVISCOPE_ATTR_QUERY_INSTR_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVISCOPE_ATTR_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVISCOPE_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("IVISCOPE_ATTR_IO_SESSION", new Integer("1050322"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ATTRIBUTE_CAPABILITIES", new Integer("1050403"));
        attrbuteIDTable.put("IVISCOPE_ATTR_PRIMARY_ERROR", new Integer("1050101"));
        attrbuteIDTable.put("IVISCOPE_ATTR_SECONDARY_ERROR",new Integer("1050102"));
        attrbuteIDTable.put("IVISCOPE_ATTR_ERROR_ELABORATION",new Integer("1050103"));
        // IVISCOPE_ATTR_BANDWIDTH shares 1250006 with IVISCOPE_ATTR_MAX_INPUT_FREQUENCY, and
        // IVISCOPE_ATTR_TV_TRIGGER_SIGNAL_TYPE below shares 1250201 with
        // IVISCOPE_ATTR_TV_TRIGGER_SIGNAL_FORMAT, so those IDs have two names in this group.
        attrbuteIDTable.put("IVISCOPE_ATTR_BANDWIDTH",new Integer("1250006"));
        attrbuteIDTable.put("IVISCOPE_ATTR_HORZ_RECORD_REF_POSITION",new Integer("1250011"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TRIGGER_DELAY_TIME",new Integer("1250015"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_SIGNAL_TYPE",new Integer("1250201"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_FIELD", new Integer("1250202"));
        attrbuteIDTable.put("IVISCOPE_ATTR_TV_TRIGGER_LINE", new Integer("1250203"));

    }

    /**
     * Loads IVISWTCH_ names. Its own IDs run without gaps from 1250001 to 1250026 in load order,
     * so IVISWTCH_ATTR_SCAN_LIST at 1250020 equals IVI_CLASS_PUBLIC_ATTR_BASE 1250000 plus 20.
     */
    private void buildIVISwtchIDAttribute() {

        attrbuteIDTable.put("IVISWTCH_ATTR_CACHE", new Integer("1050004"));
        attrbuteIDTable.put("IVISWTCH_ATTR_RANGE_CHECK", new Integer("1050002"));
        attrbuteIDTable.put("IVISWTCH_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVISWTCH_ATTR_RECORD_COERCIONS", new Integer("1050006"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("IVISWTCH_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPY",new Integer("1050022"));
        attrbuteIDTable.put("IVISWTCH_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("IVISWTCH_ATTR_GROUP_CAPABILITIES", new Integer("1050401"));
        attrbuteIDTable.put("IVISWTCH_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_VENDOR", new Integer("1050517"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_DESCRIPTION", new Integer("1050518"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050520"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVISWTCH_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050516"));
        attrbuteIDTable.put("IVISWTCH_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVISWTCH_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVISWTCH_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVISWTCH_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IS_SOURCE_CHANNEL",new Integer("1250001"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IS_DEBOUNCED",new Integer("1250002"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IS_CONFIGURATION_CHANNEL",new Integer("1250003"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SETTLING_TIME",new Integer("1250004"));
        attrbuteIDTable.put("IVISWTCH_ATTR_BANDWIDTH",new Integer("1250005"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_DC_VOLTAGE",new Integer("1250006"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_AC_VOLTAGE",new Integer("1250007"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_SWITCHING_DC_CURRENT", new Integer("1250008"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_SWITCHING_AC_CURRENT",new Integer("1250009"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_CARRY_DC_CURRENT",new Integer("1250010"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_CARRY_AC_CURRENT",new Integer("1250011"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_SWITCHING_DC_POWER",new Integer("1250012"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_SWITCHING_AC_POWER",new Integer("1250013"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_CARRY_DC_POWER",new Integer("1250014"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MAX_CARRY_AC_POWER",new Integer("1250015"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CHARACTERISTIC_IMPEDANCE",new Integer("1250016"));
        attrbuteIDTable.put("IVISWTCH_ATTR_WIRE_MODE",new Integer("1250017"));
        attrbuteIDTable.put("IVISWTCH_ATTR_NUM_OF_ROWS",new Integer("1250018"));
        attrbuteIDTable.put("IVISWTCH_ATTR_NUM_OF_COLUMNS",new Integer("1250019"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SCAN_LIST",new Integer("1250020"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SCAN_MODE",new Integer("1250021"));
        attrbuteIDTable.put("IVISWTCH_ATTR_TRIGGER_INPUT",new Integer("1250022"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SCAN_ADVANCED_OUTPUT",new Integer("1250023"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IS_SCANNING",new Integer("1250024"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SCAN_DELAY",new Integer("1250025"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CONTINUOUS_SCAN",new Integer("1250026"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVISWTCH_ATTR_MODULE_PATHNAME", new Integer("1050303"));
        attrbuteIDTable.put("IVISWTCH_ATTR_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVISWTCH_ATTR_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVISWTCH_ATTR_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVISWTCH_ATTR_ENGINE_MAJOR_VERSION", new Integer("1050501"));
        attrbuteIDTable.put("IVISWTCH_ATTR_ENGINE_MINOR_VERSION", new Integer("1050502"));
        attrbuteIDTable.put("IVISWTCH_ATTR_ENGINE_REVISION", new Integer("1050553"));
        attrbuteIDTable.put("IVISWTCH_ATTR_NUM_CHANNELS",        new Integer("1050203"));
        attrbuteIDTable.put("IVISWTCH_ATTR_QUERY_INSTR_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVISWTCH_ATTR_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("IVISWTCH_ATTR_IO_SESSION",        new Integer("1050322"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVISWTCH_ATTR_CLASS_DRIVER_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SPECIFIC_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVISWTCH_ATTR_ATTRIBUTE_CAPABILITIES",     new Integer("1050403"));
        attrbuteIDTable.put("IVISWTCH_ATTR_PRIMARY_ERROR",new Integer("1050101"));
        attrbuteIDTable.put("IVISWTCH_ATTR_SECONDARY_ERROR", new Integer("1050102"));
        attrbuteIDTable.put("IVISWTCH_ATTR_ERROR_ELABORATION", new Integer("1050103"));


    }

    /**
     * Loads IVIDMM_ names. Numbers do not follow load order: IVIDMM_ATTR_RESOLUTION at 1250003 is
     * loaded last, after IVIDMM_ATTR_RESOLUTION_ABSOLUTE at 1250008. Each put is keyed by name, so
     * the order has no effect on lookups.
     */
    private void buildIVIDmmIDAttribute() {
        attrbuteIDTable.put("IVIDMM_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVIDMM_ATTR_RANGE_CHECK", new Integer("1050002"));
        attrbuteIDTable.put("IVIDMM_ATTR_QUERY_INSTRUMENT_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVIDMM_ATTR_RECORD_COERCIONS", new Integer("1050006"));
        attrbuteIDTable.put("IVIDMM_ATTR_SIMULATE", new Integer("1050005"));
        attrbuteIDTable.put("IVIDMM_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPY",new Integer("1050022"));
        attrbuteIDTable.put("IVIDMM_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("IVIDMM_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVIDMM_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_VENDOR",new Integer("1050517"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050520"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVIDMM_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        // This line holds two put calls; the second stores IVIDMM_ATTR_SPECIFIC_DRIVER_VENDOR as
        // 1050513, so deleting or moving the line affects that entry too.
        attrbuteIDTable.put("IVIDMM_ATTR_LOGICAL_NAME",new Integer("1050305"));        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVIDMM_ATTR_INSTRUMENT_FIRMWARE_REVISION", new Integer("1050510"));
        attrbuteIDTable.put("IVIDMM_ATTR_INSTRUMENT_MANUFACTURER", new Integer("1050511"));
        attrbuteIDTable.put("IVIDMM_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVIDMM_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVIDMM_ATTR_DRIVER_SETUP", new Integer("1050007"));
        attrbuteIDTable.put("IVIDMM_ATTR_FUNCTION",new Integer("1250001"));
        attrbuteIDTable.put("IVIDMM_ATTR_RANGE", new Integer("1250002"));
        attrbuteIDTable.put("IVIDMM_ATTR_RESOLUTION_ABSOLUTE",new Integer("1250008"));
        attrbuteIDTable.put("IVIDMM_ATTR_TRIGGER_SOURCE", new Integer("1250004"));
        attrbuteIDTable.put("IVIDMM_ATTR_TRIGGER_DELAY", new Integer("1250005"));
        attrbuteIDTable.put("IVIDMM_ATTR_AC_MIN_FREQ", new Integer("1250006"));
        attrbuteIDTable.put("IVIDMM_ATTR_AC_MAX_FREQ", new Integer("1250007"));
        attrbuteIDTable.put("IVIDMM_ATTR_FREQ_VOLTAGE_RANGE",new Integer("1250101"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_TRANSDUCER_TYPE", new Integer("1250201"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_TC_TYPE", new Integer("1250231"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_TC_REF_JUNC_TYPE", new Integer("1250232"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_TC_FIXED_REF_JUNC",new Integer("1250233"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_RTD_ALPHA", new Integer("1250241"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_RTD_RES",new Integer("1250242"));
        attrbuteIDTable.put("IVIDMM_ATTR_TEMP_THERMISTOR_RES",new Integer("1250251"));
        attrbuteIDTable.put("IVIDMM_ATTR_SAMPLE_COUNT",new Integer("1250301"));
        attrbuteIDTable.put("IVIDMM_ATTR_SAMPLE_TRIGGER",new Integer("1250302"));
        attrbuteIDTable.put("IVIDMM_ATTR_SAMPLE_INTERVAL", new Integer("1250303"));
        attrbuteIDTable.put("IVIDMM_ATTR_TRIGGER_COUNT", new Integer("1250304"));
        attrbuteIDTable.put("IVIDMM_ATTR_MEAS_COMPLETE_DEST", new Integer("1250305"));
        attrbuteIDTable.put("IVIDMM_ATTR_TRIGGER_SLOPE",new Integer("1250334"));
        attrbuteIDTable.put("IVIDMM_ATTR_APERTURE_TIME", new Integer("1250321"));
        attrbuteIDTable.put("IVIDMM_ATTR_APERTURE_TIME_UNITS",new Integer("1250322"));
        attrbuteIDTable.put("IVIDMM_ATTR_AUTO_RANGE_VALUE",new Integer("1250331"));
        attrbuteIDTable.put("IVIDMM_ATTR_AUTO_ZERO", new Integer("1250332"));
        attrbuteIDTable.put("IVIDMM_ATTR_POWERLINE_FREQ", new Integer("1250333"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_MAJOR_VERSION", new Integer("1050505"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_MINOR_VERSION", new Integer("1050506"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_PREFIX", new Integer("1050302"));
        attrbuteIDTable.put("IVIDMM_ATTR_MODULE_PATHNAME", new Integer("1050303"));
        attrbuteIDTable.put("IVIDMM_ATTR_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVIDMM_ATTR_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVIDMM_ATTR_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVIDMM_ATTR_ENGINE_MAJOR_VERSION", new Integer("1050501"));
        attrbuteIDTable.put("IVIDMM_ATTR_ENGINE_MINOR_VERSION",new Integer("1050502"));
        attrbuteIDTable.put("IVIDMM_ATTR_ENGINE_REVISION", new Integer("1050553"));
        attrbuteIDTable.put("IVIDMM_ATTR_NUM_CHANNELS",new Integer("1050203"));
        attrbuteIDTable.put("IVIDMM_ATTR_QUERY_INSTR_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVIDMM_ATTR_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIDMM_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("IVIDMM_ATTR_IO_SESSION", new Integer("1050322"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVIDMM_ATTR_CLASS_DRIVER_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVIDMM_ATTR_SPECIFIC_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVIDMM_ATTR_ATTRIBUTE_CAPABILITIES",     new Integer("1050403"));
        attrbuteIDTable.put("IVIDMM_ATTR_PRIMARY_ERROR", new Integer("1050101"));
        attrbuteIDTable.put("IVIDMM_ATTR_SECONDARY_ERROR",new Integer("1050102"));
        attrbuteIDTable.put("IVIDMM_ATTR_ERROR_ELABORATION",new Integer("1050103"));
        attrbuteIDTable.put("IVIDMM_ATTR_RESOLUTION",new Integer("1250003"));

    }

    /**
     * The keys stored here all carry the IVIPWRMETER_ prefix. Shared values come first, then class
     * values from 1250001 upward with jumps such as 1250051 and 1250101 between blocks.
     */
    private void buildIVIDCPwrIDAttribute() {

        attrbuteIDTable.put("IVIPWRMETER_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_QUERY_INSTRUMENT_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INTERCHANGE_CHECK", new Integer("1050021"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPY",new Integer("1050022"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        // This line holds two put calls; the second stores IVIPWRMETER_ATTR_GROUP_CAPABILITIES as
        // 1050401.
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CHANNEL_COUNT", new Integer("1050203"));        attrbuteIDTable.put("IVIPWRMETER_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_VENDOR",new Integer("1050517"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050520"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INSTRUMENT_MANUFACTURER", new Integer("1050511"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_AVERAGING_AUTO_ENABLED",new Integer("1250003"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CORRECTION_FREQUENCY",new Integer("1250004"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_OFFSET",new Integer("1250005"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_RANGE_AUTO_ENABLED",new Integer("1250002"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_UNITS",new Integer("1250001"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_CHANNEL_ENABLED",new Integer("1250051"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_RANGE_LOWER",new Integer("1250101"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_RANGE_UPPER",new Integer("1250102"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_TRIGGER_SOURCE",new Integer("1250201"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INTERNAL_TRIGGER_EVENT_SOURCE",new Integer("1250251"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INTERNAL_TRIGGER_LEVEL",new Integer("1250252"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_INTERNAL_TRIGGER_SLOPE",new Integer("1250253"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_AVERAGING_COUNT",      new Integer("1250301"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_DUTY_CYCLE_CORRECTION",new Integer("1250402"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_DUTY_CYCLE_CORRECTION_ENABLED",new Integer("1250401"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_REF_OSCILLATOR_ENABLED",new Integer("1250501"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_REF_OSCILLATOR_FREQUENCY",new Integer("1250502"));
        attrbuteIDTable.put("IVIPWRMETER_ATTR_REF_OSCILLATOR_LEVEL",new Integer("1250503"));

    }

    /**
     * Loads IVIFGEN_ names. Its own IDs are grouped in blocks, for example the FUNC_ entries at
     * 1250101 to 1250106 and the ARB_ entries from 1250201; IVIFGEN_ATTR_CYCLE_COUNT at 1250301 is
     * loaded last and sits one below IVIFGEN_ATTR_TRIGGER_SOURCE at 1250302.
     */
    private void buildIVIFgenIDAttribute() {
        attrbuteIDTable.put("IVIFGEN_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVIFGEN_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("IVIFGEN_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVIFGEN_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("IVIFGEN_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPY",      new Integer("1050022"));
        attrbuteIDTable.put("IVIFGEN_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("IVIFGEN_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_PREFIX",new Integer("1050301"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_VENDOR", new Integer("1050517"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050520"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVIFGEN_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIFGEN_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION", new Integer("1050515"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVIFGEN_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVIFGEN_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVIFGEN_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVIFGEN_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVIFGEN_ATTR_OUTPUT_MODE",new Integer("1250001"));
        attrbuteIDTable.put("IVIFGEN_ATTR_REF_CLOCK_SOURCE",new Integer("1250002"));
        attrbuteIDTable.put("IVIFGEN_ATTR_OUTPUT_ENABLED",new Integer("1250003"));
        attrbuteIDTable.put("IVIFGEN_ATTR_OUTPUT_IMPEDANCE",new Integer("1250004"));
        attrbuteIDTable.put("IVIFGEN_ATTR_OPERATION_MODE",new Integer("1250005"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_WAVEFORM",new Integer("1250101"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_AMPLITUDE",new Integer("1250102"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_DC_OFFSET",new Integer("1250103"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_FREQUENCY",new Integer("1250104"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_START_PHASE",new Integer("1250105"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FUNC_DUTY_CYCLE_HIGH",new Integer("1250106"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_WAVEFORM_HANDLE",new Integer("1250201"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_GAIN",new Integer("1250202"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_OFFSET",new Integer("1250203"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_SAMPLE_RATE",new Integer("1250204"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MAX_NUM_WAVEFORMS",new Integer("1250205"));
        attrbuteIDTable.put("IVIFGEN_ATTR_WAVEFORM_QUANTUM",new Integer("1250206"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MIN_WAVEFORM_SIZE",new Integer("1250207"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MAX_WAVEFORM_SIZE",new Integer("1250208"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_FREQUENCY",new Integer("1250209"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ARB_SEQUENCE_HANDLE",new Integer("1250211"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MAX_NUM_SEQUENCES",new Integer("1250212"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MIN_SEQUENCE_LENGTH",new Integer("1250213"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MAX_SEQUENCE_LENGTH",new Integer("1250214"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MAX_LOOP_COUNT",new Integer("1250215"));
        attrbuteIDTable.put("IVIFGEN_ATTR_TRIGGER_SOURCE",new Integer("1250302"));
        attrbuteIDTable.put("IVIFGEN_ATTR_INTERNAL_TRIGGER_RATE",new Integer("1250310"));
        attrbuteIDTable.put("IVIFGEN_ATTR_BURST_COUNT",new Integer("1250350"));
        attrbuteIDTable.put("IVIFGEN_ATTR_AM_ENABLED",new Integer("1250401"));
        attrbuteIDTable.put("IVIFGEN_ATTR_AM_SOURCE",new Integer("1250402"));
        attrbuteIDTable.put("IVIFGEN_ATTR_AM_INTERNAL_DEPTH",new Integer("1250403"));
        attrbuteIDTable.put("IVIFGEN_ATTR_AM_INTERNAL_WAVEFORM",new Integer("1250404"));
        attrbuteIDTable.put("IVIFGEN_ATTR_AM_INTERNAL_FREQUENCY",new Integer("1250405"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FM_ENABLED",new Integer("1250501"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FM_SOURCE",new Integer("1250502"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FM_INTERNAL_DEVIATION",new Integer("1250503"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FM_INTERNAL_WAVEFORM",new Integer("1250504"));
        attrbuteIDTable.put("IVIFGEN_ATTR_FM_INTERNAL_FREQUENCY",new Integer("1250505"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_MAJOR_VERSION", new Integer("1050505"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_MINOR_VERSION", new Integer("1050506"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_PREFIX", new Integer("1050302"));
        attrbuteIDTable.put("IVIFGEN_ATTR_MODULE_PATHNAME", new Integer("1050303"));
        attrbuteIDTable.put("IVIFGEN_ATTR_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVIFGEN_ATTR_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVIFGEN_ATTR_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ENGINE_MAJOR_VERSION", new Integer("1050501"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ENGINE_MINOR_VERSION",new Integer("1050502"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ENGINE_REVISION", new Integer("1050553"));
        attrbuteIDTable.put("IVIFGEN_ATTR_NUM_CHANNELS",new Integer("1050203"));
        attrbuteIDTable.put("IVIFGEN_ATTR_QUERY_INSTR_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVIFGEN_ATTR_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIFGEN_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("IVIFGEN_ATTR_IO_SESSION", new Integer("1050322"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CLASS_DRIVER_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SPECIFIC_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ATTRIBUTE_CAPABILITIES",     new Integer("1050403"));
        attrbuteIDTable.put("IVIFGEN_ATTR_PRIMARY_ERROR", new Integer("1050101"));
        attrbuteIDTable.put("IVIFGEN_ATTR_SECONDARY_ERROR",new Integer("1050102"));
        attrbuteIDTable.put("IVIFGEN_ATTR_ERROR_ELABORATION",new Integer("1050103"));
        attrbuteIDTable.put("IVIFGEN_ATTR_CYCLE_COUNT",new Integer("1250301"));
    }

    /**
     * Loads IVIRFSIGGEN_ names. Its own IDs are grouped in blocks: AM_ entries at 1250011 to
     * 1250016, FM_ at 1250021 to 1250025 and PM_ at 1250031 to 1250035, so a header line
     * "(IVI_CLASS_PUBLIC_ATTR_BASE + 21)" stores the same number as IVIRFSIGGEN_ATTR_FM_ENABLED.
     */
    private void buildIVIRFSigGenIDAttribute() {

        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPY",new Integer("1050022"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_PREFIX",new Integer("1050301"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_VENDOR",new Integer("1050517"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050520"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050516"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_INSTRUMENT_MODEL",new Integer("1050512"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SPECIFIC_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DRIVER_SETUP", new Integer("1050007"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY",new Integer("1250001"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_LEVEL", new Integer("1250002"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ALC_ENABLED",new Integer("1250003"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_OUTPUT_ENABLED",new Integer("1250004"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_ENABLED", new Integer("1250011"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_SOURCE",new Integer("1250012"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_SCALING",new Integer("1250013"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_EXTERNAL_COUPLING", new Integer("1250014"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_NOMINAL_VOLTAGE",new Integer("1250015"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_AM_DEPTH",    new Integer("1250016"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FM_ENABLED",     new Integer("1250021"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FM_SOURCE",      new Integer("1250022"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FM_EXTERNAL_COUPLING",new Integer("1250023"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FM_NOMINAL_VOLTAGE",new Integer("1250024"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FM_DEVIATION",new Integer("1250025"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PM_ENABLED",new Integer("1250031"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PM_SOURCE",  new Integer("1250032"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PM_EXTERNAL_COUPLING",new Integer("1250033"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PM_NOMINAL_VOLTAGE",new Integer("1250034"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PM_DEVIATION",new Integer("1250035"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ANALOG_MODULATION_SOURCE_COUNT",new Integer("1250041"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_MODULATION_ENABLED",new Integer("1250051"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_MODULATION_SOURCE",new Integer("1250052"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_MODULATION_EXTERNAL_POLARITY",new Integer("1250053"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ACTIVE_LF_GENERATOR", new Integer("1250101"));
        // IVIRFSIGGEN_ATTR_LF_GENERATOR_COUNT at 1250104 is loaded before the FREQUENCY and
        // WAVEFORM entries at 1250102 and 1250103; since each put is keyed by name, the order
        // changes nothing.
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LF_GENERATOR_COUNT",new Integer("1250104"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LF_GENERATOR_FREQUENCY",new Integer("1250102"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LF_GENERATOR_WAVEFORM",new Integer("1250103"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LF_GENERATOR_OUTPUT_AMPLITUDE",new Integer("1250111"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LF_GENERATOR_OUTPUT_ENABLED",new Integer("1250112"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_INTERNAL_TRIGGER_PERIOD",new Integer("1250121"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_WIDTH",new Integer("1250122"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_GATING_ENABLED",new Integer("1250123"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_TRIGGER_SOURCE",new Integer("1250124"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_EXTERNAL_TRIGGER_SLOPE",new Integer("1250125"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_EXTERNAL_TRIGGER_DELAY",new Integer("1250126"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_DOUBLE_ENABLED",new Integer("1250131"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_DOUBLE_DELAY",new Integer("1250132"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_OUTPUT_POLARITY",new Integer("1250141"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_PULSE_OUTPUT_ENABLED",new Integer("1250142"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SWEEP_MODE",new Integer("1250201"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_SWEEP_TRIGGER_SOURCE", new Integer("1250202"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_SWEEP_START",new Integer("1250211"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_SWEEP_STOP",       new Integer("1250212"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_SWEEP_TIME",       new Integer("1250213"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_SWEEP_START",new Integer("1250221"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_SWEEP_STOP",new Integer("1250222"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_SWEEP_TIME",new Integer("1250223"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_START",new Integer("1250241"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_STOP",   new Integer("1250242"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_SCALING", new Integer("1250243"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_SIZE",new Integer("1250244"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_SINGLE_STEP_ENABLED", new Integer("1250245"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_FREQUENCY_STEP_DWELL", new Integer("1250246"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_STEP_START",new Integer("1250261"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_STEP_STOP",  new Integer("1250262"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_STEP_SIZE", new Integer("1250263"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_STEP_SINGLE_STEP_ENABLED",new Integer("1250264"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_POWER_STEP_DWELL", new Integer("1250265"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LIST_SELECTED_NAME", new Integer("1250281"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LIST_SINGLE_STEP_ENABLED",new Integer("1250282"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_LIST_DWELL",new Integer("1250283"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ALC_SOURCE",new Integer("1250301"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ALC_BANDWIDTH",new Integer("1250302"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_REFERENCE_OSCILLATOR_SOURCE",new Integer("1250321"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_REFERENCE_OSCILLATOR_EXTERNAL_FREQUENCY",new Integer("1250322"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_ENABLED",new Integer("1250401"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_NOMINAL_VOLTAGE",new Integer("1250402"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_SOURCE",new Integer("1250403"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_SWAP_ENABLED", new Integer("1250404"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_IMPAIRMENT_ENABLED",new Integer("1250421"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_I_OFFSET",new Integer("1250422"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_Q_OFFSET",new Integer("1250423"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_RATIO",new Integer("1250424"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_IQ_SKEW",new Integer("1250425"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_SELECTED_WAVEFORM",new Integer("1250451"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_CLOCK_FREQUENCY", new Integer("1250452"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_FILTER_FREQUENCY",new Integer("1250453"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_MAX_NUMBER_WAVEFORMS", new Integer("1250454"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_WAVEFORM_QUANTUM",new Integer("1250455"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_WAVEFORM_SIZE_MIN",new Integer("1250456"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_WAVEFORM_SIZE_MAX",new Integer("1250457"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_TRIGGER_SOURCE",new Integer("1250458"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_ARB_EXTERNAL_TRIGGER_SLOPE",new Integer("1250459"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_STANDARD_COUNT",new Integer("1250501"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_SELECTED_STANDARD", new Integer("1250502"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_DATA_SOURCE",new Integer("1250503"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_PRBS_TYPE",new Integer("1250504"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_SELECTED_BIT_SEQUENCE",new Integer("1250505"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_CLOCK_SOURCE",new Integer("1250506"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_DIGITAL_MODULATION_BASE_EXTERNAL_CLOCK_TYPE",new Integer("1250507"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_STANDARD_COUNT",new Integer("1250601"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_SELECTED_STANDARD", new Integer("1250602"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_TRIGGER_SOURCE",new Integer("1250603"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_EXTERNAL_TRIGGER_SLOPE",new Integer("1250604"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_TEST_MODEL_COUNT",new Integer("1250605"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_SELECTED_TEST_MODEL",new Integer("1250606"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_CDMA_CLOCK_SOURCE", new Integer("1250607"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_STANDARD_COUNT",new Integer("1250701"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_SELECTED_STANDARD", new Integer("1250702"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_TRIGGER_SOURCE",new Integer("1250703"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_EXTERNAL_TRIGGER_SLOPE",new Integer("1250704"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_FRAME_COUNT",new Integer("1250705"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_SELECTED_FRAME",new Integer("1250706"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_CLOCK_SOURCE",  new Integer("1250707"));
        attrbuteIDTable.put("IVIRFSIGGEN_ATTR_TDMA_EXTERNAL_CLOCK_TYPE", new Integer("1250708"));
    }

    /**
     * Loads IVISPECAN_ names. Its own IDs start at 1250001 and run without gaps to 1250023, then
     * continue in blocks from 1250201, 1250301 and so on up to 1250908.
     */
    private void buildIVISpecAnIDAttribute() {

        attrbuteIDTable.put("IVISPECAN_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVISPECAN_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("IVISPECAN_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVISPECAN_ATTR_RECORD_COERCIONS", new Integer("1050006"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SIMULATE", new Integer("1050005"));
        attrbuteIDTable.put("IVISPECAN_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPY",  new Integer("1050022"));
        attrbuteIDTable.put("IVISPECAN_ATTR_USE_SPECIFIC_SIMULATION",       new Integer("1050023"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVISPECAN_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVISPECAN_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_PREFIX",new Integer("1050301"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_VENDOR", new Integer("1050517"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION", new Integer("1050519"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050520"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("IVISPECAN_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVISPECAN_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050516"));
        attrbuteIDTable.put("IVISPECAN_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVISPECAN_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVISPECAN_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVISPECAN_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SPECIFIC_DRIVER_REVISION", new Integer("1050551"));
        attrbuteIDTable.put("IVISPECAN_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVISPECAN_ATTR_AMPLITUDE_UNITS",new Integer("1250001"));
        attrbuteIDTable.put("IVISPECAN_ATTR_ATTENUATION", new Integer("1250002"));
        attrbuteIDTable.put("IVISPECAN_ATTR_ATTENUATION_AUTO",new Integer("1250003"));
        attrbuteIDTable.put("IVISPECAN_ATTR_DETECTOR_TYPE",new Integer("1250004"));
        // This line holds two put calls; the second stores IVISPECAN_ATTR_FREQUENCY_START as
        // 1250006.
        attrbuteIDTable.put("IVISPECAN_ATTR_DETECTOR_TYPE_AUTO", new Integer("1250005"));        attrbuteIDTable.put("IVISPECAN_ATTR_FREQUENCY_START", new Integer("1250006"));
        attrbuteIDTable.put("IVISPECAN_ATTR_FREQUENCY_STOP", new Integer("1250007"));
        attrbuteIDTable.put("IVISPECAN_ATTR_FREQUENCY_OFFSET",new Integer("1250008"));
        attrbuteIDTable.put("IVISPECAN_ATTR_INPUT_IMPEDANCE", new Integer("1250009"));
        attrbuteIDTable.put("IVISPECAN_ATTR_NUMBER_OF_SWEEPS",new Integer("1250010"));
        attrbuteIDTable.put("IVISPECAN_ATTR_REFERENCE_LEVEL", new Integer("1250011"));
        attrbuteIDTable.put("IVISPECAN_ATTR_REFERENCE_LEVEL_OFFSET",new Integer("1250012"));
        attrbuteIDTable.put("IVISPECAN_ATTR_RESOLUTION_BANDWIDTH", new Integer("1250013"));
        attrbuteIDTable.put("IVISPECAN_ATTR_RESOLUTION_BANDWIDTH_AUTO", new Integer("1250014"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SWEEP_MODE_CONTINUOUS", new Integer("1250015"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SWEEP_TIME",new Integer("1250016"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SWEEP_TIME_AUTO",new Integer("1250017"));
        attrbuteIDTable.put("IVISPECAN_ATTR_TRACE_COUNT",  new Integer("1250018"));
        attrbuteIDTable.put("IVISPECAN_ATTR_TRACE_SIZE",new Integer("1250019"));
        attrbuteIDTable.put("IVISPECAN_ATTR_TRACE_TYPE",new Integer("1250020"));
        attrbuteIDTable.put("IVISPECAN_ATTR_VERTICAL_SCALE",new Integer("1250021"));
        attrbuteIDTable.put("IVISPECAN_ATTR_VIDEO_BANDWIDTH", new Integer("1250022"));
        // This line holds two put calls; the second stores IVISPECAN_ATTR_ACTIVE_MARKER as
        // 1250201.
        attrbuteIDTable.put("IVISPECAN_ATTR_VIDEO_BANDWIDTH_AUTO", new Integer("1250023"));        attrbuteIDTable.put("IVISPECAN_ATTR_ACTIVE_MARKER", new Integer("1250201"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_AMPLITUDE",new Integer("1250202"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_COUNT",   new Integer("1250203"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_ENABLED", new Integer("1250204"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_FREQUENCY_COUNTER_ENABLED",new Integer("1250205"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_FREQUENCY_COUNTER_RESOLUTION",new Integer("1250206"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_POSITION",new Integer("1250207"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_THRESHOLD",new Integer("1250208"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_TRACE", new Integer("1250209"));
        attrbuteIDTable.put("IVISPECAN_ATTR_PEAK_EXCURSION",new Integer("1250210"));
        attrbuteIDTable.put("IVISPECAN_ATTR_SIGNAL_TRACK_ENABLED",new Integer("1250211"));
        attrbuteIDTable.put("IVISPECAN_ATTR_TRIGGER_SOURCE",new Integer("1250301"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_TRIGGER_LEVEL",new Integer("1250401"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_TRIGGER_SLOPE", new Integer("1250402"));
        attrbuteIDTable.put("IVISPECAN_ATTR_VIDEO_TRIGGER_LEVEL",new Integer("1250501"));
        attrbuteIDTable.put("IVISPECAN_ATTR_VIDEO_TRIGGER_SLOPE", new Integer("1250502"));
        attrbuteIDTable.put("IVISPECAN_ATTR_NUMBER_OF_DIVISIONS", new Integer("1250602"));
        attrbuteIDTable.put("IVISPECAN_ATTR_UNITS_PER_DIVISION",new Integer("1250601"));
        attrbuteIDTable.put("IVISPECAN_ATTR_MARKER_TYPE",new Integer("1250701"));
        attrbuteIDTable.put("IVISPECAN_ATTR_REFERENCE_MARKER_AMPLITUDE",new Integer("1250801"));
        attrbuteIDTable.put("IVISPECAN_ATTR_REFERENCE_MARKER_POSITION",new Integer("1250802"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_AVERAGE_CONVERSION_LOSS", new Integer("1250901"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_BIAS",     new Integer("1250902"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_BIAS_ENABLED", new Integer("1250903"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_BIAS_LIMIT", new Integer("1250904"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_CONVERSION_LOSS_TABLE_ENABLED", new Integer("1250905"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_ENABLED", new Integer("1250906"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_HARMONIC", new Integer("1250907"));
        attrbuteIDTable.put("IVISPECAN_ATTR_EXTERNAL_MIXER_NUMBER_OF_PORTS",new Integer("1250908"));

    }

    /**
     * Loads IVILXISYNC_ names: a base of 950000 and IDs that count up from it by one, 950001 to
     * 950037, in load order. No shared entries are loaded for this prefix, so a name such as
     * IVILXISYNC_ATTR_CACHE is absent unless the header defines it, and a lookup of it returns 0.
     */
    private void buildIVILxiSyncIDAttribute() {

        attrbuteIDTable.put("IVILXISYNC_ATTR_BASE",            new Integer("950000"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_COUNT", new Integer("950001"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_ENABLED",new Integer("950002"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_PERIOD",new Integer("950003"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_REPEAT_COUNT",new Integer("950004"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_TIME_FRACTION",new Integer("950005"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_ALARM_TIME_SECONDS",new Integer("950006"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_COUNT", new Integer("950007"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_DELAY",      new Integer("950008"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_COUNT",new Integer("950009"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_DETECTION",new Integer("950010"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_ENABLED",new Integer("950011"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_EVENTID",new Integer("950012"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_FILTER",new Integer("950013"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_ARM_SOURCE_OR_ENABLED",new Integer("950014"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_COUNT",new Integer("950015"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_ENABLED",new Integer("950016"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_PERIOD",new Integer("950017"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_REPEAT_COUNT",new Integer("950018"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_TIME_FRACTION",new Integer("950019"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_ALARM_TIME_SECONDS",new Integer("950020"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_COUNT",  new Integer("950021"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE", new Integer("950022"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE_COUNT",new Integer("950023"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE_DELAY",new Integer("950024"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE_DETECTION",new Integer("950025"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE_EVENTID",new Integer("950026"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_TRIGGER_SOURCE_FILTER",new Integer("950027"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_COUNT",    new Integer("950028"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_DESTINATION_PATH",new Integer("950029"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_DRIVE_MODE",new Integer("950030"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_SLOPE",    new Integer("950031"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_SOURCE",   new Integer("950032"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_WIRED_OR_BIAS_MODE",new Integer("950033"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_LOG_ENABLED",new Integer("950034"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_EVENT_LOG_ENTRY_COUNT",new Integer("950035"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_IS_TIME_MASTER", new Integer("950036"));
        attrbuteIDTable.put("IVILXISYNC_ATTR_IS_TIME_SYNCHRONIZED",new Integer("950037"));


    }

    /**
     * The keys stored here all carry the IVIDCPWR_ prefix. Its own values run from 1250001 to
     * 1250006 and from 1250101 to 1250103.
     */
    private void buildIVIPwrMeterIDAttribute() {

        attrbuteIDTable.put("IVIDCPWR_ATTR_CACHE",new Integer("1050004"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SIMULATE", new Integer("1050005"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPY", new Integer("1050022"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_GROUP_CAPABILITIES",new Integer("1050401"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_FUNCTION_CAPABILITIES",new Integer("1050402"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_PREFIX",new Integer("1050301"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_VENDOR",new Integer("1050517"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050520"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_LOCATOR", new Integer("1050303"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_LOGICAL_NAME",new Integer("1050305"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050515"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050516"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_INSTRUMENT_MANUFACTURER",new Integer("1050511"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_INSTRUMENT_MODEL", new Integer("1050512"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SUPPORTED_INSTRUMENT_MODELS",new Integer("1050327"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_REVISION", new Integer("1050552"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_VOLTAGE_LEVEL",new Integer("1250001"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_OVP_ENABLED",new Integer("1250002"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_OVP_LIMIT", new Integer("1250003"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CURRENT_LIMIT_BEHAVIOR",new Integer("1250004"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CURRENT_LIMIT",new Integer("1250005"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_OUTPUT_ENABLED",new Integer("1250006"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_TRIGGER_SOURCE",new Integer("1250101"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_TRIGGERED_CURRENT_LIMIT",new Integer("1250102"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_TRIGGERED_VOLTAGE_LEVEL",new Integer("1250103"));
        // For this prefix only the CLASS_DRIVER_ and SPECIFIC_DRIVER_ version spellings are
        // loaded, so a header that uses IVIDCPWR_ATTR_CLASS_MAJOR_VERSION as a base gets 0 and a
        // warning.
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_MAJOR_VERSION", new Integer("1050505"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_CLASS_DRIVER_MINOR_VERSION", new Integer("1050506"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION",new Integer("1050503"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SPECIFIC_DRIVER_MINOR_VERSION",new Integer("1050504"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_QUERY_INSTR_STATUS", new Integer("1050003"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_RESOURCE_DESCRIPTOR", new Integer("1050304"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_NUM_CHANNELS",new Integer("1050203"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_IO_SESSION_TYPE", new Integer("1050324"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_IO_SESSION",new Integer("1050322"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_ATTRIBUTE_CAPABILITIES",new Integer("1050403"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_PRIMARY_ERROR", new Integer("1050101"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_SECONDARY_ERROR",new Integer("1050102"));
        attrbuteIDTable.put("IVIDCPWR_ATTR_ERROR_ELABORATION",new Integer("1050103"));


    }

    /**
     * Loads RS_-prefixed names. Most carry the same value as the IVI_ name with the same suffix:
     * RS_CLASS_PUBLIC_ATTR_BASE is 1250000 like IVI_CLASS_PUBLIC_ATTR_BASE, so a header line
     * "(RS_CLASS_PUBLIC_ATTR_BASE + 3)" stores 1250003. A few values belong to no IVI_ name, such
     * as RS_ATTR_OPTIONS_LIST at 1050591 and RS_ATTR_OPC_TIMEOUT at 1051001.
     */
    private void buildRSAttributes() {

        attrbuteIDTable.put("RS_ATTR_BASE",new Integer("1000000"));
        attrbuteIDTable.put("RS_ENGINE_PRIVATE_ATTR_BASE",new Integer("1000000"));
        attrbuteIDTable.put("RS_ENGINE_PUBLIC_ATTR_BASE",new Integer("1050000"));
        attrbuteIDTable.put("RS_SPECIFIC_PRIVATE_ATTR_BASE",new Integer("1100000"));
        attrbuteIDTable.put("RS_SPECIFIC_PUBLIC_ATTR_BASE",new Integer("1150000"));
        attrbuteIDTable.put("RS_CLASS_PRIVATE_ATTR_BASE",new Integer("1200000"));
        attrbuteIDTable.put("RS_CLASS_PUBLIC_ATTR_BASE", new Integer("1250000"));
        attrbuteIDTable.put("RS_ATTR_RANGE_CHECK",new Integer("1050002"));
        attrbuteIDTable.put("RS_ATTR_QUERY_INSTRUMENT_STATUS",new Integer("1050003"));
        attrbuteIDTable.put("RS_ATTR_CACHE", new Integer("1050004"));
        attrbuteIDTable.put("RS_ATTR_SIMULATE",new Integer("1050005"));
        attrbuteIDTable.put("RS_ATTR_RECORD_COERCIONS",new Integer("1050006"));
        attrbuteIDTable.put("RS_ATTR_INTERCHANGE_CHECK",new Integer("1050021"));
        attrbuteIDTable.put("RS_ATTR_SPY", new Integer("1050022"));
        attrbuteIDTable.put("RS_ATTR_USE_SPECIFIC_SIMULATION",new Integer("1050023"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_DESCRIPTION",new Integer("1050518"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_PREFIX", new Integer("1050301"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_VENDOR",new Integer("1050517"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_REVISION",new Integer("1050552"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_CLASS_SPEC_MAJOR_VERSION",new Integer("1050519"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_CLASS_SPEC_MINOR_VERSION", new Integer("1050520"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_DESCRIPTION",new Integer("1050514"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_PREFIX",new Integer("1050302"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_LOCATOR",new Integer("1050303"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_VENDOR",new Integer("1050513"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_REVISION",new Integer("1050551"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MAJOR_VERSION", new Integer("1050515"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_CLASS_SPEC_MINOR_VERSION",new Integer("1050516"));
        attrbuteIDTable.put("RS_ATTR_SUPPORTED_INSTRUMENT_MODELS", new Integer("1050327"));
        attrbuteIDTable.put("RS_ATTR_GROUP_CAPABILITIES", new Integer("1050401"));
        attrbuteIDTable.put("RS_ATTR_FUNCTION_CAPABILITIES", new Integer("1050402"));
        attrbuteIDTable.put("RS_ATTR_CHANNEL_COUNT",new Integer("1050203"));
        attrbuteIDTable.put("RS_ATTR_DRIVER_SETUP",new Integer("1050007"));
        attrbuteIDTable.put("RS_ATTR_INSTRUMENT_MANUFACTURER", new Integer("1050511"));
        attrbuteIDTable.put("RS_ATTR_INSTRUMENT_MODEL",new Integer("1050512"));
        attrbuteIDTable.put("RS_ATTR_INSTRUMENT_FIRMWARE_REVISION",new Integer("1050510"));
        attrbuteIDTable.put("RS_ATTR_OPTIONS_LIST",   new Integer("1050591"));
        attrbuteIDTable.put("RS_ATTR_IO_RESOURCE_DESCRIPTOR",new Integer("1050304"));
        attrbuteIDTable.put("RS_ATTR_LOGICAL_NAME",      new Integer("1050305"));
        attrbuteIDTable.put("RS_ATTR_PRIMARY_ERROR",new Integer("1050101"));
        attrbuteIDTable.put("RS_ATTR_SECONDARY_ERROR", new Integer("1050102"));
        attrbuteIDTable.put("RS_ATTR_ERROR_ELABORATION", new Integer("1050103"));
        attrbuteIDTable.put("RS_ATTR_VISA_RM_SESSION", new Integer("1050321"));
        attrbuteIDTable.put("RS_ATTR_IO_SESSION",new Integer("1050322"));
        attrbuteIDTable.put("RS_ATTR_IO_SESSION_TYPE",new Integer("1050324"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_MAJOR_VERSION", new Integer("1050503"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_MINOR_VERSION", new Integer("1050504"));
        attrbuteIDTable.put("RS_ATTR_SPECIFIC_DRIVER_MINOR_MINOR_VERSION", new Integer("1050590"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_MAJOR_VERSION",new Integer("1050505"));
        attrbuteIDTable.put("RS_ATTR_CLASS_DRIVER_MINOR_VERSION",new Integer("1050506"));
        attrbuteIDTable.put("RS_ATTR_ENGINE_MAJOR_VERSION", new Integer("1050501"));
        attrbuteIDTable.put("RS_ATTR_ENGINE_MINOR_VERSION", new Integer("1050502"));
        attrbuteIDTable.put("RS_ATTR_ENGINE_REVISION",new Integer("1050553"));
        attrbuteIDTable.put("RS_ATTR_OPC_CALLBACK",      new Integer("1050602"));
        attrbuteIDTable.put("RS_ATTR_CHECK_STATUS_CALLBACK",     new Integer("1050603"));
        attrbuteIDTable.put("RS_ATTR_OPC_TIMEOUT",      new Integer("1051001"));


    }


}
