/*
 * When specialtyList loses focus, its code is checked against AppContext.specialties. The letter
 * case is corrected when the upper-case form matches, and otherwise a warning box is shown.
 */
package cz.jalrofen.sanitka.report;

final class SpecialtyCodeValidator implements org.eclipse.swt.events.FocusListener {

	private AddressDialog dialog;

	SpecialtyCodeValidator(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void focusLost(org.eclipse.swt.events.FocusEvent evt) {
		String code = "";
		org.eclipse.swt.widgets.MessageBox box;
		
		try {
			
			code = this.dialog.specialtyList.getText();
			// Only the first three characters form the code, so "ab1 Internal" becomes "ab1". A
			// code that matches only after toUpperCase is written back to the list in upper case.
			if (code.length() > 3) code = code.substring(0, 3).trim();
			
			if (cz.jalrofen.sanitka.AppContext.specialties.get(code) == null) {
				
				code = code.toUpperCase();
				
				if (cz.jalrofen.sanitka.AppContext.specialties.get(code) != null) this.dialog.specialtyList.setText(code);
			}
			
			if (cz.jalrofen.sanitka.AppContext.specialties.get(code) == null) {
				
				box = new org.eclipse.swt.widgets.MessageBox(this.dialog.dialogShell, 65576);
				box.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
				box.setMessage("Odbornost '" + code + "' není v číselníku odborností!");
				
				// An empty code fails the lookup but opens no box, so a cleared field passes
				// without a warning.
				if (code.length() > 0) box.open();
			}
			
		} // try
		catch (Exception e) { }
	}

	@Override
	public final void focusGained(org.eclipse.swt.events.FocusEvent event) {
	}

}
