/*
 * Closes the picker's shell from the Storno button without calling setResult, so showDialog
 * returns the result unchanged: 0 unless OK already set it.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class WorkplacePickerCancelListener implements SelectionListener {

	private WorkplacePickerDialog	owner;

	WorkplacePickerCancelListener(WorkplacePickerDialog owner) {
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.owner.dialogShell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
