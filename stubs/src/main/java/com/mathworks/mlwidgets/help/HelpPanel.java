// Stand-in for the host's help viewer: an HTML pane showing pages from the stand-in doc root.
package com.mathworks.mlwidgets.help;

import com.mathworks.mlservices.MLHelpServices;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpPanel extends JPanel {

    private final JEditorPane fPane = new JEditorPane("text/html", "<html></html>");

    public HelpPanel() {
        super(new BorderLayout());
        fPane.setEditable(false);
        add(new JScrollPane(fPane), BorderLayout.CENTER);
    }

    /** Shows PAGE of the documentation folder DIR; an unknown page shows empty HTML. */
    public void showHelpPage(String dir, String page) {
        String relative = (dir == null ? "" : dir + "/") + page.replace('\\', '/');
        try {
            fPane.setPage(new File(MLHelpServices.getDocRoot(), relative).toURI().toURL());
        } catch (Exception e) {
            setHtmlText("<html></html>");
        }
    }

    public void setHtmlText(String html) {
        fPane.setContentType("text/html");
        fPane.setText(html);
    }

    public void dispose() {
        removeAll();
    }
}
