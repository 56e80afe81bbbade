package com.mathworks.toolbox.testmeas.tmswing.table;

/**
 * Posted by a TablePanel for Cut, Copy or Paste (menu or keys): the selected row's model index
 * and the command.
 */
public class ClipboardCallbackEventData {

    private final int row;
    private final String command;

    public ClipboardCallbackEventData(int row, String command) {
        this.row = row;
        this.command = command;
    }

    public int getRow() {
        return row;
    }

    public String getCommand() {
        return command;
    }
}
