/*
 * Handles the part B menu item: calls AddressHelper.printDocument for the menu's owner with the
 * second argument false, unlike the A+B listener's true; both pass true as the third.
 */
package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// PrintPartBListener - prints part B.
// -------------------------------------------------------------------------
final class PrintPartBListener implements org.eclipse.swt.widgets.Listener {
    private PrintMenuTask menu;


    PrintPartBListener(final PrintMenuTask menu) {
        this.menu = menu;
    }


    @Override
    public final void handleEvent(final org.eclipse.swt.widgets.Event ev) {
        AddressHelper.printDocument(menu.owner, false,
            true);
    }
}
