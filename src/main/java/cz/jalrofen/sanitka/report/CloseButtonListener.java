package cz.jalrofen.sanitka.report;

final class CloseButtonListener implements org.eclipse.swt.c.B
{
    private ImportDialog dialog;
    
    CloseButtonListener(ImportDialog dialog)
    {
        this.dialog = dialog;
    }
	
    @Override
    public final void b(org.eclipse.swt.c.A event)
    {
    }
	
    @Override
    public final void a(org.eclipse.swt.c.A event)
    {
        // close the dialog
        dialog.shell.bk();
    }
}
