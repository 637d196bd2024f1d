package cz.jalrofen.sanitka.report;

/**
 * Stops Enter from triggering the shell's default action unless focus is on a push button.
 */
final class EnterKeyFilter implements org.eclipse.swt.c.G 
{
    private ImportDialog owner;

    EnterKeyFilter(ImportDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void a(org.eclipse.swt.c.F e)
    {
        org.eclipse.swt.widgets.f o = this.owner.shell.bz().t();
        if (o instanceof org.eclipse.swt.widgets.a_2)
        {
            org.eclipse.swt.widgets.a_2 r = (org.eclipse.swt.widgets.a_2) o;
            // Style bit 8 marks a push button, where Enter must press that button as usual.
            if ((r.g() & 8) == 8)
            {
                // Enter je tu správně použit
                return;
            }
        }
        // Only key-traverse detail 4 (Return) is cancelled; other traversals pass through.
        if (e.e == 4)
        {
            // zruš jinou implicitní akci
            o.q(16);

            // oznam, že jsi zpracoval událost
            e.d = false;
        }
    }
}
