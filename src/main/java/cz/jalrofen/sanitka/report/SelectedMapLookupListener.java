/*
 * On each edit of driver1Table, looks up the current text in AppContext.driverNames; the lookup
 * changes neither the form nor any shared state.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class SelectedMapLookupListener implements ModifyListener {
	private DispatchDialog form;

	SelectedMapLookupListener(DispatchDialog form) {
		this.form = form;
	}

	public final void modifyText(ModifyEvent event) {
		String code = form.driver1Table.getText();
        String label;

		if ((label = (String) AppContext.driverNames.get(code)) != null) {
			// the found label is not used any further
		}
	}
}
