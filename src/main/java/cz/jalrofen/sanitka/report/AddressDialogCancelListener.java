/*
 * Closes the address dialog's shell when the cancel button is pressed; it leaves the dialog's
 * result untouched, so the opener sees no save. Default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the address dialog.
 */
final class AddressDialogCancelListener implements SelectionListener
{
    private AddressDialog dialog;

    /**
     * Constructor.
     * 
     * @param owner The address dialog.
     */
    AddressDialogCancelListener(AddressDialog owner)
    {
        this.dialog = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        final AddressDialog d;
        (d = dialog).dialogShell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}
