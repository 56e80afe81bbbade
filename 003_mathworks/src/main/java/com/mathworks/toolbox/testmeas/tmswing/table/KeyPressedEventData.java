package com.mathworks.toolbox.testmeas.tmswing.table;

/**
 * Posted by a TablePanel when a key is pressed in it: the selected row's model index, the
 * selected column, the key's character and text and the modifier keys' text.
 */
public class KeyPressedEventData {

    private final int row;
    private final int column;
    private final char keyChar;
    private final String keyText;
    private final String modifiers;

    public KeyPressedEventData(int row, int column, char keyChar, String keyText, String modifiers) {
        this.row = row;
        this.column = column;
        this.keyChar = keyChar;
        this.keyText = keyText;
        this.modifiers = modifiers;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public char getKeyChar() {
        return keyChar;
    }

    public String getKeyText() {
        return keyText;
    }

    public String getModifiers() {
        return modifiers;
    }
}
