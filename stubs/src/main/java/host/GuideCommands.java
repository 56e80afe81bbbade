// Host-shell commands of the GUI layout editor: the host's calls that start each job.
package host;

import com.mathworks.mlservices.MLPrefsDialogServices;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.palette.MObjectProxy;

import host.engine.GuideEngine;
import host.engine.QuickStartDialog;

import java.awt.Window;
import java.util.ResourceBundle;

final class GuideCommands {
    private static boolean sReady;

    private GuideCommands() {
    }

    /** The host's set-up before the first editor: its layout functions, and plain Swing drawing of controls. */
    private static synchronized void ready() {
        if (!sReady) {
            GuideEngine.register();
            MObjectProxy.setRenderingMethod(0);
            sReady = true;
        }
    }

    /** Waits (up to 20 s) for the window the host's call opens once the engine has answered. */
    private static boolean shown(Window window) throws InterruptedException {
        for (int i = 0; i < 200 && !window.isShowing(); i++) {
            Thread.sleep(100);
        }
        return window.isShowing();
    }

    static void register() {
        HostShell.add("guide", "[FILE]  layout editor: the Quick Start dialog, or open the layout FILE", (args, out) -> {
            ready();
            if (args.isEmpty()) {
                out.println(shown(QuickStartDialog.show("STARTUP")) ? "quick start shown" : "no quick start");
            } else {
                LayoutEditor editor = LayoutEditor.openLayoutEditor(args.get(0));
                out.println(editor == null ? "no such file: " + args.get(0)
                        : shown(editor.getFrame()) ? "opened " + args.get(0) : "not opened: " + args.get(0));
            }
        });
        HostShell.add("guidenew", " layout editor on a new, empty layout", (args, out) -> {
            ready();
            LayoutEditor editor = LayoutEditor.newLayoutEditor();
            out.println(editor != null && shown(editor.getFrame()) ? "new layout" : "no editor");
        });
        HostShell.add("guideprefs", " the preferences dialog at the layout editor's page", (args, out) -> {
            ready();
            MLPrefsDialogServices.showPrefsDialog(ResourceBundle.getBundle(
                    "com.mathworks.mlwidgets.prefs.resources.RES_Prefs").getString("area.guide"));
            out.println("preferences shown");
        });
    }
}
