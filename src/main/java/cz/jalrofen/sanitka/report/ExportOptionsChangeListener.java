/*
 * On selection, passes the current states of addressCheckBox and addressesButton to
 * AddressImport.updateOptions, which updates the import options. A default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExportOptionsChangeListener
    implements SelectionListener
{

    ExportOptionsChangeListener(AddressImport addressImport)
    {
        options = addressImport;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        AddressImport.updateOptions(options, options.addressCheckBox.getSelection(), options.addressesButton.getSelection());
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    private AddressImport options;
}
