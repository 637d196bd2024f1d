/*
 * Closes the import dialog's shell when the button is pressed. That ends ImportDialog.open()'s
 * event loop without setting result.
 */
package cz.jalrofen.sanitka.report;

final class CloseButtonListener implements org.eclipse.swt.events.SelectionListener
{
    private ImportDialog dialog;
    
    CloseButtonListener(ImportDialog dialog)
    {
        this.dialog = dialog;
    }
	
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
    {
    }
	
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
    {
        // close the dialog
        dialog.shell.close();
    }
}
