package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// RefreshTask2 - calls previousDocument on the dialog.
// -------------------------------------------------------------------------
final class RefreshTask2 implements org.eclipse.swt.c.B {
    private EditTransportDialog owner;


    RefreshTask2(final EditTransportDialog owner) {
        this.owner = owner;
    }


    @Override
    public final void a(final org.eclipse.swt.c.A e) {
        // Each event steps the dialog to the previous document, with no check here.
        owner.previousDocument();
    }


    @Override
    public final void b(final org.eclipse.swt.c.A e) {
    }
}
