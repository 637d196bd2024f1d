/*
 * Copies the edit fields of ProcedureEditDialog into the dialog's fields and updates the row whose
 * OID is dialog.oid. The dialog closes only when the update succeeds. A failure shows the error
 * and keeps the dialog open for correction.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Uloží zadané hodnoty zdravotního výkonu (ZDRAVOTNI_VYKON) a zavře dialog.
 */
final class SaveProcedureListener implements org.eclipse.swt.events.SelectionListener {

	private ProcedureEditDialog dialog;

	SaveProcedureListener(ProcedureEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		try {
			// Shading is switched off in finally, so an early return or an exception cannot leave
			// it on.
			AppSupport.enableShading();
			this.dialog.code = this.dialog.codeText.getText();
			this.dialog.description = this.dialog.descriptionText.getText();
			// The points are parsed in the US locale, so a decimal point is expected. Text that
			// cannot be parsed throws, and the save stops with the message.
			this.dialog.points = NumberFormat.getNumberInstance(Locale.US).parse(this.dialog.pointsText.getText().trim()).doubleValue();
			// getMonth is zero-based here, hence the +1. The stored text has the form d.M.yyyy
			// without leading zeros.
			this.dialog.validFrom = this.dialog.validFromDate.getDay() + "." + (this.dialog.validFromDate.getMonth() + 1) + "." + this.dialog.validFromDate.getYear();
			this.dialog.validTo = this.dialog.validToDate.getDay() + "." + (this.dialog.validToDate.getMonth() + 1) + "." + this.dialog.validToDate.getYear();
			PreparedStatement stmt = AppContext.connection.prepareStatement(
					"UPDATE ZDRAVOTNI_VYKON SET ID=?, POPIS=?, BODU=?, JEPAUSAL=?, PLATNOST_OD=?, PLATNOST_DO=? WHERE (OID = ?)");
			stmt.setString(1, this.dialog.code);
			stmt.setString(2, this.dialog.description);
			stmt.setDouble(3, this.dialog.points);
			// The flat-rate checkbox is stored as 1 or 0.
			stmt.setInt(4, this.dialog.flatRateCheck.getSelection() ? 1 : 0);
			// Date.valueOf accepts one-digit months and days, such as 2024-3-5, so the parts need
			// no padding.
			stmt.setDate(5, java.sql.Date.valueOf(this.dialog.validFromDate.getYear() + "-" + (this.dialog.validFromDate.getMonth() + 1) + "-" + this.dialog.validFromDate.getDay()));
			stmt.setDate(6, java.sql.Date.valueOf(this.dialog.validToDate.getYear() + "-" + (this.dialog.validToDate.getMonth() + 1) + "-" + this.dialog.validToDate.getDay()));
			stmt.setString(7, this.dialog.oid);
			stmt.executeUpdate();
			stmt.close();
		} catch (Exception ex) {
			org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.dialog.shell, 65569);
			mb.setText(AppInfo.getAppName());
			mb.setMessage("Došlo k chybě při ukládání zdravotního výkonu:\n\n" + ex.getMessage());
			mb.open();
			// The return skips closing the dialog, and the finally block still runs.
			return;
		} finally {
			AppSupport.disableShading();
		}
		// This is reached only after the update has run without an exception.
		ProcedureEditDialog.access$800(this.dialog, 1);
		this.dialog.shell.close();
	}

	@Override
	public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
