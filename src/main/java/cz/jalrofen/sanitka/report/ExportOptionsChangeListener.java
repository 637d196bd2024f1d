package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Refreshes the import options whenever either format choice changes.
 */
final class ExportOptionsChangeListener
    implements B
{

    ExportOptionsChangeListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void a(A arg0)
    {
        AddressImport.updateOptions(options, options.addressCheckBox.p(), options.addressesButton.p());
    }

    @Override
    public final void b(A a)
    {
    }

    private AddressImport options;
}
