/*
 * Clears the text selection of a combo on mouse press and on release by collapsing it to position
 * zero, so clicking never leaves the combo text highlighted.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

final class ComboSelectHandler extends MouseAdapter {

    ComboSelectHandler(CompanyWorkplaceEditDialog dialog) {
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // The cast requires this listener to be attached only to Combo widgets; any other widget
        // would throw ClassCastException.
        Combo combo = (Combo) e.widget;
        // reset the selection
        combo.setSelection(new Point(0, 0));
    }

    @Override
    public void mouseDown(MouseEvent e) {
        Combo combo = (Combo) e.widget;
        // reset the selection
        combo.setSelection(new Point(0, 0));
    }
}
