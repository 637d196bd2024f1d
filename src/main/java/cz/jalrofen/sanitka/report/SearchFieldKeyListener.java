package cz.jalrofen.sanitka.report;

/**
 * Traverse listener for the search panel that turns the Return traversal into a move to the next
 * control, running the search first when it comes from the search field.
 */
final class SearchFieldKeyListener implements org.eclipse.swt.events.TraverseListener {
    private ImportPanel panel;

    SearchFieldKeyListener(ImportPanel importPanel) {
        this.panel = importPanel;
    }

    @Override // org.eclipse.swt.events.TraverseListener
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
        org.eclipse.swt.widgets.Control focusControl = this.panel.table.getDisplay().getFocusControl();
        // Returns early for a focused push button (SWT.PUSH), so that key is left to the button
        // itself.
        if ((focusControl instanceof org.eclipse.swt.widgets.Button) && (((org.eclipse.swt.widgets.Button) focusControl).getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
            return;
        }
        // Only the Return traversal is handled here; every other traversal keeps its normal
        // behaviour.
        if (event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
            if (focusControl == this.panel.searchField) {
                org.eclipse.swt.widgets.Event clickEvent = new org.eclipse.swt.widgets.Event();
                clickEvent.widget = this.panel.searchButton;
                // Fires a selection event on the search button, so the search runs before focus
                // moves on.
                this.panel.searchButton.notifyListeners(org.eclipse.swt.SWT.Selection, clickEvent);
            }
            focusControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
            // Clearing doit stops the default Return handling once focus has been moved by hand.
            event.doit = false;
        }
    }
}
