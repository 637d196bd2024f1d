package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Refreshes the import options whenever either format choice changes.
 */
final class ExportOptionsChangeListener
    implements SelectionListener
{

    ExportOptionsChangeListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void widgetSelected(SelectionEvent arg0)
    {
        AddressImport.updateOptions(options, options.addressCheckBox.getSelection(), options.addressesButton.getSelection());
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent a)
    {
    }

    private AddressImport options;
}
