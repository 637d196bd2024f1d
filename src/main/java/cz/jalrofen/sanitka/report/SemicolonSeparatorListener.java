package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Selecting semicolon format sets ";" as separator and CP1250 as encoding.
 */
final class SemicolonSeparatorListener
    implements B
{

    SemicolonSeparatorListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void a(A arg0)
    {
        if (options.addressesButton.p())
        {
            options.okButton.d(";");
            options.cancelButton.d("CP1250");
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
