/*
 * Binds one index to a selection listener: each selection of the widget calls cmdPatientPath on
 * the owning AddressHelper with the index fixed at construction, so separate instances can serve
 * separate widgets.
 */
package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// DeferredApplyTask - passes the stored index to the dialog.
// -------------------------------------------------------------------------
final class DeferredApplyTask implements org.eclipse.swt.events.SelectionListener {
    private int index;
    private AddressHelper owner;


    DeferredApplyTask(final AddressHelper owner, final int index) {
        this.owner = owner;
        this.index = index;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        owner.cmdPatientPath(index);
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
