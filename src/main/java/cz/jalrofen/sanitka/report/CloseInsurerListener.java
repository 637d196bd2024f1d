/*
 * Closes the shell of the RecordParser it was built with whenever its widget is selected; default
 * selection does nothing, so only a plain selection closes that window.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseInsurerListener implements SelectionListener
{
    private RecordParser insurerDialog;

    CloseInsurerListener(RecordParser insurerDialog)
    {
        this.insurerDialog = insurerDialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        insurerDialog.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
