package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseInsurerListener implements SelectionListener
{
    private ClaimRecordDialog insurerDialog;

    CloseInsurerListener(ClaimRecordDialog insurerDialog)
    {
        this.insurerDialog = insurerDialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        // Closes the insurer dialog shell; disposal is left to whoever runs that shell's loop.
        insurerDialog.shell.bk();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
