/*
 * Table model for the array editor in which every cell is editable; it exposes the column
 * identifiers so that DAArrayEditor can rebuild the data after dropping a column.
 */
package com.mathworks.toolbox.dastudio.arrayEditor;

import com.mathworks.mwswing.MJTable;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class DAArrayEditorTableModel extends DefaultTableModel {
				private int colSize;
				private int rowSize;
				
				public DAArrayEditorTableModel(MJTable table,int rowSize, int colSize) 
				{ 
					super(rowSize,colSize);
					this.colSize=colSize;
					this.rowSize=rowSize;
				}
				/**
				 * This only records the count: the base class's resizing of row data never runs.
				 */
				public void setColumnCount(int columnCount) { 
					this.colSize = columnCount;
				} 
				public Vector getColumnIdentifiers() {
					return(columnIdentifiers);
				}
				public boolean isCellEditable(int row, int column) { 
					return true;
				}

			public void removeRow(int row) {
					dataVector.removeElementAt(row);
					fireTableRowsDeleted(row, row);
				
			}
}
