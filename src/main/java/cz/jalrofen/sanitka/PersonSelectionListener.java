/*
 * Enables the person table's edit and remove buttons only while a row is selected. It opens the
 * person editor for the selected row on default selection, such as a double-click.
 */
package cz.jalrofen.sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PersonSelectionListener implements SelectionListener
{
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        try {
            final int index = AppContext.personTable.getSelectionIndex();
            // With no selection the index is -1, which disables both buttons.
            AppContext.personEditButton.setEnabled(index >= 0);
            AppContext.personRemoveButton.setEnabled(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
        try {
            // Exceptions in both handlers are swallowed silently.
            final int index = AppContext.personTable.getSelectionIndex();
            if (index >= 0) AppContext.editPerson(index);
        } catch (Exception ignored) {}
    }
} // PersonSelectionListener
