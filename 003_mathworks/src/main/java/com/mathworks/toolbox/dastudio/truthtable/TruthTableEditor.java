/*
 * Builds and shows the truth table editor window, with the predicate table editor above the action
 * table editor in a split pane and Ok, Apply, Cancel and Compile buttons below them. The buttons
 * and the window close button call the MATLAB function sf with a private command name and the
 * stored object id. The public getters let the MATLAB side read back either table as a string
 * array or one cell at a time. The constructor shows the window right away.
 */
package com.mathworks.toolbox.dastudio.truthtable;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class TruthTableEditor extends MJFrame implements ActionListener{

    private int                   _sfObjectId;
    private PredicateTableEditor  predTblEditor;
    private ActionTableEditor     actTblEditor;
    private MJButton        btnOk, btnApply, btnCancel, btnCompile;

    private static Matlab  fMatlab;
    private static String  matlabRoot;

    static {
       fMatlab = new Matlab();
       // Backslashes become forward slashes and a slash is appended, so a root of C:\matlab yields
       // "C:/matlab/".
       matlabRoot = Matlab.matlabRoot().replace('\\', '/') + new String("/");
    }

    static String getMatlabRoot() {
       return matlabRoot;
    }

    public TruthTableEditor(int sfObjectId, String[][] predTblArray,
                            String[][] actTblArray) {
       super("Truth Table Editor");

       this._sfObjectId = sfObjectId;

       // Add the predicate table
       if (predTblArray == null) {
          this.predTblEditor = new PredicateTableEditor();
       } else {
          this.predTblEditor = new PredicateTableEditor(predTblArray);
       }

       // Add the action table
       if (actTblArray == null) {
          this.actTblEditor = new ActionTableEditor();
       } else {
          this.actTblEditor = new ActionTableEditor(actTblArray);
       }

       initializeTTEditor();
    }

    private void initializeTTEditor() {
       JSplitPane editorPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
       editorPane.setTopComponent(this.predTblEditor.getEditorPanel());
       editorPane.setBottomComponent(this.actTblEditor.getEditorPanel());
       editorPane.setOneTouchExpandable(true);
       editorPane.setDividerSize(8);

       getContentPane().add(editorPane, BorderLayout.CENTER);

       JPanel panel = new JPanel();
       panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

       this.btnOk = new MJButton("Ok");
       this.btnOk.addActionListener(this);
       this.btnApply = new MJButton("Apply");
       this.btnApply.addActionListener(this);
       this.btnCancel = new MJButton("Cancel");
       this.btnCancel.addActionListener(this);
       this.btnCompile = new MJButton("Compile");
       this.btnCompile.addActionListener(this);

       panel.add(Box.createHorizontalGlue());
       panel.add(this.btnOk);
       panel.add(Box.createRigidArea(new Dimension(5, 0)));
       panel.add(this.btnApply);
       panel.add(Box.createRigidArea(new Dimension(5, 0)));
       panel.add(this.btnCancel);
       panel.add(Box.createRigidArea(new Dimension(20, 0)));
       panel.add(this.btnCompile);
       panel.add(Box.createHorizontalGlue());
       panel.setBorder(BorderFactory.createLoweredBevelBorder());

       getContentPane().add(panel, BorderLayout.SOUTH);

       addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent we) {
            closeEditor();
         }
       });

       setLocation(200, 200);
       // pack sizes the frame to its components' preferred sizes before it is shown.
       pack();
       setVisible(true);
    }

    public void actionPerformed(ActionEvent ae) {
       // Both tables stop editing first, so a value still being typed is finished before MATLAB is
       // asked to read the data.
       this.predTblEditor.stopEditing();
       this.actTblEditor.stopEditing();

       // Ok sends the update before closing, so the data request is issued before ui_destroyed and
       // before dispose.
       if (ae.getSource() == this.btnOk) {
          updateSfData();
          closeEditor();
       }

       if (ae.getSource() == this.btnApply) {
          updateSfData();
       }

       if (ae.getSource() == this.btnCancel) {
          closeEditor();
       }

       if (ae.getSource() == this.btnCompile) {
          // The update is sent before compile so the compile sees the current table contents.
          updateSfData();
          compileTruthTable();
       }
    }

   /*
   * Method called to retrieve the String[][] array corresponding to the
   * predicate table.
   */
   public String[][] getPredicateTableStringArray() {
      return this.predTblEditor.getStringArray();
   }


   /*
   * Method called to retrieve the value at row, col from the predicate
   * table.
   */
   public String getPredicateTableCellValue(int row, int col) {
      return this.predTblEditor.getCellValue(row, col);
   }

   /*
   * Method called to retrieve the String[][] array corresponding to the
   * action table.
   */
   public String[][] getActionTableStringArray() {
      return this.actTblEditor.getStringArray();
   }


   /*
   * Method called to retrieve the value at row, col from the action table.
   */
   public String getActionTableCellValue(int row, int col) {
      return this.actTblEditor.getCellValue(row, col);
   }

   public void closeEditor() {
      // Also runs from windowClosing, so closing the window from its frame sends the same
      // ui_destroyed notice before dispose.
      Object[] args = new Object[4];

      args[0] = "Private";
      args[1] = "truth_table_man";
      args[2] = "ui_destroyed";
      args[3] = new Integer(this._sfObjectId);

      // Passing a null observer means no completion callback is registered for this call.
      fMatlab.feval("sf", args, (CompletionObserver) null);

      dispose();
   }

   public void updateEditor(String[][] predTblArray, String[][] actTblArray) {
   }

   public void setBusyCursor(boolean yesNo) {
      if (yesNo) {
         // Sets a wait cursor when true and the default cursor when false.
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
      } else {
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
   }

   private void updateSfData() {
      Object[] args = new Object[4];

      args[0] = "Private";
      args[1] = "truth_table_man";
      args[2] = "update_data";
      args[3] = new Integer(this._sfObjectId);

      fMatlab.feval("sf", args, (CompletionObserver) null);
   }

   private void compileTruthTable() {
      Object[] args = new Object[4];

      args[0] = "Private";
      args[1] = "truth_table_man";
      args[2] = "compile";
      args[3] = new Integer(this._sfObjectId);

      fMatlab.feval("sf", args, (CompletionObserver) null);
   }
}
