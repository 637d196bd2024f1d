/*
 * Shows in dialog.specialtyLabel the AppContext.specialties value for the row selected in
 * dialog.specialtyTable, mapping the selection index to a key through AppContext.rowKeys.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/*
 * Odvozená třída pro zpracování událostí ComboTextListener
 */
final class AddressComboTextListener implements org.eclipse.swt.events.SelectionListener {

	private DispatchDialog dialog;

	AddressComboTextListener(DispatchDialog b) { this.dialog = b; }

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
	    String data = null;
	    try {
			int rowNum = dialog.specialtyTable.getSelectionIndex();
			String key = (String)AppContext.rowKeys[rowNum];
			data = (String)AppContext.specialties.get(key);
		}
		catch (Exception e) {
		}
	    // Reached when no value matched or the lookup threw, for example with an index of -1 when
	    // nothing is selected, so the label is cleared instead of left stale.
	    if (data == null) data = ""; //$NON-NLS-1$
	    dialog.specialtyLabel.setText(data);
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
