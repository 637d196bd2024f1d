/*
 * Closes the export dialog's shell when its button is selected, without running any export. A
 * default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExportCloseListener
    implements SelectionListener
{

    ExportCloseListener(ExportDialog exportDialog)
    {
        owner = exportDialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        owner.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    private ExportDialog owner;
}
