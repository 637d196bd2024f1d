package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// ToggleTask - picks the action depending on whether the dialog has changes.
// -------------------------------------------------------------------------
final class ToggleTask implements org.eclipse.swt.events.SelectionListener {
    private AddressHelper owner;


    ToggleTask(final AddressHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        // The lastDocument flag is read when the event fires, so the branch follows the current state.
        if (owner.lastDocument) {
            AddressHelper.createTransport(owner);
        } else {
            owner.nextDocument(false);
        }
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
