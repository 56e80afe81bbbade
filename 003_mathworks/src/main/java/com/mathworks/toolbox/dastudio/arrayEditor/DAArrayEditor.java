package com.mathworks.toolbox.dastudio.arrayEditor;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

/**
 * Frame for editing an array of values in a resizable table.
 */

public class DAArrayEditor extends MJFrame { 
    private MJTable table;
    private DAArrayEditorTableModel model;
    private DAArrayEditorInterface uddInterface;
    private JTextField valueField;
    private JTextField rowSizeField;
    private JTextField colSizeField;
    private JButton idok = new JButton();
    private JButton idcancel = new JButton();
    // Rows and columns that a smaller size removed, the last removed at the end. A larger size puts
    // them back first, so typing "12" over 10 rows, which passes through "1", keeps the values.
    private final Vector<Vector> removedRows = new Vector<>();
    private final Vector<Object[]> removedColumns = new Vector<>();

    /**
     * This <code>KeyListener</code> controls what happens when the Enter key
     * is pressed: the text of the value field is printed.
     */
	private class KeyHandler extends KeyAdapter
    {
		/**
		 * Only the Enter key acts.
		 */
		public void keyPressed ( KeyEvent e )
		{
			boolean enterPressed = e.getKeyCode () == KeyEvent.VK_ENTER;
			if (enterPressed)
			{
				// read value out of field and print it
				String valueName = valueField.getText ();
				System.out.println ("Please be right %s" + valueName);
			}
		}
	} // end class KeyHandler

    /**
     * The table starts with 1 row and 5 columns.
     */
    public DAArrayEditor(DAArrayEditorInterface uddInterface) {
       this.uddInterface = uddInterface;
  
       //  OK cancel buttons
       idok.setText ("OK");
	   idok.addActionListener(new ActionListener() {
	 	public void actionPerformed(ActionEvent e) {
			// The OK button ends a cell edit still open, then sends the table as String[][] to saveTableValues.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			String[][] stringValues = getValues();
			DAArrayEditor.this.uddInterface.saveTableValues(stringValues);
		}
	    });
		
        idcancel.setText ("Cancel");
	   idcancel.addActionListener(new ActionListener() {
	 	public void actionPerformed(ActionEvent e) {
				System.out.println(" Inside Cancel button listener " + "\n");
		}
	    });
        JPanel  buttonPanel = new JPanel ();
	buttonPanel.add (idok);
	buttonPanel.add (idcancel);

	// The text field
	valueField = new JTextField ();
	valueField.setColumns (10);
	valueField.addKeyListener (new KeyHandler ());
	JLabel  valueLabel =
	    new JLabel ("Value");
	valueLabel.setLabelFor (valueField);
	JLabel  sizeLabel =
	    new JLabel ("Size");

	// resize
	rowSizeField = new JTextField ();
	class RowSizeListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
				String rowText = rowSizeField.getText();
				try {
					int sizes = Integer.parseInt(rowText);
					int tabrows = table.getRowCount(); 
					DAArrayEditorTableModel tableModel =
	    				(DAArrayEditorTableModel) table.getModel();
					// Rows are only appended or removed at the end, so existing rows keep their
					// values. Example: 2 rows and "5" appends 3 rows, removed ones first, then
					// empty ones. Text that is not a number only beeps.
					if(tabrows < sizes) {
						int difference  = sizes-tabrows;
						for(int n =0; n < difference; n++) {
							if (removedRows.isEmpty())
	    						tableModel.insertRow(tableModel.getRowCount(), new Object[] {""});
							else
								tableModel.insertRow(tableModel.getRowCount(), removedRows.remove(removedRows.size()-1));
					}
				}else {
					int difference  = tabrows-Math.max(sizes, 0);
					for(int n =0; n < difference; n++) {
						removedRows.add((Vector) tableModel.getDataVector().get(tableModel.getRowCount()-1));
						tableModel.removeRow(tableModel.getRowCount()-1);
					}
				}
				}
				catch(NumberFormatException exception) {
					Toolkit.getDefaultToolkit().beep();
				}
		
			}
			public void removeUpdate(DocumentEvent e)
    		{
				 String str = rowSizeField.getText();
				 if(str.length() == 0){
						Toolkit.getDefaultToolkit().beep();
				 } else
	    				insertUpdate(e);
    		}
 
			public void changedUpdate(DocumentEvent e)
    		{
			}

	}
	rowSizeField.getDocument().addDocumentListener( new RowSizeListener());
	rowSizeField.setColumns (7);
	sizeLabel.setLabelFor (rowSizeField);
	JLabel  byLabel =    // Always By label
	    new JLabel ("By");
	colSizeField = new JTextField ();
	class ColumnSizeListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
				String columnText = colSizeField.getText();
				try {
					int sizes = Integer.parseInt(columnText); // e.g  adding 3 columns
					int tabcols = table.getColumnCount(); 
					// Columns are added or removed at the right-hand end only, removed ones coming
					// back first. Example: 5 columns and "3" removes the last visible column twice.
					if(tabcols < sizes) {
						int difference  = sizes-tabcols;
						for(int n =0; n < difference; n++) {
							betterAddColumn(table," ", removedColumns.isEmpty() ? new Object[] {""}
									: Arrays.copyOf(removedColumns.remove(removedColumns.size()-1), table.getRowCount())); 
						}
					}
					else {
						for(int n =0; n < tabcols-Math.max(sizes, 0); n++) {
							Object[] values = new Object[table.getRowCount()];
							for (int r = 0; r < values.length; r++)
								values[r] = table.getValueAt(r, table.getColumnCount()-1);
							removedColumns.add(values);
	    					removeColumnAndData(table,table.getColumnCount()-1);
						}
					}
				}
				catch(NumberFormatException exception) {
					Toolkit.getDefaultToolkit().beep();
				}
			}

			/**
			 * Clearing the field beeps and leaves the column count unchanged. Any other deletion
			 * resizes as if the text had been typed.
			 */
			public void removeUpdate(DocumentEvent e)
    		{
				 String str = colSizeField.getText();
				 if(str.length() == 0)
						Toolkit.getDefaultToolkit().beep();
				 else
	    				insertUpdate(e);
    		}
 
			public void changedUpdate(DocumentEvent e)
    		{
			}

	}
	colSizeField.getDocument().addDocumentListener( new ColumnSizeListener());
	colSizeField.setColumns (7);
	byLabel.setLabelFor (colSizeField);

	// the values panel
	JPanel  valuesPanel = new JPanel ();
	valuesPanel.add (valueLabel);
	valuesPanel.add (valueField);
	valuesPanel.add (sizeLabel);
	valuesPanel.add (rowSizeField);
	valuesPanel.add (byLabel);
	valuesPanel.add (colSizeField);

	addWindowListener (new WindowAdapter ()
	{
	    public void windowClosing ( WindowEvent e )
	    {
				System.out.println ("Hello close");
	    }
	});


	model = new DAArrayEditorTableModel(table, 1, 5);
	table = new MJTable(model);
	// Keep auto-creation off: betterAddColumn throws IllegalStateException otherwise, because
	// columns are added to the column model by hand.
	table.setAutoCreateColumnsFromModel(false);
	JPanel contentPane = new JPanel ();
	contentPane.setLayout (new BorderLayout ());
	contentPane.add (valuesPanel,     BorderLayout.NORTH);
	contentPane.add (table,           BorderLayout.CENTER);
	contentPane.add (buttonPanel,     BorderLayout.SOUTH);
	getContentPane ().add (contentPane);
	setSize (600, 400);

	// center the display on the screen
	Dimension  paneSize = getToolkit ().getScreenSize ();
	Dimension  windowSize = getSize ();
	setBounds(
   	    paneSize.width / 2  -  windowSize.width / 2,
   	    paneSize.height / 2  -  windowSize.height / 2,
   	    windowSize.width,
   	    windowSize.height);
    }
	/**
	 * The result is indexed [row][column] in view order, and each cell is stored as its toString
	 * text.
	 */
	public String[][] getValues() {

		int columnCount = table.getColumnCount();
		int rowCount = table.getRowCount();
		String stringValues[][] = new String[rowCount][columnCount];
		System.out.println("no cols \n" + columnCount);
		System.out.println("no rows \n" + rowCount);

		
		for(int i=0; i<=(rowCount-1); i++) {
			for(int j=0; j<=(columnCount-1); j++) {	
				System.out.println("Val is " + table.getValueAt(i,j));
				stringValues[i][j] = table.getValueAt(i,j) == null ? "" : (table.getValueAt(i,j)).toString();
			}
		}
		return (stringValues);	

	}
	
	/**
	 * The new TableColumn gets a model index equal to the current model column count, which is the
	 * index the model gives the column added below.
	 */
	public void betterAddColumn(JTable table, Object columnIdentifier, Object[] value){
        //Cast the JTable Model to DAArrayEditorTableModel.
		DAArrayEditorTableModel tableModel = (DAArrayEditorTableModel) table.getModel();

        //Create a TableColumn with the value.
        TableColumn column = new TableColumn(tableModel.getColumnCount());
        if(table.getAutoCreateColumnsFromModel ( )){
            throw new IllegalStateException ( );
        }else{
            column.setHeaderValue(columnIdentifier);
            //Add the column to the JTable Column-Model.
            table.addColumn(column);
            //Add the identifer to the JTable's TableModel.
        	tableModel.addColumn( columnIdentifier.toString(), value );
		}
    }
	/**
	 * Removes rows from the last one down to zero and leaves the columns in place.
	 */
	public void emptyTableData() {
		DAArrayEditorTableModel tableModel = (DAArrayEditorTableModel) table.getModel();
		for (int i = tableModel.getRowCount(); i > 0; i--) {
			tableModel.removeRow(tableModel.getRowCount()-1);
		}
	}

	/**
	 * Row 0 is reused and each later row is appended first, so the table must start with exactly
	 * one row. Cells are addressed by view column j.
	 */
	public void populate(double mydata[][]) {
		DAArrayEditorTableModel tableModel = (DAArrayEditorTableModel) table.getModel();
			
				for (int i=0;i<mydata.length;i++) {
					 	if (i != 0 )
							tableModel.insertRow(tableModel.getRowCount(), new Object[] {""});
						for (int j=0;j<mydata[i].length;j++) {
							table.setValueAt(String.valueOf(mydata[i][j]),i,j);
					}
				}
	}
	/**
	 * Writes the values across row 0, one per column.
	 */
	public void populate(double mydata[]) {
				for (int i=0;i<mydata.length;i++) {
					 		System.out.println("Value is %f"+mydata[i]);
							table.setValueAt(String.valueOf(mydata[i]),0,i);
					}
	}
	
	/**
	 * Takes a view column index, maps it to the model index, and removes that column's header and
	 * the cell from every row.
	 */
	public void removeColumnAndData( JTable table, int vColIndex) {
		    DAArrayEditorTableModel model = (DAArrayEditorTableModel) table.getModel();
		    TableColumn col = table.getColumnModel().getColumn(vColIndex);
		    int columnModelIndex = col.getModelIndex();
		    Vector data = model.getDataVector();
		    Vector colIds = model.getColumnIdentifiers();

		    // Remove the column from the table
		    table.removeColumn( col );

		    // Remove the column header from the table model
		    colIds.removeElementAt( columnModelIndex );

		    // Remove the column data
		    for (int r=0; r<data.size(); r++) {
		      Vector row = (Vector)data.get(r);
		      row.removeElementAt( columnModelIndex );
		    }
		    model.setDataVector( data, colIds );

		    // Correct the model indices in the TableColumn objects
		    // by decrementing those that are to the right of the deleted column
		    Enumeration cols = table.getColumnModel().getColumns ();
		    for ( ; cols.hasMoreElements (); ) {
		      TableColumn c = (TableColumn)cols.nextElement();
		      if (c.getModelIndex() >= columnModelIndex) {
			c.setModelIndex(c.getModelIndex()-1);
		      }
		    }
		    model.fireTableStructureChanged();
  	}
}
