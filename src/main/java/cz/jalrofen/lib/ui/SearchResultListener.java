/*
 * Opens a MunicipalityDialog on the form's connection. On a nonzero result, it selects the
 * matching municipality and part in their combos, then moves focus to the postal code when that is
 * empty or else to the street. A zero result moves focus back to the municipality combo, and any
 * exception is shown as an error on the shell.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;

/**
 * Hladanie adresy vysledkov listener
 */
final class SearchResultListener implements org.eclipse.swt.events.SelectionListener {
	private AddressDialog form;
	SearchResultListener(AddressDialog parentform) {
		form = parentform;
	}
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		try {
			MunicipalityDialog d = new MunicipalityDialog(form.shell, form.connection);
			if (d.showDialog() != 0) {
				int i;
				int size;
				for (i = 0, size = form.municipalityNames.length; i < size; i++) {
					if (form.municipalityIds[i] == d.selectedObecId) {
						form.municipalityCombo.select(i);
						break;
					}
				}
				// Part ids are stored as strings, so selectedId is compared in its decimal text
				// form; when nothing matches, the part combo is left as it was.
				for (i = 0, size = form.partIds.size(); i < size; i++) {
					if (form.partIds.get(i).equals(String.valueOf(d.selectedId))) {
						form.partCombo.select(i);
						break;
					}
				}
				if (form.postalCodeCombo.getText().isEmpty()) {
					form.postalCodeCombo.setFocus();
				}
				else {
					form.streetCombo.setFocus();
				}
			}
			else {
				form.municipalityCombo.setFocus();
			}
		}
		catch (Exception err) {
			AppSupport.showError(err, form.shell);
		}
	}
	
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
