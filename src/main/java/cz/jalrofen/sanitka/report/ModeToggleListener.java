package cz.jalrofen.sanitka.report;

/**
 * Shows or hides the ICZ, specialty, cost center and import controls together, depending on
 * whether the type combo value is 2.
 */
final class ModeToggleListener implements org.eclipse.swt.c.B {

	private AddressDialog dialog;

	ModeToggleListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(org.eclipse.swt.c.A event) {
		this.dialog.iczLabel.d(this.dialog.typeCombo.C() == 2);
		this.dialog.iczText.d(this.dialog.typeCombo.C() == 2);
		
		this.dialog.specialtyLabel.d(this.dialog.typeCombo.C() == 2);
		this.dialog.specialtyList.d(this.dialog.typeCombo.C() == 2);
		
		this.dialog.costCenterLabel.d(this.dialog.typeCombo.C() == 2);
		this.dialog.costCenterList.d(this.dialog.typeCombo.C() == 2);
		this.dialog.importButton.d(this.dialog.typeCombo.C() == 2);
	}

	@Override
	public final void b(org.eclipse.swt.c.A event) {
	}

}
