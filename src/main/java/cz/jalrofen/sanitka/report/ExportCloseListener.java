package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the export dialog when its button is pressed.
 */
final class ExportCloseListener
    implements SelectionListener
{

    ExportCloseListener(ExportDialog exportdialog)
    {
        owner = exportdialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent arg0)
    {
        owner.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent arg0)
    {
    }

    private ExportDialog owner;
}
