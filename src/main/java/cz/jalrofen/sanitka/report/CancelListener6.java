package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the address dialog.
 */
final class CancelListener6 implements B
{
    private AddressDialog dialog;

    /**
     * Constructor.
     * 
     * @param owner The address dialog.
     */
    CancelListener6(AddressDialog owner)
    {
        this.dialog = owner;
    }

    @Override
    public final void a(A event)
    {
        final AddressDialog d;
        (d = dialog).dialogShell.bk();
    }

    @Override
    public final void b(A event)
    {
    }
}
