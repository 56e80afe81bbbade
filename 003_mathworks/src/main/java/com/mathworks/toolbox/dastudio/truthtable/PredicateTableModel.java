package com.mathworks.toolbox.dastudio.truthtable;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

// This PredicateTableModel extends AbstractTableModel, a model which represents
// the predicate table for OBR. Currently the PredicateTableModel uses a hashtable
// to store the data.  The key of the hashtable is a string "row number, column 
// number"; the hashed data is the value of this cell.  
// In this hashtable, predicate terms starts from the first column, action 
// terms start from column index 4 (the first four columns are row index 
// column, predicate description column, label column, and code column), the
// last row is reserved for the action terms code.
class PredicateTableModel extends AbstractTableModel
{
	// _numRows, _numCols are self explanatory.
	// _data is the hashtable holds the predicate table data.
    // _columnModel is this TableColumnModel for this TableModel.
	private int _numRows;
	private int _numCols;
	/**
	 * _data holds only trimmed, non-empty strings keyed "row,column"; an absent key is an empty
	 * cell. Column 0 holds the row numbers written by updateRowHeaderIndex.
	 */
	private Hashtable _data;
        private TableColumnModel _columnModel;
        private DefaultTableCellRenderer _defaultRenderer;
        private DefaultCellEditor _defaultEditor;

	// Three constructors of PredicateTableModel
        //
        // This constructor loads the data (which is an array of String) into the
        // predicate table model. the last row of this String array should be the
        // action term
	public PredicateTableModel(String[][] obrMapping) {
	    super();
	    // The array needs at least one row, and every row must be at least as long as the first;
	    // extra entries are ignored. Array column j-1 goes to model column j.
	    _numRows = obrMapping.length;
	    _numCols = obrMapping[0].length + 1;

	    _data = new Hashtable();

	    for(int i = 0; i < _numRows; i++) {
		for(int j = 1; j < _numCols; j++) {
		    setValueAt(obrMapping[i][j-1],i,j);
		}
	    }

	    // initialize the model
	    initializeTableModel();
	}
	
        // Construct an empty predicate table model. If any of the input args is
        // less than the minimum required value, then set it to the minimum.
	public PredicateTableModel(int numRows, int numCols) {
	    super();
	    // At the minimum, there should be two rows; fewer than four columns
            // fall back to the four fixed columns plus one action column.
	    _numRows =  numRows < 2 ? 2 : numRows;
	    // A request of exactly 4 keeps 4 columns, which leaves no action column.
	    _numCols = numCols < 4 ? 5 : numCols;
	    
	    _data = new Hashtable();
	    
	    // initialize the model
	    initializeTableModel();
	}
     
        public PredicateTableModel() {
	    super();
            
	    _numRows = 2;
	    _numCols = 5;

	    _data = new Hashtable();
	    
	    // initialize the model
            initializeTableModel();
	}

        /**
         * Must run after _numRows, _numCols and _data are set, as it writes row numbers and
         * action-row cells into _data. With the array constructor this overwrites the last row's
         * first three columns.
         */
        private void initializeTableModel() {
            TableCellRenderer textAreaRenderer = new TextAreaRenderer();
            TableCellEditor textAreaEditor = new TextAreaEditor();

            // Initialize the TableColumnModel and the default cell renderers/editor.
            _columnModel = new DefaultTableColumnModel();
            _defaultRenderer = new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean selected, boolean focused, int row, int column)
                    {
                        JLabel label = (JLabel)super.getTableCellRendererComponent(table,value,selected,focused,row,column);
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                        return label;
                    }
                };
            _defaultEditor = new DefaultCellEditor(new JTextField());

            // Add the TableColumn to this TableColumnModel
            // First the row header column.
            TableColumn tcol = new TableColumn(0,30,new RowHeaderRenderer(),null);
            tcol.setHeaderValue(" ");
            _columnModel.addColumn(tcol);

            // Then predicate description column.
            tcol = new TableColumn(1,160,textAreaRenderer,textAreaEditor);
            tcol.setHeaderValue("Predicate Description");
            _columnModel.addColumn(tcol);

            // Then predicate Label column.
            tcol = new TableColumn(2,80,_defaultRenderer, _defaultEditor);
            tcol.setHeaderValue("Label");
            _columnModel.addColumn(tcol);

            // Then predicate code column.
            tcol = new TableColumn(3,160,textAreaRenderer,textAreaEditor);
            tcol.setHeaderValue("Predicate Code");
            _columnModel.addColumn(tcol);

            // Add the action column and cell renderer/editor.
            for (int i = 4; i < _numCols; i++)
            {
                tcol = new TableColumn(i,50, _defaultRenderer, _defaultEditor);
                // Action headers count from T1: column 4 is "T1", column 6 is "T3".
                tcol.setHeaderValue("T" + (i - 3));
                _columnModel.addColumn(tcol);
            }

	    // Update the cells in the first column (the row index column), clear the 
            // cells in the predicate description column and the label column
            // of the last row (which is reserved for the action terms).
	    updateRowHeaderIndex(0);
	    setValueAt(null,_numRows - 1,1);
	    setValueAt(null,_numRows - 1,2);
	    
            // Enter "Action Labels" in the (_numRows - 1)'th row in the code column.
            setValueAt("Action Labels",_numRows - 1,3);
        }

        
        // Methods for TableColumnModel
        //
        public TableColumnModel getColumnModel() {
            return _columnModel;        
        }
	
        // Methods for TableModel.
        //
        public int getColumnCount() {
	    return _numCols;
	}

	public int getRowCount() {
	    return _numRows;
	}


	public String getColumnName(int column) {
	    if(column >= _numCols) {
                System.out.println("Warning: getColumnName(idx), idx exceeds the max column index.");
		return null;
	    }
            
	    // The column-model position equals the model index here, since reordering is disabled in
	    // the editor and every structural change renumbers the columns.
	    return (String)_columnModel.getColumn(column).getHeaderValue();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    Object hashKey = getHashKey(rowIndex, columnIndex);
	    return _data.get(hashKey);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    // Null and blank strings delete the key, so only trimmed, non-empty text is stored; a
	    // non-String value throws ClassCastException.
	    if(aValue == null) {
		_data.remove(getHashKey(rowIndex, columnIndex));
		return;
	    }

	    String value = ((String)aValue).trim();
	    if(value.length() <=0) {
		_data.remove(getHashKey(rowIndex, columnIndex)); 
	    }
	    else {
		Object hashKey = getHashKey(rowIndex, columnIndex);
		_data.put(hashKey, value);
	    }
	}

	private Object getHashKey(int rowIndex, int columnIndex) {
            // Hashtable keys compare by content, so a freshly built string finds an existing
            // entry.
            return new String(rowIndex + "," + columnIndex);
	}

	private void updateColumnHeaderIndex(int start) {
            // Keeps each column's model index equal to its position and its header at "T" + (index
            // - 3). _numCols must already be updated, because the loop reads the column model up
            // to _numCols.
            for(int i = start; i < _numCols; i++)
            {
                TableColumn tcol = _columnModel.getColumn(i);
                tcol.setModelIndex(i);
                tcol.setHeaderValue("T" + (i - 3));
            }
        }

	private void updateRowHeaderIndex(int start) {
            // Predicate rows get 1-based numbers and the action row gets an empty string; 4 rows
            // give "1", "2", "3", "".
            for(int i = start; i < _numRows - 1; i++)
            {
                _data.put(getHashKey(i,0), String.valueOf(i + 1));
            }
            _data.put(getHashKey(_numRows - 1, 0), "");
        }


        /* Given a column index, remove this column from the predicate table model.
         * All the data in the columns (more than colIndex) are shifted left by one
         * column; column header is also updated to reflect this.
         */
	public void deleteColumn(int colIndex)
	{
            // The four fixed columns cannot be deleted.
            if(colIndex <= 3 || colIndex >= _numCols) {
                return;
            }
            
            // Removing by position works because position and model index match.
            _columnModel.removeColumn(_columnModel.getColumn(colIndex));
            
            // Update the hashtable  be shifting all the entries (to the right of
            // the deleted column to the left.
            for(int r = 0; r < _numRows; r++)
            {
                Object hashKey = getHashKey(r,colIndex);
                _data.remove(hashKey);
                // Walking left to right is safe, because each entry moves into a slot that was
                // already emptied.
                for(int c = colIndex + 1; c < _numCols; c++)
                {
                    Object tmp = _data.remove(getHashKey(r,c));
                    if(tmp != null) {
                        _data.put(getHashKey(r,c - 1), tmp);
                    }
                }
            }
            
            // Update the _numCols and fire this event.
            _numCols--;

            // Update the TableColumnModel.
            updateColumnHeaderIndex(colIndex);        
            fireTableStructureChanged();
	}
	
	public void deleteRow(int rowIndex)
	{
            // The action row cannot be deleted.
            if(rowIndex >= _numRows - 1 || rowIndex < 0) {
                return;
            }
            
            // Update the hashtable be shifting all the entries (from the Row below
            // the deleted row) up one row.
            for(int c = 1; c < _numCols; c++) {
                // Column 0 is skipped here and rewritten by updateRowHeaderIndex; the action row
                // shifts up with the rest.
                Object hashKey = getHashKey(rowIndex,c);
                _data.remove(hashKey);
                for(int r = rowIndex + 1; r < _numRows; r++) {
                    Object tmp = _data.remove(getHashKey(r,c));
                    if(tmp != null) {
                        _data.put(getHashKey(r - 1,c), tmp);
                    }
                }
            }
            
            // Update the _numRows and fire this event.
            _numRows--;
            
            // Update the row index column.
            updateRowHeaderIndex(rowIndex);
            fireTableRowsDeleted(rowIndex, rowIndex);
	}
	
	public void addColumn()
	{
            // Update the models.
            _numCols++;
               
            // Add column
            TableColumn tcol = new TableColumn(_numCols - 1, 50, _defaultRenderer, _defaultEditor);
            // After the increment the new column's index is _numCols - 1, so this matches "T" +
            // (index - 3): 5 columns become 6 and the new one is "T2".
            tcol.setHeaderValue("T" + (_numCols - 4));
            _columnModel.addColumn(tcol);
            fireTableStructureChanged();
	}
	                               
	public void addColumn(int colIndex)
	{
            // Inserting is allowed only at an existing action column; appending uses addColumn().
            if(colIndex <=3 || colIndex >= _numCols) { 
                return;
            }
                
            // update the hashtable by pushing right all the entries (including and
            // right of colIndex) by 1 column.
            for(int r = 0; r < _numRows; r++) {
                // Walk right to left so each entry moves into a slot already vacated.
                for(int c = _numCols; c > colIndex; c--) {
                    Object tmp = _data.remove(getHashKey(r,c - 1));
                    if(tmp != null) {
                        _data.put(getHashKey(r, c), tmp);
                    }
                }
            }
            
            // Update the _numCols and fire this event.
            _numCols++;

            // Add column
            TableColumn tcol = new TableColumn(colIndex, 50, _defaultRenderer, _defaultEditor);
            // The TableColumn is appended at the end, not at colIndex. Renumbering from colIndex +
            // 1 gives it and every later column the model index of its position, so the column at
            // colIndex shows the emptied cells and this header is overwritten.
            tcol.setHeaderValue("T" + colIndex);
            _columnModel.addColumn(tcol);
            updateColumnHeaderIndex(colIndex + 1);
            fireTableStructureChanged();
	}

	public void addRow()
	{
	    // update the models.
	    _numRows++;

	    // move the last row to the new last row.
	    for(int c = 1; c < _numCols; c++) {
                // The action row moves from its old index to the new last index, leaving an empty
                // predicate row in its place; updateRowHeaderIndex then numbers that row and
                // blanks the action row's index cell.
                Object tmp = _data.remove(getHashKey(_numRows - 2,c));
                if(tmp != null) {
                    _data.put(getHashKey(_numRows - 1, c), tmp);
                }
            }
            updateRowHeaderIndex(_numRows - 2);
	    fireTableRowsInserted(_numRows - 2, _numRows - 2);
	}

	public void addRow(int rowIndex)
	{
            // rowIndex may be the action row's index, which inserts the empty row just above it.
            if(rowIndex >= _numRows || rowIndex < 0) { 
                return;
            }
                
            // update the hashtable by pushing down all the entries (including and     
            // below rowIndex) by 1 row.
            for(int c= 1; c < _numCols; c++) {
                // Bottom to top, so entries move into already vacated slots; column 0 is
                // renumbered afterwards.
                for(int r = _numRows; r > rowIndex; r--) {
                    Object tmp = _data.remove(getHashKey(r - 1,c));
                    if(tmp != null) {
                        _data.put(getHashKey(r, c), tmp);
                    }
                }
            }
            
            // Update the _numRows and fire this event.
            _numRows++;
            updateRowHeaderIndex(rowIndex);
            fireTableRowsInserted(rowIndex, rowIndex);
	}

	public void switchRow(int rIdx1, int rIdx2)
	{
            // Only predicate rows swap; the action row and equal indices are refused.
            if(rIdx1 == rIdx2 || rIdx1 < 0 || rIdx2 < 0 || rIdx1 >= _numRows-1 || rIdx2 >= _numRows-1) {
                return;
            }

            // Column 0 is not swapped, so the row numbers stay in place.
            for(int c = 1; c < _numCols; c++) {
                Object hashKey1 = getHashKey(rIdx1,c);
                Object hashKey2 = getHashKey(rIdx2,c);

                // Both entries are removed before either is put back, so an empty cell swaps as an
                // empty cell.
                Object tmp1 = _data.remove(hashKey1);
                Object tmp2 = _data.remove(hashKey2);

                if(tmp1 != null) {
                    _data.put(hashKey2, tmp1);
                }
                if(tmp2 != null) {
                    _data.put(hashKey1, tmp2);
                }
            }
            fireTableRowsUpdated(rIdx1,rIdx1);
            fireTableRowsUpdated(rIdx2,rIdx2);
	}


	public void switchColumn(int cIdx1, int cIdx2)
	{
            // Only action columns swap; the loop covers the action row, so the label moves with
            // its column.
            if(cIdx1 == cIdx2 || cIdx1 <= 3 || cIdx2 <= 3 || cIdx1 >= _numCols || cIdx2 >= _numCols) {
                return;
            }

            for(int r = 0; r < _numRows; r++) {
                Object hashKey1 = getHashKey(r,cIdx1);
                Object hashKey2 = getHashKey(r,cIdx2);

                Object tmp1 = _data.remove(hashKey1);
                Object tmp2 = _data.remove(hashKey2);

                if(tmp1 != null) {
                    _data.put(hashKey2, tmp1);
                }
                if(tmp2 != null) {
                    _data.put(hashKey1, tmp2);
                }
            }
	    fireTableDataChanged();
	}
       
	public Vector getRowData(int row)
        {
            Vector rowData = new Vector();

            for(int c = 1; c < _numCols; c++)
            {
                rowData.addElement(getValueAt(row, c));
            }
            return rowData;
	}

	public Vector getColumnData(int col)
        {
            Vector colData = new Vector();

            for(int r = 0; r < _numRows; r++) {
                colData.addElement(getValueAt(r, col));
            }
            return colData;
	}

	public void setRow(Vector data, int row)
	{
            int numElements = data.size();
            // At most _numCols - 1 values are copied, into columns 1 onward; elements must be
            // Strings or null.
            int size = numElements < _numCols - 1 ? numElements : _numCols - 1;
            for(int i = 0; i < size; i++) {
                Object obj = data.elementAt(i);
                if(obj != null) {
                    String iObj = new String((String)obj);
                    setValueAt(iObj,row,i + 1);
                }
                else {
                    setValueAt(null,row,i + 1);
                }
            }
            fireTableRowsUpdated(row,row);
	}

	public void setColumn(Vector data, int col)
	{
            int numElements = data.size();
            int size = numElements < _numRows ? numElements : _numRows;
		
            // The first size - 1 values go to rows 0 to size - 2, and the last element of data
            // always goes to the action row. With 5 rows and 3 values, rows 0, 1 and 4 are set and
            // rows 2 and 3 are left as they were. data must not be empty.
            for(int i = 0; i < size - 1; i++)
            {
		Object iObj = data.elementAt(i);
		if(iObj != null) {
                    String iVal = new String((String)iObj);
                    setValueAt(iVal,i,col);
                }
                else {
                    setValueAt(null,i,col);
                }
            }

            Object iObj = data.elementAt(numElements - 1);
            if(iObj != null) {
                String iVal = new String((String)iObj);
                setValueAt(iVal,_numRows - 1, col);
            }
            else {
                setValueAt(null,_numRows - 1, col);
            }
            fireTableDataChanged();
	}

        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Column 0 is never editable, nor are the action row's first three columns; the action
            // labels in columns 4 and up stay editable.
            return (columnIndex == 0 || (rowIndex == _numRows -1 && columnIndex < 4)) ? false : true;
        }
        
	public String[][] getStringArray()
	{
            // The result leaves out column 0, trailing empty predicate rows and trailing empty
            // action columns, and its last row is always the action row. If the content reaches
            // row 1 and column 5, the result is a 3 x 5 array: model rows 0, 1 and the action row,
            // and columns 1 to 5.
            int numRows = getValidRowCount();
            int numCols = getValidColumnCount();
            
            String[][] fullPreTble = new String[numRows][numCols];
            
            // First copy the content of the predicate table for predicates.
            for(int r = 0; r < numRows - 1; r++) {
                for(int c = 0; c < numCols; c++)
                {
                    fullPreTble[r][c] = (String)getValueAt(r,c + 1);
                }
            }
            
            // Copy the content for the last row (action codes)
            for(int c = 0; c < numCols; c++) {
                fullPreTble[numRows - 1][c] = (String)getValueAt(_numRows - 1,c + 1);
            }
            return fullPreTble;
	}

        private int getValidRowCount() {
            // Counts rows up to the last non-empty predicate row plus the action row, or 1 when
            // every predicate row is empty. Column 0 is skipped because it always holds a row
            // number.
            int rowCount = 1;
            for(int r = _numRows - 2; r >=0; r--) {
                boolean validRow = false;
                for(int c = 1; c < _numCols; c++) {
                    if(getValueAt(r,c) != null) {
                        validRow = true;
                        break;
                    }
                }
                
                if(validRow == true) {
                    rowCount = r + 2;
                    break ;
                }
            }
            return rowCount;
        }

        private int getValidColumnCount() {
            // Returns the index of the last action column holding any value, with the action row
            // included, or 3 when there is none; this also equals the number of columns from 1 to
            // that index.
            int colCount = 3;
            for(int c = _numCols - 1; c > 3; c--) {
                boolean validCol = false;
                for(int r = 0; r < _numRows; r++) {
                    if(getValueAt(r,c) != null) {
                        validCol = true;
                        break;
                    }
                }
                if(validCol == true) {
                    colCount = c;
                    break ;
                }
            }
            return colCount;
        }

        public void makeCompact()
        {
            int rowCount = getValidRowCount();
            int colCount = getValidColumnCount();

            // Deletes trailing empty rows and columns from the end backwards, so indices still to
            // be deleted do not shift. With no action content, every action column is deleted.
            for(int r = _numRows - 2; r > rowCount - 2; r--) {
                deleteRow(r);
            }
            for(int c = _numCols - 1; c > colCount; c--) {
                deleteColumn(c);
            }
        }
}
