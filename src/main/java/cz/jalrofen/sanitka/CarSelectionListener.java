/*
 * Enables the car table's edit and remove buttons only while a row is selected. It opens the car
 * editor for that row on default selection, such as a double-click.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CarSelectionListener implements SelectionListener
{
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        try {
            final int index = AppContext.carTable.getSelectionIndex();
            // getSelectionIndex returns -1 when nothing is selected, which disables both buttons.
            AppContext.carEditButton.setEnabled(index >= 0);
            AppContext.carRemoveButton.setEnabled(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
        try {
            final int index = AppContext.carTable.getSelectionIndex();
            if (index >= 0) AppContext.editCar(index);
        } catch (Exception ignored) {}
    }
} // CarSelectionListener
