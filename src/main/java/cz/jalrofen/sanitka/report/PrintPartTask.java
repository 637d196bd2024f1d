/*
 * Prints on one click without a menu. owner.isNew, read when the event fires, becomes the second
 * argument of printDocument, so a new document prints like the A+B menu entry and any other
 * document like the part B entry.
 */
package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// PrintPartTask - prints the document; part A is included when isNew is set.
// -------------------------------------------------------------------------
final class PrintPartTask implements org.eclipse.swt.events.SelectionListener {
    private AddressHelper owner;


    PrintPartTask(final AddressHelper owner) {
        this.owner = owner;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        AddressHelper.printDocument(owner, owner.isNew, true);
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
