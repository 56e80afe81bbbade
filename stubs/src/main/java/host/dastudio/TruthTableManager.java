// Stand-in for the host-language truth-table manager behind the host function "sf": keeps the open editors by object id;
// update_data pulls and prints an editor's tables, compile prints what it would compile, ui_destroyed forgets the editor.
package host.dastudio;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mathworks.toolbox.dastudio.truthtable.TruthTableEditor;

public final class TruthTableManager {

    private static final Map<Integer, TruthTableEditor> EDITORS = new ConcurrentHashMap<>();
    private static final Map<Integer, String[][][]> DATA = new ConcurrentHashMap<>();

    private TruthTableManager() {
    }

    public static void register(int id, TruthTableEditor editor) {
        EDITORS.put(id, editor);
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
            System.out.println("sf: no truth table editor " + id);
            return null;
        }
        switch (action) {
            case "update_data":
                String[][] predicates = editor.getPredicateTableStringArray();
                String[][] actions = editor.getActionTableStringArray();
                DATA.put(id, new String[][][] {predicates, actions});
                System.out.println("sf: truth table " + id + " predicates " + Arrays.deepToString(predicates));
                System.out.println("sf: truth table " + id + " actions " + Arrays.deepToString(actions));
                break;
            case "compile":
                String[][][] data = DATA.get(id);
                System.out.println("sf: compile truth table " + id + " with " + (data == null ? 0 : data[0].length)
                        + " predicate rows and " + (data == null ? 0 : data[1].length) + " actions");
                break;
            case "ui_destroyed":
                EDITORS.remove(id);
                System.out.println("sf: truth table editor " + id + " closed");
                break;
            default:
                System.out.println("sf: unknown truth table action " + action);
        }
        return null;
    }
}
