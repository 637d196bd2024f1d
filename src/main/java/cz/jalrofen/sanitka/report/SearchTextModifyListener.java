/*
 * Enables the search button only while the search field holds at least three characters, checked
 * on each text change. For example, "ab" disables it and "abc" enables it.
 */
package cz.jalrofen.sanitka.report;

final class SearchTextModifyListener implements org.eclipse.swt.events.ModifyListener {
    private ImportPanel panel;

    SearchTextModifyListener(ImportPanel importPanel) {
        this.panel = importPanel;
    }

    @Override // org.eclipse.swt.events.ModifyListener
    public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
        this.panel.searchButton.setEnabled(this.panel.searchField.getText().length() >= 3);
    }
}
