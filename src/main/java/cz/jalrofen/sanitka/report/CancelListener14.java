package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CancelListener14 implements SelectionListener {
	private CostCentreReport dialog;


	CancelListener14(CostCentreReport dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		dialog.dialogShell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
