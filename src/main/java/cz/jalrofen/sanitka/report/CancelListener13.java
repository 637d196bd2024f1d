package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Leaves result untouched, so open() returns 0 unless an earlier connect set it to 1.
 */
final class CancelListener13 implements SelectionListener {
	private ConnectionDialog2 dialog;
	
	CancelListener13(ConnectionDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent evt) {
		dialog.shell.close();
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent evt) {}
}
