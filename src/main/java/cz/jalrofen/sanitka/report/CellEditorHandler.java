package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Commits or cancels an in-place cell edit.
 */
final class CellEditorHandler implements Listener {
    private int rowIndex;
    
    private int columnIndex;
    
    private Text editorWidget;
    
    private TableItem cell;
    
    private TableCellEditHandler owner;
    
    /**
     * The parameter order here is column, then row, while the caller passes row, then column. The
     * fields therefore hold the swapped values.
     */
    CellEditorHandler(final TableCellEditHandler owner, final int columnIndex, final int rowIndex, final Text editorWidget, final TableItem cell) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.editorWidget = editorWidget;
        this.cell = cell;
    }
    
    @Override
    public final void handleEvent(final Event event) {
        switch (event.type) {
            // Losing focus saves the text and closes the editor.
            case 16: {
                this.owner.table.setCellText(this.columnIndex, this.rowIndex, this.editorWidget.getText());
                this.editorWidget.dispose();
                break;
            }
            case 31: {
                switch (event.detail) {
                    // Pressing Return saves, closes, then moves to the next row and sends a
                    // synthetic click just below the cell to open the next editor.
                    case 4: {
                        this.owner.table.setCellText(this.columnIndex, this.rowIndex, this.editorWidget.getText());
                        this.editorWidget.dispose();
                        event.doit = false;
                        if (this.columnIndex + 1 < this.owner.table.transportTable.getItemCount()) {
                            this.owner.table.transportTable.select(this.columnIndex + 1);
                            this.owner.table.transportTable.showSelection();
                            final Event ev;
                            (ev = new Event()).widget = this.owner.table.transportTable;
                            // An offset of 4 pixels keeps the point inside the target cell and
                            // away from its border.
                            ev.x = this.cell.getBounds(this.rowIndex).x + 4;
                            ev.y = this.cell.getBounds(this.rowIndex).y + this.cell.getBounds(this.rowIndex).height + 4;
                            this.owner.table.transportTable.notifyListeners(3, ev);
                            break;
                        }
                        break;
                    }
                    // Escape closes the editor without saving.
                    case 2: {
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
