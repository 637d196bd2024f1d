package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the import dialog's shell. No result value is set here.
 */
final class MainCloseHandler implements B {

    private DbImportDialog dialog;

    MainCloseHandler(DbImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void b(A e) {
    }

    @Override
    public void a(A e) {
        dialog.shell.bk();
    }
}
