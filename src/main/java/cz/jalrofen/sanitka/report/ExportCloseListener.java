package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the export dialog when its button is pressed.
 */
final class ExportCloseListener
    implements B
{

    ExportCloseListener(ExportDialog exportdialog)
    {
        owner = exportdialog;
    }

    @Override
    public final void a(A arg0)
    {
        owner.shell.bk();
    }

    @Override
    public final void b(A arg0)
    {
    }

    private ExportDialog owner;
}
