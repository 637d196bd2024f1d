/*
 * Forwards a selection of its widget to previousDocument() on the AddressHelper given at
 * construction. Default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TransportPreviousDocumentTask - calls previousDocument on the dialog.
// -------------------------------------------------------------------------
final class TransportPreviousDocumentTask implements org.eclipse.swt.events.SelectionListener {
    private AddressHelper owner;


    TransportPreviousDocumentTask(final AddressHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        // Runs on each selection and does not read the event's details.
        owner.previousDocument();
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
