/*
 * Saves the typed key under RegistrationDialog.keyProperty, makes AppContext reload the
 * registration and closes the dialog with result 1.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class RegistrationOkListener implements SelectionListener {
	private RegistrationDialog dialog;


	RegistrationOkListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		// Store the registration key
		AppInfo.service.setUserString(RegistrationDialog.keyProperty, dialog.keyField.getText());
		// A failure while saving the settings is discarded; registration is still reloaded and
		// result still set to 1.
		try {
			AppInfo.service.save();
		} catch (Throwable e) {
		}
		
		AppContext.reloadRegistration();
		dialog.result = 1;
		dialog.shell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
