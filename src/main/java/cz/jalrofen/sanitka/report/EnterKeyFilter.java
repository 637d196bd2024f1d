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
        org.eclipse.swt.widgets.Control o = this.owner.shell.getDisplay().getFocusControl();
        if (o instanceof org.eclipse.swt.widgets.Button)
        {
            org.eclipse.swt.widgets.Button r = (org.eclipse.swt.widgets.Button) o;
            // Style bit 8 marks a push button, where Enter must press that button as usual.
            if ((r.getStyle() & 8) == 8)
            {
                // Enter je tu správně použit
                return;
            }
        }
        // Only key-traverse detail 4 (Return) is cancelled; other traversals pass through.
        if (e.detail == 4)
        {
            // zruš jinou implicitní akci
            o.traverse(16);

            // oznam, že jsi zpracoval událost
            e.doit = false;
        }
    }
}
