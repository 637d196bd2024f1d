package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// PrintPartBListener - prints part B.
// -------------------------------------------------------------------------
final class PrintPartBListener implements org.eclipse.swt.widgets.z {
    private PrintMenuTask menu;


    PrintPartBListener(final PrintMenuTask menu) {
        this.menu = menu;
    }


    @Override
    public final void a(final org.eclipse.swt.widgets.o ev) {
        // Part B only: part A is never printed by this item.
        menu.owner.printDocument(false,
            true);
    }
}
