/*
 * A Swing panel that edits the layout area's ruler, grid and guide settings live and can roll them
 * back. The constructor builds four check boxes, a grid-size combo box and an OK/Cancel bar, then
 * registers with the layout area's grid so that snap-to-grid changes made elsewhere update the
 * snap box. While the panel is visible, itemStateChanged pushes each control change straight to
 * both rulers and the grid. OK only hides the window; Cancel hides it and restores whatever
 * updateState last recorded, so updateState should run each time before the panel is shown.
 */
package com.mathworks.toolbox.matlab.guide.gridrulerguide;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/******************************************************************
* 
* Class to provide the visual properties of a dialog that has
* check boxes for showing rulers, showing guides, showing the
* grid and snapping to grid. Also contains a popup 
* for grid size.
*
*******************************************************************/
public final class GridDialog extends MJPanel implements ActionListener, ItemListener, LayoutGridTarget
{
  private LayoutArea          fLayoutArea;
  private LayoutRuler         fHRuler;
  private LayoutRuler         fVRuler;
  private MJCheckBox          fShowGridCB;
  private MJCheckBox          fSnapGridCB;
  private MJCheckBox          fShowRulersCB;
  private MJCheckBox          fShowGuidesCB;
  private MJComboBox         fGridPopup;
  /**
   * The snapshot taken by updateState; Cancel in actionPerformed compares the live settings
   * against these and restores any that differ.
   */
  private boolean             fShowRulersState;
  private boolean             fShowGridState;
  private boolean             fShowGuidesState;
  /**
   * The width is read back from the horizontal ruler, not from the grid; both are always set
   * together here.
   */
  private int                 fGridWidthState;
  private boolean             fSnapGridState;
      
  public GridDialog(LayoutArea argLayoutArea) 
  {
    super();
    fLayoutArea = argLayoutArea;
    // Both rulers are kept in step on every change, but only the horizontal one is read when
    // taking or comparing state.
    fHRuler = fLayoutArea.getHRuler();
    fVRuler = fLayoutArea.getVRuler();
    setLayout(new BorderLayout());
    
    //Create the 'Cancel' button.
    MJButton closeButton = new MJButton(ResourceManager.getString("button.cancel"));
    closeButton.setName("CANCEL_BTN");
    closeButton.addActionListener(this);
    // These command strings must match the ones tested in actionPerformed.
    closeButton.setActionCommand("Cancel");

    MJButton okButton = new MJButton(ResourceManager.getString("button.ok"));
    okButton.setName("OK_BTN");
    okButton.addActionListener(this);
    okButton.setActionCommand("OK");

    JPanel southPanel = ButtonBarFactory.buildOKCancelBar(okButton, closeButton);
    southPanel.setBorder(Borders.createEmptyBorder("0dlu, 0dlu, 4dlu, 4dlu"));
    add(southPanel, BorderLayout.SOUTH);

    // create the check box and then its change listener
    fShowRulersCB = new MJCheckBox(ResourceManager.getString("checkbox.show_rulers"));
    fShowRulersCB.setName("SHOW_RULERS");
    fShowRulersCB.addItemListener(this);

    fShowGuidesCB = new MJCheckBox(ResourceManager.getString("checkbox.show_guides"));
    fShowGuidesCB.setName("SHOW_GUIDES");
    fShowGuidesCB.addItemListener(this);
 
    fShowGridCB = new MJCheckBox(ResourceManager.getString("checkbox.show_grid"));
    fShowGridCB.setName("SHOW_GRID");
    fShowGridCB.addItemListener(this);
    
    MJLabel gridWidthLabel = new MJLabel(ResourceManager.getString("label.grid_size"));
    
    fGridPopup = new MJComboBox();
    fGridPopup.setName("GRID_SIZE");
    // The popup must be filled first, because setSelectedGridWidth looks the width up in the
    // model, and the listener is added only afterwards so this initial selection does not reach
    // itemStateChanged.
    buildPopup();
    setSelectedGridWidth(fLayoutArea.getGrid().getGridWidth());
    fGridPopup.addItemListener(this);
    
    fSnapGridCB = new MJCheckBox(ResourceManager.getString("checkbox.snap_to_grid"));
    fSnapGridCB.setName("SNAP_TO_GRID");
    fSnapGridCB.addItemListener(this);
    setMinimumSize(new Dimension(300,200));

    // Layout the panel.
    FormLayout layout = 
    new FormLayout(
        "8dlu, p, 4dlu, p, 8dlu",
        "p, 4dlu, p, 4dlu, p, 4dlu, p, 4dlu, p");
    
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Full-width items span columns 2 to 4; controls sit on the odd rows, with 4dlu gaps between
    // them.
    builder.add(fShowRulersCB, cc.xyw(2,1,3));

    builder.add(fShowGuidesCB, cc.xyw(2,3,3));
    
    builder.add(fShowGridCB, cc.xyw(2,5,3));

    builder.add(gridWidthLabel, cc.xy(2,7)); 
    builder.add(fGridPopup, cc.xy(4,7));

    builder.add(fSnapGridCB, cc.xyw(2,9,3));

    builder.setDefaultDialogBorder();
    add(builder.getPanel(), BorderLayout.CENTER);

    // register for the grids change events
    fLayoutArea.getGrid().addLayoutGridTarget(this);
  }

  /**
   * Copies the current ruler, grid and guide settings into the snapshot fields and sets the
   * controls to match them.
   */
  public void updateState()
  {
    // remember the current state of the dialog
    fShowRulersState = fHRuler.getRulerState();
    fShowRulersCB.setSelected(fShowRulersState);
    
    fShowGridState = fLayoutArea.getGrid().getShowGrid();
    fShowGridCB.setSelected(fShowGridState);
    
    fShowGuidesState = fLayoutArea.getGrid().getShowGuides();
    fShowGuidesCB.setSelected(fShowGuidesState);
    
    fGridWidthState = fHRuler.getGridWidth();
    setSelectedGridWidth(fGridWidthState);
    
    fSnapGridState = fLayoutArea.getGrid().getSnapToGrid();
    fSnapGridCB.setSelected(fSnapGridState);

    fShowRulersCB.requestFocusInWindow();
  }

  /******************************************************************
   *
   * Sets the selected item of the Grid Size popup based on the passed
   * in grid size, if that size is one of the popup's items.
   *
   *******************************************************************/
  private void setSelectedGridWidth(int argGridWidth) 
  {
    // Popup items are strings, so the width is matched as text: 50 selects "50", but 55 matches
    // nothing and leaves the current selection unchanged.
    String text = String.valueOf(argGridWidth);
    DefaultComboBoxModel model = (DefaultComboBoxModel) fGridPopup.getModel();
    if (model.getIndexOf(text) >= 0)
      model.setSelectedItem(text);
  }

  private void buildPopup() 
  {
    // Index i holds (i+1)*10, which itemStateChanged relies on to turn the selected index back
    // into a width.
    final String[] items =  {"10", "20", "30", "40", "50", 
                             "60", "70", "80", "90", "100",
                             "110", "120", "130", "140", "150", 
                             "160", "170", "180", "190", "200"};
    DefaultComboBoxModel model = new DefaultComboBoxModel(items);
    fGridPopup.setModel(model);
  }

  public void itemStateChanged(ItemEvent e) 
  {

    // Item events fired while the panel is not visible are not applied to the layout.
    if (!isVisible())
      return;
    
    ItemSelectable selectable = e.getItemSelectable();
    if (selectable instanceof MJCheckBox)
    {
      // Identity comparison decides which setting the changed box controls.
      MJCheckBox check = (MJCheckBox) selectable;
      if (check == fShowRulersCB)
      {
        fHRuler.setRulerState(fShowRulersCB.isSelected());
        fVRuler.setRulerState(fShowRulersCB.isSelected());

        // resize the scrollpane
        fLayoutArea.resizeScroller();
      }
      else if (check == fShowGridCB)
      {
        fLayoutArea.getGrid().setShowGrid(fShowGridCB.isSelected());
        // repaint(2) asks for a repaint within 2 milliseconds.
        fLayoutArea.repaint(2);
      }
      else if (check == fShowGuidesCB)
      {
        fLayoutArea.getGrid().setShowGuides(fShowGuidesCB.isSelected());
        fLayoutArea.repaint(2);
      }
      else if (check == fSnapGridCB)
      {
      // The grid notifies its targets, including this panel, but snapToGridChanged then sets the
      // box to the value it already has.
      fLayoutArea.getGrid().setSnapToGrid(fSnapGridCB.isSelected());
      }
    }
    else if (selectable instanceof MJComboBox)
    {
      // popup items are the multiples of 10, starting at 10
      int currentGridSize = (fGridPopup.getSelectedIndex() + 1) * 10;      
      // Index 0 gives 10 and index 19 gives 200; the same width goes to both rulers and the grid
      // so ticks and grid lines line up.
      fHRuler.setGridWidth(currentGridSize);
      fVRuler.setGridWidth(currentGridSize);
      fLayoutArea.getGrid().setGridWidth(currentGridSize);
      // repaint the grid lines and rulers
      fLayoutArea.repaint(2);
      fHRuler.repaint(2);
      fVRuler.repaint(2);
    }
  }
      
  // events for the OK an Cancel buttons
  public void actionPerformed(ActionEvent ev) 
  {
    final String command = ev.getActionCommand();

    // Handle "OK" button
    if (command.equals("OK"))
    {
      // The changes were already applied as the controls changed, so OK has nothing to commit.
      SwingUtilities.windowForComponent(this).setVisible(false);
    }
    // Handle "Cancel" button
    else if (command.equals("Cancel"))
    {
      // close the dialog
      SwingUtilities.windowForComponent(this).setVisible(false);

      // Reset the dialog to previous state saved before it was put up
      int repaintIt = 0;
      // Flags collect what the restore needs, so each redraw is issued at most once however many
      // settings are rolled back.
      int repaintWindows = 0;
      int doResize = 0;


      // Only settings that differ from the snapshot are restored, which also avoids writing
      // unchanged preferences.
      if (fShowRulersState != fHRuler.getRulerState())
      {
        fHRuler.setRulerState(fShowRulersState);
        fVRuler.setRulerState(fShowRulersState);
        // A ruler visibility change needs the scroller resized, which takes the place of the
        // repaints below.
        doResize = 1;
      }

      if (fShowGridState != fLayoutArea.getGrid().getShowGrid())
      {
        fLayoutArea.getGrid().setShowGrid(fShowGridState);
        repaintIt = 1;
      }

     if (fShowGuidesState != fLayoutArea.getGrid().getShowGuides())
     {
        fLayoutArea.getGrid().setShowGuides(fShowGuidesState);
        repaintIt = 1;
     }

      // As in updateState, the horizontal ruler's width is the one compared.
      if (fGridWidthState != fHRuler.getGridWidth())
      {
        fHRuler.setGridWidth(fGridWidthState);
        fVRuler.setGridWidth(fGridWidthState);
        fLayoutArea.getGrid().setGridWidth(fGridWidthState);

        // A width change also needs the rulers redrawn, not only the layout area.
        repaintWindows = 1;
        repaintIt = 1;
      }


      // Restoring snap through the grid also notifies its targets.
      if (fSnapGridState != fLayoutArea.getGrid().getSnapToGrid())
      {
        fLayoutArea.getGrid().setSnapToGrid(fSnapGridState);
      }

      // if the visibility of the rulers changed then we need to 
      // to adjust the scroller
      if (doResize != 0) {
        // resize the scrollpane
        fLayoutArea.resizeScroller();
      }
      else {
        // These repaints are issued only when no resize was done.
        if (repaintIt != 0) {
          fLayoutArea.repaint(2);
        }
        if (repaintWindows != 0) {
          fHRuler.repaint(2);
          fVRuler.repaint(2);
        }
      }
    }
  }


  /**************************************************************
   *
   * Implements the LayoutGridTarget interface
   *
   **************************************************************/
  public void snapToGridChanged(boolean snaptogrid) 
  {
    // Called by the grid once on registration and again on each snap-to-grid change.
    fSnapGridCB.setSelected(snaptogrid);
  }
}
