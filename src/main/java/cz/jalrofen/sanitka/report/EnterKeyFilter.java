package cz.jalrofen.sanitka.report;

/**
 * Stops Enter from triggering the shell's default action unless focus is on a push button.
 */
final class EnterKeyFilter implements org.eclipse.swt.events.TraverseListener 
{
    private ImportDialog owner;

    EnterKeyFilter(ImportDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
    {
        org.eclipse.swt.widgets.Control focused = this.owner.shell.getDisplay().getFocusControl();
        if (focused instanceof org.eclipse.swt.widgets.Button)
        {
            org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button) focused;
            // On a push button Enter must press that button as usual.
            if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
            {
                // Enter je tu správně použit
                return;
            }
        }
        // Only the Return traversal is cancelled; other traversals pass through.
        if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
        {
            // zruš jinou implicitní akci
            focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);

            // oznam, že jsi zpracoval událost
            e.doit = false;
        }
    }
}
