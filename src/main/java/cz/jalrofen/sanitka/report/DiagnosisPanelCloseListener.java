/*
 * Closes the diagnosis panel's window when the close button is selected, through the owner's
 * shell; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener tlačítka pro uzavření okna panelu diagnóz
 */
final class DiagnosisPanelCloseListener implements SelectionListener {

	private DiagnosisPanel owner;

	DiagnosisPanelCloseListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// Closing the shell ends the panel window; the listener changes no other panel state
		// first.
		owner.shell.close();
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
