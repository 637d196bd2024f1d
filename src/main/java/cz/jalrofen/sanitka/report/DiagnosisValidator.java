/*
 * Checks each edit of a diagnosis field against AppContext.DiagnosisCatalog and warns in a modal
 * box when the value is not listed. For the "DIAGNOZA" type it also calls copyDiagnosis, and it
 * refreshes the form's COVID flag on every edit.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

final class DiagnosisValidator implements ModifyListener {
	private DataControl field;
	private FormContext owner;
	private String type;
	DiagnosisValidator(FormContext owner, DataControl c1, String type) {
		this.owner = owner;
		this.field = c1;
		this.type = type;
	}
	@Override
	public final void modifyText(ModifyEvent event) {
		try {
			String value = field.getText();
			if (AppContext.DiagnosisCatalog.get(value) == null) {
				MessageBox errmsg = new MessageBox(owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
						// vystrazne okno
				errmsg.setText("Doklad #" + owner.form.documentNumber);

				errmsg.setMessage("Diagnóza '" + value + "' není v číselníku diagnóz!");
				// Empty text still builds the box but does not open it, so clearing the field
				// raises no warning.
				if (value.length() > 0)
					errmsg.open();
			}
			if (type.equalsIgnoreCase("DIAGNOZA"))
				owner.form.copyDiagnosis(false);
		} catch (Exception err) {
		} finally {
			// Kept in finally so the flag is updated even when the lookup or the copy throws,
			// since those exceptions are caught and dropped above.
			owner.form.updateCovidFlag();
		}
	}
}
