// Host-shell commands of the tool-group window, tear-off dialog, value summary bar: the host's calls that start each job.
package host;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.mathworks.toolbox.shared.controllib.databrowser.editor.ValueSummaryBar;
import com.mathworks.toolbox.shared.controllib.databrowser.editor.ValueSummaryExample;
import com.mathworks.toolbox.shared.controllib.desktop.TearOffDialogWrapper;
import com.mathworks.toolbox.shared.controllib.desktop.ToolGroupWrapper;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.widgets.desk.DTGroupEvent;
import com.mathworks.widgets.spreadsheet.data.ValueSummary;

final class ControllibCommands {

    private static final Map<String, ToolGroupWrapper> GROUPS = new HashMap<>();
    /** The groups whose close waits for the host's answer (a closing event carries the close's data). */
    private static final Set<String> CLOSING = ConcurrentHashMap.newKeySet();
    private static TearOffDialogWrapper tearOff;
    private static JButton anchor;
    private static ValueSummaryBar summaryBar;

    private ControllibCommands() {
    }

    static void register() {
        HostShell.add("toolgroup", "NAME [TITLE TAB...] : opens a tool group (new, with these toolstrip tabs; closing needs approval) or reopens it",
                (args, out) -> {
                    String name = args.get(0);
                    ToolGroupWrapper group = GROUPS.get(name);
                    if (group == null) {
                        group = new ToolGroupWrapper(name, args.size() > 1 ? args.get(1) : name);
                        JPanel panel = new JPanel(new BorderLayout());
                        panel.add(new JLabel("Data of " + name, JLabel.CENTER));
                        group.setPanel(panel);
                        for (String tabName : args.subList(Math.min(2, args.size()), args.size())) {
                            ToolstripTab tab = new ToolstripTab(tabName);
                            tab.getComponent().add(new JButton(tabName + " tool"));
                            group.add(tab);
                        }
                        group.getGroupCallback().addListener(a -> {
                            out.println("group callback: " + a[0]);
                            if (((DTGroupEvent) a[0]).getData() != null) {
                                CLOSING.add(name);
                            }
                        });
                        group.getClientCallback().addListener(a -> out.println("client callback: " + a[0]));
                        group.getAttributeCallback().addListener(a -> out.println("attribute callback: " + a[0]));
                        group.setClosingApprovalNeeded(true);
                        GROUPS.put(name, group);
                    }
                    group.open();
                    out.println("tool group " + name + " open, title " + group.getTitle() + ", current tab " + group.getCurrentTab());
                });

        HostShell.add("toolgroup-tab", "NAME TAB : selects a toolstrip tab of the tool group", (args, out) -> {
            ToolGroupWrapper group = GROUPS.get(args.get(0));
            group.setCurrentTab(args.get(1));
            out.println("tool group " + args.get(0) + " current tab " + group.getCurrentTab());
        });

        HostShell.add("toolgroup-close", "NAME approve|veto : the host's answer to a deferred close of the tool group",
                (args, out) -> {
                    ToolGroupWrapper group = GROUPS.get(args.get(0));
                    if (!CLOSING.remove(args.get(0))) {
                        out.println("tool group " + args.get(0) + ": no close pending");
                        return;
                    }
                    if (args.get(1).equals("approve")) {
                        group.approveGroupClose();
                    } else {
                        group.vetoGroupClose();
                    }
                    out.println("tool group " + args.get(0) + " close " + args.get(1) + "d");
                });

        HostShell.add("tearoff", "NORTH|WEST|EAST|SOUTH [floating] : opens the tear-off dialog next to an anchor",
                (args, out) -> SwingUtilities.invokeAndWait(() -> {
                    if (tearOff == null) {
                        JFrame frame = new JFrame("anchor");
                        anchor = new JButton("anchor");
                        frame.getContentPane().add(anchor);
                        frame.setBounds(500, 400, 200, 80);
                        JPanel scope = new JPanel();
                        scope.add(new JLabel("Scope"));
                        JPanel content = new JPanel(new BorderLayout());
                        content.add(new JLabel("Tear-off content", JLabel.CENTER));
                        tearOff = new TearOffDialogWrapper(content, scope);
                        tearOff.setTitle("Tear-off");
                        tearOff.getWrappedComponent().setSize(220, 120);
                        tearOff.getCloseEventCallback().addListener(a -> out.println("tear-off close callback"));
                    }
                    SwingUtilities.getWindowAncestor(anchor).setVisible(true);
                    tearOff.setFloating(args.size() > 1 && args.get(1).equals("floating"));
                    TearOffDialogWrapper.showPopup(anchor, tearOff.getWrappedComponent(), args.get(0));
                    out.println("tear-off open at " + tearOff.getWrappedComponent().getLocation()
                            + " next to anchor at " + anchor.getLocationOnScreen() + ", floating " + tearOff.isFloating());
                }));

        HostShell.add("tearoff-close", ": closes the tear-off dialog", (args, out) -> SwingUtilities.invokeAndWait(() -> {
            tearOff.close();
            out.println("tear-off visible " + tearOff.isVisible());
        }));

        HostShell.add("summarybar", "VAR : a value summary bar for the variable", (args, out) -> SwingUtilities.invokeAndWait(() -> {
            summaryBar = ValueSummaryExample.createBar(args.get(0));
            JFrame frame = new JFrame("Value summary");
            frame.getContentPane().add(summaryBar, BorderLayout.NORTH);
            frame.setBounds(100, 100, 360, 80);
            frame.setVisible(true);
            out.println("summary bar: " + text(summaryBar));
        }));

        HostShell.add("summarybar-update", "[SIZE CLASS] : shows the variable's size (e.g. 2x3) and class, or that it is gone",
                (args, out) -> SwingUtilities.invokeAndWait(() -> {
                    if (args.isEmpty()) {
                        summaryBar.update();
                    } else {
                        int[] size = Arrays.stream(args.get(0).split("x")).mapToInt(Integer::parseInt).toArray();
                        summaryBar.update(new ValueSummary(size, args.get(1)));
                    }
                    out.println("summary bar: " + text(summaryBar));
                }));

        HostShell.add("summarybar-rename", "NEW : renames the bar's variable (shown at the next update)",
                (args, out) -> SwingUtilities.invokeAndWait(() -> {
                    summaryBar.rename(args.get(0));
                    out.println("summary bar: " + text(summaryBar));
                }));
    }

    /** The text the bar shows, links in [brackets]. */
    static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                String t = ((JLabel) child).getText();
                sb.append(t.startsWith("<html>") ? "[" + t.replaceAll("<[^>]*>", "") + "]" : t);
            } else if (child instanceof Container) {
                sb.append(text((Container) child));
            }
        }
        return sb.toString();
    }
}
