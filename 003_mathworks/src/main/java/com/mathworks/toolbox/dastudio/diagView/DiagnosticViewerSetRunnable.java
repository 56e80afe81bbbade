/*
 * Wraps one of three deferred table actions in a Runnable, and the constructor used decides which
 * one runs. The actions are clearing the rows and text area, forwarding a sort request to the
 * viewer interface, or installing a table model. run() tests delete, then dvUDD, then repopulate,
 * and falls through to a plain model swap. The sort variant is queued through
 * Matlab.whenMatlabReady by the table model's header click handler.
 */
package com.mathworks.toolbox.dastudio.diagView;

import javax.swing.JTable;

public class DiagnosticViewerSetRunnable
  implements Runnable
{
  private JTable table;
  private DiagnosticViewerTableModel model;
  private boolean repopulate;
  private DiagnosticViewerWindow dv;
  private DiagnosticViewerInterface dvUDD;
  private int dvUDDcol;
  /**
   * delete is set to 1 only by the clearing constructor and stays 0 under the other two.
   */
  private int delete;

  DiagnosticViewerSetRunnable(DiagnosticViewerInterface dvUDD, int dvUDDcol)
  {
    this.dvUDD = dvUDD;
    this.dvUDDcol = dvUDDcol;
  }

  DiagnosticViewerSetRunnable(DiagnosticViewerWindow dv, DiagnosticViewerTableModel model)
  {
    this.dv = dv;
    this.model = model;
    this.delete = 1;
  }

  /**
   * When repopulating, the header listener of the table's current model is detached here in the
   * constructor, before run installs the new model. That current model must already have run
   * addMouseListenerToHeaderInTable, because removeMouseListener uses the table that method
   * recorded.
   */
  DiagnosticViewerSetRunnable(DiagnosticViewerWindow dv, JTable table, DiagnosticViewerTableModel model, boolean repopulate)
  {
    if (repopulate) {
      ((DiagnosticViewerTableModel)table.getModel()).removeMouseListener();
    }
    this.model = model;
    this.table = table;
    this.repopulate = repopulate;
    this.dv = dv;
  }

  public void run()
  {
    if (this.delete == 1)
    {
      this.model.setNumRows(0);
      this.dv.setEmptyTextArea();
    }
    else if (this.dvUDD != null)
    {
      this.dvUDD.sortColumn(this.dvUDDcol);
    }
    else if (this.repopulate)
    {
      // The listener is attached before setModel so the new model has recorded this table, and the
      // columns are resized only once that model is in place.
      this.model.addMouseListenerToHeaderInTable(this.table);
      this.table.setModel(this.model);
      this.dv.resizeAllColumns();
    }
    else
    {
      // This path swaps in the model without attaching a header listener or resizing any columns.
      this.table.setModel(this.model);
    }
  }
}
