/*
 * While AddressImport's addressCheckBox is selected, this selection handler sets okButton's text
 * to "," and clears cancelButton's text. A default selection runs the same code.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CommaSeparatorListener
    implements SelectionListener
{

    CommaSeparatorListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        // With the check box clear, nothing changes.
        if (options.addressCheckBox.getSelection())
        {
            options.okButton.setText(",");
            options.cancelButton.setText("");
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e)
    {
        widgetSelected(e);
    }

    private AddressImport options;
}
