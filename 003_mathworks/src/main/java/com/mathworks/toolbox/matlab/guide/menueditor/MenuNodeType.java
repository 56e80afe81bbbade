/*
 * Kinds of menu tree entries: the root, menus and context menus.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

enum MenuNodeType {
    ROOT,
    MENU,
    CONTEXTMENU;
}
