package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Commits or cancels an in-place cell edit.
 */
final class CellEditorHandler implements z {
    private int rowIndex;
    
    private int columnIndex;
    
    private S editorWidget;
    
    private Q cell;
    
    private TableCellEditHandler owner;
    
    /**
     * The parameter order here is column, then row, while the caller passes row, then column. The
     * fields therefore hold the swapped values.
     */
    CellEditorHandler(final TableCellEditHandler owner, final int columnIndex, final int rowIndex, final S editorWidget, final Q cell) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.editorWidget = editorWidget;
        this.cell = cell;
    }
    
    @Override
    public final void a(final o event) {
        switch (event.c) {
            // Losing focus saves the text and closes the editor.
            case 16: {
                VehicleLogWindow.access$000(this.owner.table, this.columnIndex, this.rowIndex, this.editorWidget.C());
                this.editorWidget.h();
                break;
            }
            case 31: {
                switch (event.d) {
                    // Pressing Return saves, closes, then moves to the next row and sends a
                    // synthetic click just below the cell to open the next editor.
                    case 4: {
                        VehicleLogWindow.access$000(this.owner.table, this.columnIndex, this.rowIndex, this.editorWidget.C());
                        this.editorWidget.h();
                        event.x = false;
                        if (this.columnIndex + 1 < this.owner.table.transportTable.bd()) {
                            this.owner.table.transportTable.m(this.columnIndex + 1);
                            this.owner.table.transportTable.bu();
                            final o ev;
                            (ev = new o()).b = this.owner.table.transportTable;
                            // An offset of 4 pixels keeps the point inside the target cell and
                            // away from its border.
                            ev.h = this.cell.e(this.rowIndex).a + 4;
                            ev.i = this.cell.e(this.rowIndex).b + this.cell.e(this.rowIndex).d + 4;
                            this.owner.table.transportTable.b(3, ev);
                            break;
                        }
                        break;
                    }
                    // Escape closes the editor without saving.
                    case 2: {
                        this.editorWidget.h();
                        event.x = false;
                        break;
                    }
                }
                break;
            }
        }
    }
}
