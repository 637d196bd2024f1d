package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener tlačítka OK pro zavření dialogu data platnosti
 */
final class DialogOkListener implements SelectionListener {
	
	private ValidityDateDialog dialog;

	DialogOkListener(ValidityDateDialog dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(final SelectionEvent event) {
		// uzavře dialogové okno
		dialog.dialogShell.close();
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
