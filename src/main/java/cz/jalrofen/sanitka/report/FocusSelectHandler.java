/*
 * On a selection event from a combo, collapses its text selection to position zero so a newly
 * chosen item is not left highlighted; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

final class FocusSelectHandler implements SelectionListener {

    FocusSelectHandler(CompanyWorkplaceEditDialog dialog) {
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // NOP
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only Combo sources are expected; any other widget type would fail this cast.
        Combo combo = (Combo) e.widget;
        // reset the selection
        combo.setSelection(new Point(0, 0));
    }
}
