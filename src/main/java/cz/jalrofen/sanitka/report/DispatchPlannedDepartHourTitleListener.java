/*
 * Every change of the planned departure hour text refreshes the dialog's title through
 * updateTitle.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class DispatchPlannedDepartHourTitleListener implements ModifyListener {
	private DispatchDialog form;

	DispatchPlannedDepartHourTitleListener(DispatchDialog form) {
		this.form = form;
	}

	public final void modifyText(ModifyEvent event) {
		form.updateTitle();
	}
}
