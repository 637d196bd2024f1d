/*
 * Closes the report dialog's shell on selection and sets none of its result fields, so confirmed
 * keeps whatever value it had.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CostCentreReportCancelListener implements SelectionListener {
	private CostCentreReport dialog;


	CostCentreReportCancelListener(CostCentreReport dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		dialog.dialogShell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
