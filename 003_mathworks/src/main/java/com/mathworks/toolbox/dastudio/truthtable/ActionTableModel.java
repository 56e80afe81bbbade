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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Cells live in a Hashtable keyed by "row,col" strings, and a missing key means an empty cell.
 * Column 0 holds the 1-based row number; columns 1 to 3 hold description, label and code.
 */
class ActionTableModel extends AbstractTableModel
{
    private int _numRows;
    private final static int _numCols = 4;
    private Hashtable _data;

    private TableColumnModel _columnModel;

    private DefaultTableCellRenderer _defaultRenderer;
    private DefaultCellEditor _defaultEditor;

    // Creates a Action Table model whose cells are initialized from a 2D String array.
    public ActionTableModel(String[][] array)
    {
        // An empty array gives zero rows, unlike the int constructor, which keeps at least one.
        // Each inner array needs at least _numCols-1 entries.
        _numRows = array.length;
        // _data must exist before setValueAt runs below. Column 0 numbers are filled later by
        // initializeTableModel.
        _data = new Hashtable();

        for (int i=0; i<_numRows; i++) {
            for (int j=1; j<_numCols; j++)
                setValueAt(array[i][j-1], i, j);
        }
        initializeTableModel();
    }
    

    // Creates a blank Action Table model with the given number of rows (at least one).
    public ActionTableModel(int numRows)
    {
        _numRows = (numRows>=1)?numRows:1;
        _data = new Hashtable();

        initializeTableModel();
    }


    // Creates a blank Action Table model with one row.
    public ActionTableModel()
    {
        _numRows = 1;
        _data = new Hashtable();

        initializeTableModel();
    }

    private void initializeTableModel()
    {
        // Text area renderer and editor for the description and code columns.
        TextAreaRenderer textAreaRenderer = new TextAreaRenderer();
        TextAreaEditor   textAreaEditor = new TextAreaEditor();
        
        _columnModel = new DefaultTableColumnModel();

        // Create default renderer and editor as a fallback
        _defaultRenderer = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value,
                                                               boolean isSelected,
                                                               boolean hasFocus,
                                                               int row,
                                                               int column) {

                    JLabel x = (JLabel)super.getTableCellRendererComponent(table,
                                                value, isSelected, hasFocus, row, column);
                    x.setHorizontalAlignment(SwingConstants.CENTER);
                    return x;
                }
            };
        _defaultEditor = new DefaultCellEditor(new JTextField());

        // Make up a column model
        TableColumn col1 = new TableColumn(0, 30, new RowHeaderRenderer(), null);
        col1.setHeaderValue(" ");
        _columnModel.addColumn(col1);

        TableColumn col2 = new TableColumn(1, 160, textAreaRenderer, textAreaEditor);
        col2.setHeaderValue("Action Description");
        _columnModel.addColumn(col2);

        TableColumn col3 = new TableColumn(2, 80, _defaultRenderer, _defaultEditor);
        col3.setHeaderValue("Label");
        _columnModel.addColumn(col3);

        TableColumn col4 = new TableColumn(3, 240, textAreaRenderer, textAreaEditor);
        col4.setHeaderValue("Action Code");
        _columnModel.addColumn(col4);

        //TODO -- Make this part of a column model?
        updateRowHeaderIndex(0);
    }

    public TableColumnModel getColumnModel()
    {
        return _columnModel;
    }
    
    /********************************************
     *                Table Model               *
     ********************************************/
    public int getColumnCount()
    {
        return _numCols;
    }
    
    public int getRowCount()
    {
        return _numRows;
    }

    // Returns a column name of column idx. Since the first colimn of action table
    // is row header with no name, a blank string return will represent it,
    // similarly to Excel.
    public String getColumnName(int idx)
    {
        if (idx>=_numCols) {
            System.out.println("Warning: getColumnName(idx), idx exceeds the max column index.");
            return null;
        }
        // Column 0 returns " ", not an empty string.
        return (String)_columnModel.getColumn(idx).getHeaderValue();
    }

    public Object getValueAt(int r, int c)
    {
        return _data.get(getHashKey(r,c));
    }

    public void setValueAt(Object value, int r, int c)
    {
        // Empty or null values are stored as absent entries
        if (value==null)
            _data.remove(getHashKey(r, c));
        else {
            // Values that are not Strings fail this cast; getColumnClass reports String for every
            // column. Text is trimmed, so "  abc " is stored as "abc" and blank text is removed.
            String s = ((String)value).trim();
            if (s.length()>0)
                _data.put(getHashKey(r, c), s);
            else
                _data.remove(getHashKey(r, c));
        }
    }

    private Object getHashKey(int r, int c)
    {
        // Row 2, column 3 gives "2,3". Keys compare by content, so a fresh String on each call
        // still finds the entry.
        return (new String(r+","+c));
    }
    
    private void updateRowHeaderIndex(int startIdx)
    {
        // Renumbers from startIdx to the end: startIdx 2 in 5 rows sets "3", "4", "5".
        for (int i=startIdx; i<_numRows; i++)
            _data.put(getHashKey(i, 0), String.valueOf((i+1)));
    }
    
    public void deleteRow(int r)
    {
        if (r>=_numRows)
            return;
        
        for (int j=0; j<_numCols; j++) {
            // Row r is cleared first, then the rows below move up in ascending order, so each slot
            // is empty before the next row moves into it. Nulls are not put back, so empty cells
            // stay absent.
            _data.remove(getHashKey(r, j));
            // Shift rows up if not at the last row. If there are rows beneath,
            // they won't be affected by currently removing row because object
            // has been removed already on that row.
            for (int k=r+1; k<_numRows; k++) {
                Object o = _data.remove(getHashKey(k, j));
                if (o!=null)
                    _data.put(getHashKey(k-1, j), o);
            }
        }
    	// After the decrement _numRows equals the old last index; the view loses row r.
    	// Column 0 was shifted too, but is renumbered from r.
    	_numRows--;
        updateRowHeaderIndex(r);
        
        // Update a table
        fireTableRowsDeleted(r, r);
    }
    
	// Appends a blank row at the end of the table.
    public void addRow()
    {
        _numRows++;
        // The new row has no stored cells, only its number.
        updateRowHeaderIndex(_numRows-1);
        fireTableRowsInserted(_numRows-1, _numRows-1);
    }
	
    public void addRow(int r)
    {
        // r equal to _numRows is rejected, so appending has to use addRow().
        if (r>=_numRows || r<0)
            return;

        for (int j=1; j<_numCols; j++) {
            // Shift rows down if not at the last row. If there are rows beyond,
            // they won't be affected by currently removing row because object
            // has been removed already on that row.
            for (int k=_numRows; k>r; k--) {
                Object o = _data.remove(getHashKey(k-1, j));
                if (o!=null)
                    _data.put(getHashKey(k, j), o);
            }
        }
    	_numRows++;
        updateRowHeaderIndex(r);
        
        // Update a table
        fireTableRowsInserted(r, r);
    }
    
	public void switchRow(int r1, int r2)
    {
        if (r1==r2 || r1<0 || r2<0 || r1>=_numRows ||r2>=_numRows)
            return;

        for (int j=1; j<_numCols; j++) {
            Object k1 = getHashKey(r1, j);
            Object k2 = getHashKey(r2, j);
            // Both entries are removed before either is put back, so an empty cell on one side
            // leaves the other side empty rather than holding a stale copy.
            Object o1 = _data.remove(k1);
            Object o2 = _data.remove(k2);
            if (o1!=null)
                _data.put(k2, o1);
            if (o2!=null)
                _data.put(k1, o2);
        }
        // Don't have to call fireTableCellsUpdated() bacause updating
        // a row in entire will be more efficient. This schedules a
        // repaint covering the rows without further action.
        fireTableRowsUpdated(r1, r1);
        fireTableRowsUpdated(r2, r2);
    }

	public Vector getRowData(int r)
    {
        // A new Vector on each call, holding columns 1 to 3; empty cells appear as null.
        Vector v = new Vector();
        // Don't include row header. Row data will includes from the
        // first to (_numCols-1) column.
        for (int i=1; i<_numCols; i++)
            v.addElement(getValueAt(r, i));
        return v;
    }
    
	// Set data by a vector object.
    public void setRow(Vector v, int r)
    {
        // v needs at least _numCols-1 elements, and element i goes to column i+1.
        for (int i=0; i<_numCols-1; i++) {
            Object o = v.elementAt(i);
            if (o!=null)
                setValueAt(new String((String)o), r, i+1);
            else
                setValueAt(null, r, i+1);
        }
        fireTableRowsUpdated(r, r);
    }

    public Class getColumnClass(int columnIdx) {
        return String.class;
    }
    
    public boolean isCellEditable(int rowIdx, int colIdx)
    {
        // Column 0 is the generated row number.
        if (colIdx==0)
            return false;
        return true;
    }

    public String[][] getStringArray()
    {
        int validRows = getValidRowCount();
        // Each row has _numCols slots, but only the first _numCols-1 are filled (from columns 1 to
        // 3), so the last slot stays null.
        String[][] array = new String[validRows][_numCols];
        for (int i=0; i<validRows; i++) {
            for (int j=0; j<_numCols-1; j++)
                array[i][j] = (String)getValueAt(i, j+1);
        }

        return array;
    }

    // Returns the number of rows up to and including the last row that has
    // at least one non-empty <description,label,code> cell. This method
    // is called automatically from getStringArray() mehtod.
    private int getValidRowCount()
    {
        // Column 0 is skipped because it is always filled. With 5 rows and the last non-empty cell
        // in row 2 this gives 3; an all-empty table gives 0.
        int count=0;
        boolean found = false;
        for (int i=_numRows-1; i>=0; i--) {
            for (int j=1; j<_numCols; j++) {
                if (getValueAt(i, j)!=null) {
                    found = true;
                    break;
                }
            }
            if (found==true) {
                count = i+1;
                break;
            }
        }

        return count;
    }

    // Deletes empty rows from the bottom of the table.
    public void makeCompact()
    {
        // Rows are removed from the bottom, so the lower indices stay valid. With 5 rows and 3
        // valid, rows 4 and 3 go; an all-empty table ends with zero rows.
        int validRows = getValidRowCount();
        // Delete rows from the last row to one valid number greater than
        // the last valid row index.
        for (int i=_numRows-1; i>validRows-1; i--)
            deleteRow(i);
    }
}
