/*
 * Takes the number typed into the panel's search field as the insurer id, sets the panel status to
 * 1 and closes panel.table.
 */
package cz.jalrofen.sanitka.report;

final class NumberFieldListener implements org.eclipse.swt.events.SelectionListener {
    private ImportPanel panel;

    NumberFieldListener(ImportPanel importPanel) {
        this.panel = importPanel;
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        // Non-numeric text makes parseInt throw before status is set or anything is closed.
        this.panel.insurerId = Integer.parseInt(this.panel.searchField.getText());
        this.panel.status = 1;
        this.panel.table.close();
    }

    @Override // org.eclipse.swt.events.SelectionListener
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
