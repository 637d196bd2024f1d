package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.text.TextUtils;
import cz.jalrofen.sanitka.Mission;
import org.eclipse.swt.b.k;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * When a click lands in one of the last two columns, opens a text editor over that cell.
 */
final class TableCellEditHandler implements z {
    private k editor;
    
    final VehicleLogWindow table;
    
    TableCellEditHandler(final VehicleLogWindow table, final k editor) {
        this.table = table;
        this.editor = editor;
    }
    
    @Override
    public final void a(final o event) {
        final v headerBounds = this.table.transportTable.e_();
        final t pt = new t(event.h, event.i);
        boolean done = false;
        // The scan starts at the top visible row and stops after the first hit.
        for (int rowIndex = this.table.transportTable.bq(); rowIndex < this.table.transportTable.bd() && !done; ++rowIndex) {
            final Q item = this.table.transportTable.h(rowIndex);
            boolean foundHit = false;
            // Only the last two columns can be edited.
            for (int colIndex = this.table.transportTable.B() - 2; colIndex < this.table.transportTable.B(); ++colIndex) {
                final v bounds = item.e(colIndex);
                if (bounds.a(pt)) {
                    final int fcolIndex = colIndex;
                    final int frowIndex = this.table.transportTable.a(item);
                    final Q frow = item;
                    final S cellEditor = new S(this.table.transportTable, 0);
                    final CellEditorHandler editorHandler;
                    cellEditor.a(16, editorHandler = new CellEditorHandler(this, frowIndex, fcolIndex, cellEditor, frow));
                    cellEditor.a(31, editorHandler);
                    // bind the table editor to the clicked row and column
                    this.editor.i = item;
                    this.editor.c();
                    final int columnCount;
                    // With no columns, only column 0 can be bound.
                    if ((columnCount = this.editor.h.B()) == 0) {
                        this.editor.j = fcolIndex == 0 ? 0 : -1;
                        this.editor.c();
                    }
                    else {
                        // The listener on the previously bound column is removed before rebinding,
                        // so a column never keeps two listeners.
                        if (this.editor.j >= 0 && this.editor.j < columnCount) {
                            this.editor.h.l_(this.editor.j).b(this.editor.k);
                            this.editor.j = -1;
                        }
                        if (fcolIndex >= 0 && fcolIndex < this.editor.h.B()) {
                            this.editor.j = fcolIndex;
                            this.editor.h.l_(this.editor.j).a(this.editor.k);
                            this.editor.c();
                        }
                    }
                    this.editor.a(cellEditor);
                    // The last column edits the raw note rather than the displayed text, which may
                    // show firstName.
                    if (fcolIndex == this.table.transportTable.B() - 1) {
                        cellEditor.b(TextUtils.nullToEmpty(((Mission)this.table.transports.get(rowIndex)).note));
                    }
                    else {
                        cellEditor.b(item.k(colIndex));
                    }
                    cellEditor.G();
                    cellEditor.a();
                    done = true;
                    break;
                }
                if (!foundHit) {
                    if (bounds.a(headerBounds)) {
                        foundHit = true;
                    }
                }
            }
            // A row whose cells do not intersect the header bounds ends the scan.
            if (!foundHit) {
                break;
            }
        }
    }
}
