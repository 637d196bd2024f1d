package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// RefreshTask2 - calls previousDocument on the dialog.
// -------------------------------------------------------------------------
final class RefreshTask2 implements org.eclipse.swt.events.SelectionListener {
    private AddressHelper owner;


    RefreshTask2(final AddressHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        // Each event steps the dialog to the previous document, with no check here.
        owner.previousDocument();
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
