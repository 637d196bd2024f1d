/*
 * On selection, calls AddressImport.refreshPreview for the owning AddressImport. A default
 * selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PreviewRefreshListener
    implements SelectionListener
{

    PreviewRefreshListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        AddressImport.refreshPreview(options);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    private AddressImport options;
}
