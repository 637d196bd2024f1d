package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selecting comma format sets "," as separator and clears the encoding field.
 */
final class CommaSeparatorListener
    implements SelectionListener
{

    CommaSeparatorListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void widgetSelected(SelectionEvent arg0)
    {
        if (options.addressCheckBox.getSelection())
        {
            options.okButton.setText(",");
            options.cancelButton.setText("");
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent a)
    {
        // The default-selection event is handled like a normal selection.
        widgetSelected(a);
    }

    private AddressImport options;
}
