// Host-shell commands of the instrument blocks' dialog panels: the host's block dialog, which embeds one panel.
package host;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.icb.HardwarePanel;
import com.mathworks.toolbox.instrument.icb.QueryPanel;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

final class IcbCommands {

    /** The panel the last "icb" command showed. */
    static MJPanel sPanel;

    /** A panel's getParameterValues(names, values, first index), answering the next free index. */
    private interface ParameterReader {
        int read(String[] names, String[] values, int count);
    }

    private IcbCommands() {
    }

    static void register() {
        HostShell.add("icb", "hardware|query [NAME=VALUE ...]  a block dialog's panel in a window, set from the pairs;"
            + " prints each change its listeners report, and its parameter values when the window closes",
            (args, out) -> TestmeasCommands.onEdt(() -> open(args.isEmpty() ? "" : args.get(0),
                args.subList(Math.min(1, args.size()), args.size()), out)));
    }

    private static void open(String kind, List<String> pairs, PrintStream out) {
        String[] names = new String[pairs.size()];
        String[] values = new String[pairs.size()];
        for (int i = 0; i < names.length; i++) {
            String[] pair = pairs.get(i).split("=", 2);
            names[i] = pair[0];
            values[i] = pair.length > 1 ? pair[1] : "";
        }
        ActionListener combos = e -> out.println(kind + ": " + ((JComboBox<?>) e.getSource()).getSelectedItem());
        ItemListener buttons = e -> out.println(kind + ": " + ((AbstractButton) e.getItem()).getText()
            + (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off"));
        DocumentListener texts = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                print(e);
            }

            public void removeUpdate(DocumentEvent e) {
                print(e);
            }

            public void changedUpdate(DocumentEvent e) {
                print(e);
            }

            private void print(DocumentEvent e) {
                try {
                    out.println(kind + ": text '" + e.getDocument().getText(0, e.getDocument().getLength()) + "'");
                } catch (BadLocationException x) {
                    throw new IllegalStateException(x);
                }
            }
        };
        MJPanel panel;
        ParameterReader reader;
        if (kind.equals("hardware")) {
            HardwarePanel p = new HardwarePanel();
            if (names.length > 0) {
                p.setParameterValues(names, values);
            }
            p.addActionListener(combos);
            p.addItemListener(buttons);
            p.addTextListener(texts);
            panel = p;
            reader = p::getParameterValues;
        } else if (kind.equals("query")) {
            QueryPanel p = new QueryPanel();
            if (names.length > 0) {
                p.setParameterValues(names, values);
            }
            p.addActionListener(combos);
            p.addItemListener(buttons);
            p.addTextListener(texts);
            panel = p;
            reader = p::getParameterValues;
        } else {
            throw new IllegalArgumentException("icb hardware|query [NAME=VALUE ...]");
        }
        MJFrame frame = new MJFrame(kind.equals("hardware") ? "Hardware" : "Query");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                String[] n = new String[64];
                String[] v = new String[64];
                int count = reader.read(n, v, 0);
                out.println(kind + " parameters:");
                for (int i = 0; i < count; i++) {
                    out.println("  " + n[i] + "=" + v[i]);
                }
            }
        });
        frame.pack();
        frame.setVisible(true);
        sPanel = panel;
        out.println(kind + " panel shown");
    }
}
