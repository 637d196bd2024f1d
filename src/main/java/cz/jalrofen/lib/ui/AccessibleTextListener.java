/*
 * Exposes the caret position and selection of a DataControl's editor to accessibility clients,
 * reading both from owner.editor on each request.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleTextAdapter;
import org.eclipse.swt.accessibility.AccessibleTextEvent;
import org.eclipse.swt.graphics.Point;

final class AccessibleTextListener extends AccessibleTextAdapter {

    private DataControl owner;

    AccessibleTextListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void getCaretOffset(AccessibleTextEvent args) {
        args.offset = this.owner.editor.getCaretPosition();
    }

    @Override
    public final void getSelectionRange(AccessibleTextEvent args) {
        final Point gt = this.owner.editor.getSelection();
        args.offset = gt.x;
        // getSelection holds the start in x and the end in y, so a selection 2..7 gives offset 2
        // and length 5; an empty selection gives length 0.
        args.length = gt.y - gt.x;
    }

}
