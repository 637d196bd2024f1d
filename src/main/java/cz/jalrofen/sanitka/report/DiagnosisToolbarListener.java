package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/**
 * Listener výběru v tabulce TransportCodeSeeder pro aktivaci tlačítek
 */
final class DiagnosisToolbarListener implements B {

	private TransportCodeSeeder owner;

	DiagnosisToolbarListener(TransportCodeSeeder owner) {
		this.owner = owner;
	}

	public final void a(final A event) {
		try {
			// When editing is disabled both buttons stay off regardless of the selection in the
			// code table.
			int codeIndex = -1;
			if (AppContext.editingEnabled) {
				codeIndex = owner.codeTable.bm();
			}
			owner.editButton.c(codeIndex >= 0);
			owner.connection.c(codeIndex >= 0);
		} catch (Exception e) {
		}
	}

	public final void b(final A event) {
		try {
			int codeIndex = -1;
			if (AppContext.editingEnabled) {
				codeIndex = owner.codeTable.bm();
			}
			owner.editButton.c(codeIndex >= 0);
			owner.connection.c(codeIndex >= 0);
			// A default selection triggers the edit button's handler with a synthetic event, but
			// only when the button is enabled.
			o myEvent = new o();
			myEvent.b = owner.editButton;
			if (owner.editButton.aN()) {
				owner.editButton.b(13, myEvent);
			}
		} catch (Exception e) {
		}
	}

}
