package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Selecting comma format sets "," as separator and clears the encoding field.
 */
final class CommaSeparatorListener
    implements B
{

    CommaSeparatorListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void a(A arg0)
    {
        if (options.addressCheckBox.p())
        {
            options.okButton.d(",");
            options.cancelButton.d("");
        }
    }

    @Override
    public final void b(A a)
    {
        // The default-selection event is handled like a normal selection.
        a(a);
    }

    private AddressImport options;
}
