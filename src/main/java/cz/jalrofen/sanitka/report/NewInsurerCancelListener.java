/*
 * Cancel handler for ImportPanel: selecting the button calls close on the panel's table field, and
 * nothing is saved or reset here; default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

final class NewInsurerCancelListener implements org.eclipse.swt.events.SelectionListener {
    private ImportPanel panel;

    NewInsurerCancelListener(ImportPanel importPanel) {
        this.panel = importPanel;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        this.panel.table.close();
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
