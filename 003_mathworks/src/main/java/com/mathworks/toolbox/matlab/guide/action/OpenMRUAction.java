package com.mathworks.toolbox.matlab.guide.action;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;
import com.mathworks.toolbox.matlab.guide.LayoutMRUFiles;
import com.mathworks.toolbox.matlab.guide.ResourceManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implements actions for the most recently used (MRU) files.
 *
 */
public class OpenMRUAction extends AbstractLayoutAction
{
    
    //===========
    // Constants
    //===========
    
    /** The command ID for the first GUI in the MRU file list. */
    public static final int FIRST_OPEN_MRU = 5000;
    
    //========
    // Fields
    //========
    
    /** Command ID for the action; used to identify the right
    * entry in the MRU file list */
    private int fCommandID;
    
    //============
    // Constructor
    //============
    
    /**
     * Creates an OpenMRU action for the specified GUI.
     *
     * @param id the command id for the action
     * @param name the name for the action
     */
    public OpenMRUAction(int id, String name)
    {
        super(name);
        fCommandID = id;
    }
    

    //=====================================================
    // Implementation of AbstractLayoutAction
    //=====================================================

    protected void performAction(ActionEvent e) {
        // Events whose source is not a Component are ignored, and nothing is opened for them.
        if (e.getSource() instanceof Component) {
            // MRU positions are 1-based: FIRST_OPEN_MRU (5000) maps to item 1 and 5002 maps to
            // item 3.
            int mruItemIndex = fCommandID - FIRST_OPEN_MRU + 1;
            String fileName = LayoutMRUFiles.getItem(mruItemIndex);
            LayoutEditor opened = LayoutEditor.openLayoutEditor(fileName);
            // A null editor is treated as a missing file. The message puts the file name on its
            // own line before the two resource strings.
            if (opened == null) {
                // Missing file
                String msg = fileName + '\n' +
                ResourceManager.getString("layoutmru.filenotexist1") + '\n' + 
                ResourceManager.getString("layoutmru.filenotexist2");

                // getWindowAncestor gives null when the source is not inside a window, and the
                // dialog then has no owner window.
                Window parent = null;
                if (e.getSource() instanceof Component) {
                    parent = SwingUtilities.getWindowAncestor((Component)e.getSource());
                }
                MJOptionPane.showMessageDialog(parent, msg, "GUIDE", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
