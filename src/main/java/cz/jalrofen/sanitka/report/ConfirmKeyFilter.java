package cz.jalrofen.sanitka.report;

/**
 * Same Enter handling as the import dialog, for the export dialog's shell.
 */
final class ConfirmKeyFilter implements org.eclipse.swt.events.TraverseListener 
{
    private ExportDialog dialog;

    ConfirmKeyFilter(ExportDialog dialog)
    {
        this.dialog = dialog;
    }
	
    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
    {
        org.eclipse.swt.widgets.Control o = this.dialog.shell.getDisplay().getFocusControl();
        if (o instanceof org.eclipse.swt.widgets.Button)
        {
            org.eclipse.swt.widgets.Button r = (org.eclipse.swt.widgets.Button) o;
            // A focused push button keeps its own Enter behaviour.
            if ((r.getStyle() & 8) == 8)
            {
                // Enter je tu správně použit
                return;
            }
        }
        // Cancels the Return traversal so the default button is not fired from other controls.
        if (e.detail == 4)
        {
            // zruš jinou implicitní akci
            o.traverse(16);

            // oznam, že jsi zpracoval událost
            e.doit = false;
        }
    }
}
