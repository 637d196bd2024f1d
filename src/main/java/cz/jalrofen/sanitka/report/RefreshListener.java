package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class RefreshListener implements B {

    private CostCentreDialog mainForm;

    RefreshListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void a(A event) {
        // Refresh is delegated to the dialog's shell.
        mainForm.shell.bk();
    }

    @Override
    public final void b(A event) {
    }
}
