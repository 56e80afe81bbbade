// Host-shell commands of the array editor, diagnostic viewer, truth-table editor, native embedding: the host's calls that start each job.
package host;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.dastudio.arrayEditor.DAArrayEditor;
import com.mathworks.toolbox.dastudio.swinghost.JNIHelper;
import com.mathworks.toolbox.dastudio.truthtable.TruthTableEditor;

import host.dastudio.ArrayEditorOwner;
import host.dastudio.DiagnosticMessage;
import host.dastudio.DiagnosticViewerObject;
import host.dastudio.TruthTableManager;

final class DastudioCommands {

    private DastudioCommands() {
    }

    static void register() {
        Matlab.addFunction("sf", TruthTableManager::sf);

        HostShell.add("arrayeditor", "VALUE... : array editor on a row of numbers; OK hands the table to its owner (printed)",
                (args, out) -> {
                    double[] values = args.stream().mapToDouble(Double::parseDouble).toArray();
                    ArrayEditorOwner owner = new ArrayEditorOwner(out);
                    SwingUtilities.invokeAndWait(() -> {
                        DAArrayEditor editor = new DAArrayEditor(owner);
                        editor.populate(values);
                        editor.setVisible(true);
                    });
                    out.println("array editor open on " + Arrays.toString(values));
                });

        HostShell.add("diagviewer", "'TYPE|KIND|SOURCE|REPORTER|SUMMARY[|DETAILS]'... : diagnostic viewer on these messages",
                (args, out) -> {
                    UDDObject[] messages = new UDDObject[args.size()];
                    for (int i = 0; i < messages.length; i++) {
                        String[] f = args.get(i).split("\\|", -1);
                        messages[i] = new DiagnosticMessage(f[0], f[1], f[2], f[3], f[4], f.length > 5 ? f[5] : f[4]);
                    }
                    DiagnosticViewerObject viewer = new DiagnosticViewerObject("Diagnostic Viewer", messages, out);
                    CompletableFuture.runAsync(() -> {
                        try {
                            viewer.open();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }, Matlab::whenMatlabReady).get();
                    out.println("diagnostic viewer open with " + messages.length + " messages");
                });

        HostShell.add("truthtable", "ID PREDICATES ACTIONS : truth-table editor; rows split by ';', cells by '|' ('' = empty table)",
                (args, out) -> {
                    int id = Integer.parseInt(args.get(0));
                    String[][] predicates = table(args.size() > 1 ? args.get(1) : "");
                    String[][] actions = table(args.size() > 2 ? args.get(2) : "");
                    SwingUtilities.invokeAndWait(() -> TruthTableManager.register(id,
                            new TruthTableEditor(id, predicates, actions)));
                    out.println("truth table editor " + id + " open");
                });

        HostShell.add("embed", "CLASS [TYPES VALUES] : a native window hands its handle to JNIHelper, which embeds CLASS in it",
                (args, out) -> {
                    AtomicReference<Frame> nativeWindow = new AtomicReference<>();
                    AtomicReference<Canvas> client = new AtomicReference<>();
                    SwingUtilities.invokeAndWait(() -> {
                        Frame f = new Frame("native window");
                        Canvas c = new Canvas();
                        f.add(c);
                        f.setBounds(100, 100, 400, 300);
                        f.setVisible(true);
                        nativeWindow.set(f);
                        client.set(c);
                    });
                    long handle = nativeWindowHandle(client.get());
                    out.println("native window handle " + handle);
                    JNIHelper helper = new JNIHelper();
                    helper.embedFrameSync(handle, args.get(0), args.size() > 2 ? args.get(1) : null,
                            args.size() > 2 ? args.get(2) : null);
                    helper.resizeFrameAsync(client.get().getWidth(), client.get().getHeight());
                    helper.setVisibleAsync(true);
                    out.println("preferred size " + helper.getPreferredSizeSync() + ", minimum size " + helper.getMinSizeSync());
                    client.get().addComponentListener(new ComponentAdapter() {
                        public void componentResized(ComponentEvent e) {
                            helper.resizeFrameAsync(e.getComponent().getWidth(), e.getComponent().getHeight());
                        }
                    });
                    nativeWindow.get().addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            new Thread(() -> {
                                helper.deactivateFrameSync();
                                nativeWindow.get().dispose();
                                out.println("native window closed");
                            }).start();
                        }
                    });
                });
    }

    /** Rows split by ';', cells by '|'; an empty text is no table (null). */
    private static String[][] table(String text) {
        if (text.isEmpty()) {
            return null;
        }
        return Arrays.stream(text.split(";", -1)).map(row -> row.split("\\|", -1)).toArray(String[][]::new);
    }

    /** The X window id of a heavyweight component, as the native side knows it (through the JDK's X11 peer). */
    static long nativeWindowHandle(Component c) throws Exception {
        Object accessor = Class.forName("sun.awt.AWTAccessor").getMethod("getComponentAccessor").invoke(null);
        Object peer = Class.forName("sun.awt.AWTAccessor$ComponentAccessor").getMethod("getPeer", Component.class)
                .invoke(accessor, c);
        return (Long) Class.forName("sun.awt.X11.XBaseWindow").getMethod("getWindow").invoke(peer);
    }
}
