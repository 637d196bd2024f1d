/*
 * Lets the user pick a workplace in WorkplacePickerDialog, seeded with the current orderer text.
 * On confirmation it fills the orderer field, the subject name label and specialtyTable's text.
 */
package cz.jalrofen.sanitka.report;

/*
 * Odvozená třída pro zpracování událostí PickListener
 */
final class AddressPickListener implements org.eclipse.swt.events.SelectionListener {

	private DispatchDialog dialog;

	AddressPickListener(DispatchDialog b) { this.dialog = b; }

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		  /* Výběr lékaře */
		WorkplacePickerDialog workplaceDialog = new WorkplacePickerDialog(dialog.dialogShell, dialog.ordererText.getText());
		  if (workplaceDialog.showDialog() != 0) {
			  // An exception skips the remaining fields, for example the specialty text when the
			  // name lookup throws.
			  try {
				  dialog.ordererText.setText(workplaceDialog.selectedIcz);
				  dialog.icpNameLabel.setText(DispatchDialog.findSubjectName(workplaceDialog.selectedIcz));
				  dialog.specialtyTable.setText(workplaceDialog.hint);
			  }
			  catch (Exception e) {
			  }
		  }
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}
}
