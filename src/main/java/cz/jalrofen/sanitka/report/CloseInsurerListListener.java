/*
 * Closes the insurer list dialog's shell when the attached control is selected. The
 * default-selection event is ignored and leaves the window open.
 */
package cz.jalrofen.sanitka.report;

/**
 * Zavře okno seznamu zdravotních pojišťoven.
 */
final class CloseInsurerListListener implements org.eclipse.swt.events.SelectionListener {

	private InsurerListDialog dialog;

	CloseInsurerListListener(InsurerListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		this.dialog.dialogShell.close();
	}

	@Override
	public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
