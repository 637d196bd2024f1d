/*
 * While AddressImport's addressesButton is selected, this selection handler sets okButton's text
 * to ";" and cancelButton's text to "CP1250". A default selection runs the same code.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SemicolonSeparatorListener
    implements SelectionListener
{

    SemicolonSeparatorListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // With the button clear, nothing changes.
        if (options.addressesButton.getSelection())
        {
            options.okButton.setText(";");
            options.cancelButton.setText("CP1250");
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
        widgetSelected(event);
    }

    private AddressImport options;
}
