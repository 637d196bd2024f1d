/*
 * Shows in specialtyLabel the AppContext.specialties value keyed by specialtyTable's current text
 * itself, not by a selected row. An unknown key or a failed lookup clears the label.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí TextListener
 */
final class AddressTextListener implements org.eclipse.swt.events.ModifyListener {

	private DispatchDialog dialog;

	AddressTextListener(DispatchDialog b) { this.dialog = b; }

	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
	    String data = null;
	    try {
	    	String key = dialog.specialtyTable.getText();
	    	data = (String)AppContext.specialties.get(key);
		}
		catch (Exception e) {
		}
	    if (data == null) data = ""; //$NON-NLS-1$
	    dialog.specialtyLabel.setText(data);
	}
}
