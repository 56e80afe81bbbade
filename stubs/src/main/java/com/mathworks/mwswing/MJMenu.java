// Stand-in for the host's MJMenu: a Swing JMenu whose action items show "&" before a character as its mnemonic.
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MJMenu extends JMenu {
    public MJMenu() {
    }

    public MJMenu(String text) {
        super(text);
    }

    public MJMenu(Action action) {
        super(action);
    }

    /** The item of an action named "&1 name" reads "1 name" with 1 as its mnemonic. */
    @Override
    public JMenuItem add(Action action) {
        JMenuItem item = super.add(action);
        String text = item.getText();
        int amp = text == null ? -1 : text.indexOf('&');
        if (amp >= 0 && amp + 1 < text.length()) {
            item.setText(text.substring(0, amp) + text.substring(amp + 1));
            item.setMnemonic(text.charAt(amp + 1));
            item.setDisplayedMnemonicIndex(amp);
        }
        return item;
    }
}
