package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class CancelListener implements B {

    private ProgressRunner owner;

    CancelListener(ProgressRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final A event) {
        try {
            this.owner.cancelHandler.run();
        } catch(final Throwable ex) {
            AppSupport.showError(ex, this.owner.progressShell);
        }
        // cancelled is set even when the cancel handler throws, after its error has been shown.
        this.owner.options.cancelled = true;
    }

    @Override
    public final void b(A event) {
    }

}
