/*
 * Handles the cancel button of a ProgressRunner. It runs the runner's cancelHandler, shows
 * anything it throws against the progress shell, then sets the shared options.cancelled flag.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CancelListener implements SelectionListener {

    private ProgressRunner owner;

    CancelListener(ProgressRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(final SelectionEvent event) {
        try {
            this.owner.cancelHandler.run();
        } catch(final Throwable ex) {
            AppSupport.showError(ex, this.owner.progressShell);
        }
        // Set after the handler even when it threw, so cancellation is flagged whatever the
        // handler did.
        this.owner.options.cancelled = true;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }

}
