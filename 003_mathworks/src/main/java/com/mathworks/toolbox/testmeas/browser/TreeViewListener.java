/*
 * Declares the tree operations that a client's node events are turned into: adding, removing,
 * updating, selecting, expanding and starting the edit of nodes, given either as node references
 * or as a name and path of names with a behavior code.
 */
package com.mathworks.toolbox.testmeas.browser;

/**
 * Carries out a client's node events on its tree.
 */
public interface TreeViewListener {

    void addNode(BrowserTreeNode parentNode, BrowserTreeNode newNode, boolean select, int index);

    void addNode(String name, String[] path, BrowserTreeNode node, int behavior, boolean select);

    void addNode(String name, String[] path, BrowserTreeNode node, int behavior, boolean select, int index);

    void removeNode(BrowserTreeNode childNode);

    void removeNode(BrowserTreeNode parentNode, BrowserTreeNode childNode);

    void removeNode(String name, String[] path, int behavior);

    void removeNode(String[] path, Object userData, int behavior);

    void updateNode(BrowserTreeNode node);

    void selectNode(BrowserTreeNode node);

    void expandNode(BrowserTreeNode node);

    void editingNode(BrowserTreeNode node);
}
