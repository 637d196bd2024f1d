/*
 * Handles the A+B menu item: calls AddressHelper.printDocument for the menu's owner with the
 * second argument true, where PrintPartBListener passes false; both pass true as the third.
 */
package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// PrintPartABListener - prints parts A + B.
// -------------------------------------------------------------------------
final class PrintPartABListener implements org.eclipse.swt.widgets.Listener {
    private PrintMenuTask menu;


    PrintPartABListener(final PrintMenuTask menu) {
        this.menu = menu;
    }


    @Override
    public final void handleEvent(final org.eclipse.swt.widgets.Event ev) {
        AddressHelper.printDocument(menu.owner, true,
            true);
    }
}
