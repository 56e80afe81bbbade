/*
 * Backs the diagnostic viewer's JTable and turns header mouse events into viewer actions.
 * addMouseListenerToHeaderInTable records the table and hangs one listener on its header. A single
 * left click queues a sort of the clicked model column on the viewer interface, and a right press
 * shows the window's visibility popup. removeMouseListener detaches that listener from the
 * recorded table, so it must come after the add call.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.Matlab;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Five read-only columns, with icons in column 0. Each instance keeps its own tableView, viewer
 * and viewerUDD.
 */
class DiagnosticViewerTableModel extends DefaultTableModel
{
  MouseAdapter listMouseListener;
  private JTable tableView;
  private DiagnosticViewerWindow viewer;
  private DiagnosticViewerInterface viewerUDD;
  /**
   * One bundle is shared by all instances. Column n's header uses the key diagView.table.header
   * plus n, so column 3 reads diagView.table.header3.
   */
  private static ResourceBundle res = ResourceBundle.getBundle("com.mathworks.toolbox.dastudio.diagView.resources.RES_diagViewer");

  public DiagnosticViewerTableModel(DiagnosticViewerWindow diagnosticViewer)
  {
    // Starts with zero rows and five columns, matching the fixed count from getColumnCount.
    super(0, 5);
    viewer = diagnosticViewer;
  }

  public Class getColumnClass(int column)
  {
    switch (column)
    {
    case 0:
      return ImageIcon.class;
    }
    // Other columns fall back to DefaultTableModel, which reports Object.
    return super.getColumnClass(column);
  }

  public void setDiagnosticViewer(DiagnosticViewerWindow diagnosticViewer) {
    viewer = diagnosticViewer;
  }

  public String getColumnName(int column)
  {
    if (column != 0) {
      return res.getString("diagView.table.header" + column);
    }
    // Column 0 gets a single-space header instead of a bundle lookup, so no header0 key is needed.
    return " ";
  }

  public int getColumnCount()
  {
    return 5;
  }

  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  public void removeRow(int row)
  {
    // Removes straight from dataVector and fires a deletion for that one row. An out-of-range row
    // throws from removeElementAt before any event fires.
    this.dataVector.removeElementAt(row);
    this.fireTableRowsDeleted(row, row);
  }

  public void removeMouseListener()
  {
    tableView.getTableHeader().removeMouseListener(this.listMouseListener);
  }

  public void addMouseListenerToHeaderInTable(JTable table)
  {
    tableView = table;
    tableView.setColumnSelectionAllowed(false);
    this.listMouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        if (SwingUtilities.isLeftMouseButton(event)) {
          // The click x is mapped to a view column and then to a model column, so sorting still
          // targets the right data after columns are reordered. A click past the last column
          // yields -1, and the check below filters it out.
          int viewColumn = DiagnosticViewerTableModel.this.tableView.getColumnModel().getColumnIndexAtX(event.getX());

          int modelColumn = DiagnosticViewerTableModel.this.tableView.convertColumnIndexToModel(viewColumn);
          if ((event.getClickCount() == 1) && (modelColumn != -1)) {
            // The viewer interface is fetched again on each click. The sort then runs later
            // through whenMatlabReady rather than on the event thread.
            DiagnosticViewerTableModel.this.viewerUDD = DiagnosticViewerTableModel.this.viewer.getUDDDiagnosticViewer();
            // the UDD side expects 1-based column numbers
            Matlab.whenMatlabReady(new DiagnosticViewerSetRunnable(DiagnosticViewerTableModel.this.viewerUDD, modelColumn + 1));
          }
        }
      }

      public void mousePressed(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
          // The window holding the table is cast to DiagnosticViewerWindow, and its visibility
          // popup opens at the press point.
          DiagnosticViewerWindow window = (DiagnosticViewerWindow)SwingUtilities.windowForComponent(DiagnosticViewerTableModel.this.tableView);

          JPopupMenu popupMenu = window.getVisibPopupMenu();
          popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
      }
    };
    // The listener sits on the header, not the table body, so only header clicks sort or open the
    // popup.
    tableView.getTableHeader().addMouseListener(this.listMouseListener);
  }
}
