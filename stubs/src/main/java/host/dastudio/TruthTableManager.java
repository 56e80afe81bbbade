// Stand-in for the host-language truth-table manager behind the host function "sf": keeps the open editors by object id;
// update_data pulls and prints an editor's tables, compile prints what it would compile, ui_destroyed forgets the editor.
package host.dastudio;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mathworks.toolbox.dastudio.truthtable.TruthTableEditor;

public final class TruthTableManager {

    private static final Map<Integer, TruthTableEditor> EDITORS = new ConcurrentHashMap<>();
    private static final Map<Integer, String[][][]> DATA = new ConcurrentHashMap<>();
    private static PrintStream out = System.out;

    private TruthTableManager() {
    }

    public static void setOutput(PrintStream stream) {
        out = stream;
    }

    public static void register(int id, TruthTableEditor editor) {
        EDITORS.put(id, editor);
    }

    public static boolean isOpen(int id) {
        return EDITORS.containsKey(id);
    }

    /** The tables last pulled from editor {@code id}: {predicates, actions}, or null. */
    public static String[][][] getData(int id) {
        return DATA.get(id);
    }

    /** The host function: sf('Private', 'truth_table_man', action, id). */
    public static Object sf(Object[] args) {
        if (args.length < 4 || !"truth_table_man".equals(args[1])) {
            return null;
        }
        String action = (String) args[2];
        int id = ((Number) args[3]).intValue();
        TruthTableEditor editor = EDITORS.get(id);
        if (editor == null) {
            out.println("sf: no truth table editor " + id);
            return null;
        }
        switch (action) {
            case "update_data":
                String[][] predicates = editor.getPredicateTableStringArray();
                String[][] actions = editor.getActionTableStringArray();
                DATA.put(id, new String[][][] {predicates, actions});
                out.println("sf: truth table " + id + " predicates " + Arrays.deepToString(predicates));
                out.println("sf: truth table " + id + " actions " + Arrays.deepToString(actions));
                break;
            case "compile":
                String[][][] data = DATA.get(id);
                out.println("sf: compile truth table " + id + " with " + (data == null ? 0 : data[0].length)
                        + " predicate rows and " + (data == null ? 0 : data[1].length) + " actions");
                break;
            case "ui_destroyed":
                EDITORS.remove(id);
                out.println("sf: truth table editor " + id + " closed");
                break;
            default:
                out.println("sf: unknown truth table action " + action);
        }
        return null;
    }
}
