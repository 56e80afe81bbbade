// Stand-in for the host's preferences dialog: a dialog with one page an area. Areas are listed in
// <host root>/prefs/areas.properties as "area name = class": the class gives the page (static createPrefsPanel())
// and stores or drops its edits (static commitPrefsChanges(boolean)); a class with static getDialogItems() adds its
// items to the Confirmation Dialogs page.
package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.prefs.ConfirmationDialogPrefsPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class MLPrefsDialogServices {
    static final String CONFIRMATIONS = "Confirmation Dialogs";

    private MLPrefsDialogServices() {
    }

    /** The areas and their classes, in the order of the file. */
    static Map<String, String> areas() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(Matlab.matlabRoot() + "/prefs/areas.properties")) {
            p.load(in);
        } catch (IOException e) {
            System.out.println("host: no preference areas: " + e);
        }
        Map<String, String> areas = new LinkedHashMap<>();
        p.stringPropertyNames().stream().sorted().forEach(k -> areas.put(k, p.getProperty(k)));
        return areas;
    }

    /** Opens the preferences dialog at the named area. */
    public static void showPrefsDialog(String area) {
        SwingUtilities.invokeLater(() -> build(area).setVisible(true));
    }

    static JDialog build(String area) {
        Map<String, String> areas = areas();
        JDialog dialog = new JDialog((java.awt.Frame) null, "Preferences", false);
        dialog.setName("PrefsDialog");
        CardLayout cards = new CardLayout();
        JPanel pages = new JPanel(cards);
        List<String> names = new ArrayList<>();
        List<Class<?>> classes = new ArrayList<>();
        List<ConfirmationDialogPrefsPanel.DialogItem> items = new ArrayList<>();
        for (Map.Entry<String, String> e : areas.entrySet()) {
            try {
                Class<?> c = Class.forName(e.getValue());
                JComponent page = (JComponent) c.getMethod("createPrefsPanel").invoke(null);
                pages.add(page, e.getKey());
                names.add(e.getKey());
                classes.add(c);
                try {
                    Method m = c.getMethod("getDialogItems");
                    for (Object item : (Object[]) m.invoke(null)) {
                        items.add((ConfirmationDialogPrefsPanel.DialogItem) item);
                    }
                } catch (NoSuchMethodException none) {
                    // the area has no confirmations
                }
            } catch (ReflectiveOperationException ex) {
                System.out.println("host: preference area " + e.getKey() + " fails: " + ex);
            }
        }
        ConfirmationDialogPrefsPanel confirmations =
                new ConfirmationDialogPrefsPanel(items.toArray(new ConfirmationDialogPrefsPanel.DialogItem[0]));
        pages.add(confirmations, CONFIRMATIONS);
        names.add(CONFIRMATIONS);
        JList<String> list = new JList<>(names.toArray(new String[0]));
        list.setName("PrefsAreas");
        list.addListSelectionListener(e -> cards.show(pages, list.getSelectedValue()));
        list.setSelectedValue(names.contains(area) ? area : names.get(0), true);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            commit(classes, true);
            confirmations.commit();
            dialog.dispose();
        });
        cancel.addActionListener(e -> {
            commit(classes, false);
            dialog.dispose();
        });
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
        dialog.getContentPane().add(pages, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    private static void commit(List<Class<?>> classes, boolean commit) {
        for (Class<?> c : classes) {
            try {
                c.getMethod("commitPrefsChanges", boolean.class).invoke(null, commit);
            } catch (ReflectiveOperationException ex) {
                System.out.println("host: cannot commit " + c.getName() + ": " + ex);
            }
        }
    }
}
