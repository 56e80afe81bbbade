// Stand-in for the host's hyperlink label: text whose {n} slots are links (item n); plain text and links are child labels in order.
package com.mathworks.widgets;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HyperlinkLabel extends JPanel {

    private static final Pattern SLOT = Pattern.compile("\\{(\\d+)\\}");

    public HyperlinkLabel(String text, HyperlinkItem[] items) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        Matcher m = SLOT.matcher(text);
        int from = 0;
        while (m.find()) {
            addText(text.substring(from, m.start()));
            add(items[Integer.parseInt(m.group(1))].createLink());
            from = m.end();
        }
        addText(text.substring(from));
    }

    private void addText(String s) {
        if (!s.isEmpty()) {
            add(new JLabel(s));
        }
    }

    public static class HyperlinkItem {

        private final String text;
        private final ActionListener listener;
        private final String accessibleName;
        private final String tooltip;

        public HyperlinkItem(String text, ActionListener listener, String accessibleName, String tooltip) {
            this.text = text;
            this.listener = listener;
            this.accessibleName = accessibleName;
            this.tooltip = tooltip;
        }

        private JLabel createLink() {
            JLabel link = new JLabel("<html><a href=\"\">" + text + "</a></html>");
            link.setToolTipText(tooltip);
            link.getAccessibleContext().setAccessibleName(accessibleName);
            link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            link.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    listener.actionPerformed(new ActionEvent(link, ActionEvent.ACTION_PERFORMED, text));
                }
            });
            return link;
        }
    }
}
