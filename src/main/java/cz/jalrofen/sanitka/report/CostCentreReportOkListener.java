/*
 * Copies the transport code and the document filter chosen in the two combos into the dialog, sets
 * confirmed to 1 only when every step succeeded, and always closes the shell afterwards; any
 * failure clears reportDocument and shows the exception message instead.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class CostCentreReportOkListener implements SelectionListener {
	private CostCentreReport dialog;


	CostCentreReportOkListener(CostCentreReport dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		try {
			// Takes the first three characters, e.g. "123 - name" gives "123"; text shorter than
			// three characters throws and ends in the error box.
			dialog.transportCode = dialog.transportCombo.getText().substring(0, 3).trim();
			// Index 0 or no selection means no transport filter.
			if (dialog.transportCombo.getSelectionIndex() <= 0) dialog.transportCode = "";
			
			dialog.documentsText = dialog.documentTypeCombo.getText();
			
			dialog.documentType = AppContext.statusFilters[dialog.documentTypeCombo.getSelectionIndex()];
			if (dialog.documentTypeCombo.getSelectionIndex() <= 0) dialog.documentType = 0;
			
			dialog.confirmed = 1;
		} catch (Exception ex) {
			dialog.reportDocument = null;
			MessageBox box = new MessageBox(dialog.dialogShell, SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
			box.setText(AppInfo.getAppName());
			box.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
			box.open();
		}
		dialog.dialogShell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
