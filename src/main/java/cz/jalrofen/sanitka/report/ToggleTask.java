package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// ToggleTask - picks the action depending on whether the dialog has changes.
// -------------------------------------------------------------------------
final class ToggleTask implements org.eclipse.swt.c.B {
    private EditTransportDialog owner;


    ToggleTask(final EditTransportDialog owner) {
        this.owner = owner;
    }


    @Override
    public final void a(final org.eclipse.swt.c.A e) {
        // The changed flag is read when the event fires, so the branch follows the current state.
        if (owner.changed) {
            owner.onChangesPending();
        } else {
            owner.onNoChanges();
        }
    }


    @Override
    public final void b(final org.eclipse.swt.c.A e) {
    }
}
