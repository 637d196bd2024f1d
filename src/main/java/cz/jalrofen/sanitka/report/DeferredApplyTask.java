package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// DeferredApplyTask - passes the stored index to the dialog.
// -------------------------------------------------------------------------
final class DeferredApplyTask implements org.eclipse.swt.c.B {
    private int index;
    private EditTransportDialog owner;


    DeferredApplyTask(final EditTransportDialog owner, final int index) {
        this.owner = owner;
        this.index = index;
    }


    @Override
    public final void a(final org.eclipse.swt.c.A e) {
        // The index is fixed when the task is built, not read when the event fires.
        owner.selectIndex(index);
    }


    @Override
    public final void b(final org.eclipse.swt.c.A e) {
    }
}
