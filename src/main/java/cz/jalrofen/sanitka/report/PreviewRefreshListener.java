package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Reloads the import preview when its button is pressed.
 */
final class PreviewRefreshListener
    implements B
{

    PreviewRefreshListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void a(A arg0)
    {
        AddressImport.refreshPreview(options);
    }

    @Override
    public final void b(A a)
    {
    }

    private AddressImport options;
}
