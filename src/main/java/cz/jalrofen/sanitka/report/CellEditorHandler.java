/*
 * Ends an inline edit of one transportTable cell. FocusOut and Return save the editor text through
 * VehicleLogWindow.setCellText and dispose the editor; Escape disposes it without saving. After
 * Return it selects the next row and sends the table a synthetic MouseDown just below the edited
 * cell, so a MouseDown listener such as TableCellEditHandler can open an editor in the same column
 * one row down.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CellEditorHandler implements Listener {
    /**
     * The column of the edited cell in transportTable.
     */
    private int columnIndex;
    
    /**
     * The row of the edited cell in transportTable; it is also the base for moving to the next
     * row.
     */
    private int rowIndex;
    
    private Text editorWidget;
    
    /**
     * The edited row's item; its bounds for columnIndex locate the synthetic click.
     */
    private TableItem cell;
    
    /**
     * Gives access to the VehicleLogWindow through its table field.
     */
    private TableCellEditHandler owner;
    
    /**
     * Takes the row, then the column, in the order the caller passes them.
     */
    CellEditorHandler(final TableCellEditHandler owner, final int rowIndex, final int columnIndex, final Text editorWidget, final TableItem cell) {
        this.owner = owner;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.editorWidget = editorWidget;
        this.cell = cell;
    }
    
    @Override
    public final void handleEvent(final Event event) {
        switch (event.type) {
            // Leaving the editor by clicking elsewhere keeps the typed text instead of dropping
            // it.
            case SWT.FocusOut: {
                this.owner.table.setCellText(this.rowIndex, this.columnIndex, this.editorWidget.getText());
                this.editorWidget.dispose();
                break;
            }
            case SWT.Traverse: {
                switch (event.detail) {
                    case SWT.TRAVERSE_RETURN: {
                        this.owner.table.setCellText(this.rowIndex, this.columnIndex, this.editorWidget.getText());
                        this.editorWidget.dispose();
                        // Clearing doit stops Return from also being handled as an ordinary
                        // traversal.
                        event.doit = false;
                        // On the last row nothing more happens; the editor just closes.
                        if (this.rowIndex + 1 < this.owner.table.transportTable.getItemCount()) {
                            this.owner.table.transportTable.select(this.rowIndex + 1);
                            this.owner.table.transportTable.showSelection();
                            final Event clickEvent;
                            (clickEvent = new Event()).widget = this.owner.table.transportTable;
                            // Example: cell bounds x=100, y=40, height=18 give the click point
                            // (104, 62), which is 4 pixels into the area below the edited cell.
                            clickEvent.x = this.cell.getBounds(this.columnIndex).x + 4;
                            clickEvent.y = this.cell.getBounds(this.columnIndex).y + this.cell.getBounds(this.columnIndex).height + 4;
                            this.owner.table.transportTable.notifyListeners(SWT.MouseDown, clickEvent);
                            break;
                        }
                        break;
                    }
                    case SWT.TRAVERSE_ESCAPE: {
                        // Escape discards the edit; setCellText is not called.
                        this.editorWidget.dispose();
                        event.doit = false;
                        break;
                    }
                }
                break;
            }
        }
    }
}
