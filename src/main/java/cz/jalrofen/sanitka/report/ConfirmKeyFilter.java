package cz.jalrofen.sanitka.report;

/**
 * Same Enter handling as the import dialog, for the export dialog's shell.
 */
final class ConfirmKeyFilter implements org.eclipse.swt.c.G 
{
    private ExportDialog dialog;

    ConfirmKeyFilter(ExportDialog dialog)
    {
        this.dialog = dialog;
    }
	
    @Override
    public final void a(org.eclipse.swt.c.F e)
    {
        org.eclipse.swt.widgets.f o = this.dialog.shell.bz().t();
        if (o instanceof org.eclipse.swt.widgets.a_2)
        {
            org.eclipse.swt.widgets.a_2 r = (org.eclipse.swt.widgets.a_2) o;
            // A focused push button keeps its own Enter behaviour.
            if ((r.g() & 8) == 8)
            {
                // Enter je tu správně použit
                return;
            }
        }
        // Cancels the Return traversal so the default button is not fired from other controls.
        if (e.e == 4)
        {
            // zruš jinou implicitní akci
            o.q(16);

            // oznam, že jsi zpracoval událost
            e.d = false;
        }
    }
}
