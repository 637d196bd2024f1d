/*
 * Opens an inline Text editor over a transportTable cell when an event's point falls on one of the
 * last two columns. handleEvent scans rows from the top visible one and tests the point against
 * those columns' bounds. On a hit it creates the editor, registers one CellEditorHandler for both
 * FocusOut and Traverse, binds the editor through the TableEditor and fills it: the last column
 * from the Mission's note, the one before it from the cell's text.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Mission;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableCellEditHandler implements Listener {
    /**
     * The shared TableEditor that places the Text over the chosen cell; each hit rebinds it to a
     * new row and column.
     */
    private TableEditor editor;
    
    /**
     * Package-visible so CellEditorHandler can reach the window through its owner.
     */
    final VehicleLogWindow table;
    
    TableCellEditHandler(final VehicleLogWindow table, final TableEditor editor) {
        this.table = table;
        this.editor = editor;
    }
    
    @Override
    public final void handleEvent(final Event event) {
        final Rectangle clientArea = this.table.transportTable.getClientArea();
        final Point pt = new Point(event.x, event.y);
        boolean done = false;
        // Rows scrolled out above getTopIndex are never tested, and done ends the loop after the
        // first hit.
        for (int rowIndex = this.table.transportTable.getTopIndex(); rowIndex < this.table.transportTable.getItemCount() && !done; ++rowIndex) {
            final TableItem item = this.table.transportTable.getItem(rowIndex);
            boolean visible = false;
            // Only the last two columns are editable; with 10 columns, colIndex takes the values 8
            // and 9.
            for (int colIndex = this.table.transportTable.getColumnCount() - 2; colIndex < this.table.transportTable.getColumnCount(); ++colIndex) {
                final Rectangle bounds = item.getBounds(colIndex);
                if (bounds.contains(pt)) {
                    final int fcolIndex = colIndex;
                    // This equals rowIndex, since item came from getItem(rowIndex).
                    final int frowIndex = this.table.transportTable.indexOf(item);
                    // A child of the table with no style bits, which the TableEditor lays over the
                    // cell.
                    final Text cellEditor = new Text(this.table.transportTable, 0);
                    final CellEditorHandler editorHandler;
                    cellEditor.addListener(SWT.FocusOut, editorHandler = new CellEditorHandler(this, frowIndex, fcolIndex, cellEditor, item));
                    cellEditor.addListener(SWT.Traverse, editorHandler);
                    // bind the table editor to the clicked row and column
                    this.editor.setItem(item);
                    this.editor.setColumn(fcolIndex);
                    this.editor.setEditor(cellEditor);
                    // The raw note is loaded, or empty when it is null, because
                    // TableRowFillHandler shows firstName in this column when the note is blank.
                    if (fcolIndex == this.table.transportTable.getColumnCount() - 1) {
                        cellEditor.setText(StringUtils.emptyIfNull(((Mission)this.table.transports.get(rowIndex)).note));
                    }
                    else {
                        cellEditor.setText(item.getText(colIndex));
                    }
                    // Selecting all lets typing replace the old value, and focus is needed so that
                    // a later FocusOut ends the edit.
                    cellEditor.selectAll();
                    cellEditor.setFocus();
                    done = true;
                    break;
                }
                // A row counts as visible once any tested column of it meets the client area; the
                // scan stops at the first row that does not.
                if (!visible) {
                    if (bounds.intersects(clientArea)) {
                        visible = true;
                    }
                }
            }
            // A row whose cells do not intersect the client area ends the scan.
            if (!visible) {
                break;
            }
        }
    }
}
