// Stand-in for the host's HTML label with links: an HTML text pane whose link clicks go to the handler.
package com.mathworks.widgets;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

public class HyperlinkTextLabel {
    public interface HyperlinkHandler {
        void processHyperlink(String target);
    }

    private final JEditorPane pane;

    public HyperlinkTextLabel(String html) {
        this(html, null);
    }

    public HyperlinkTextLabel(String html, final HyperlinkHandler handler) {
        pane = new JEditorPane("text/html", "<html>" + html + "</html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.addHyperlinkListener(e -> {
            if (handler != null && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                handler.processHyperlink(e.getDescription());
            }
        });
    }

    public JComponent getComponent() {
        return pane;
    }

    public JComponent getHTMLPane() {
        return pane;
    }
}
