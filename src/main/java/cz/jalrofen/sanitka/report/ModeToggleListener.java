/*
 * Shows the ICZ, specialty and cost center controls, together with the import button, only while
 * typeCombo has index 2 selected. It hides them for every other choice, including no selection
 * (index -1).
 */
package cz.jalrofen.sanitka.report;

final class ModeToggleListener implements org.eclipse.swt.events.SelectionListener {

	private AddressDialog dialog;

	ModeToggleListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		// Each call reads the selection again, and all seven controls receive the same boolean.
		this.dialog.iczLabel.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		this.dialog.iczText.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		
		this.dialog.specialtyLabel.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		this.dialog.specialtyList.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		
		this.dialog.costCenterLabel.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		this.dialog.costCenterList.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
		this.dialog.importButton.setVisible(this.dialog.typeCombo.getSelectionIndex() == 2);
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}

}
