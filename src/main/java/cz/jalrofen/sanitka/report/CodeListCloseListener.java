/*
 * Selection listener that closes the shell of the CodeListDialog given at construction. Default
 * selection does nothing, so only a plain selection closes it.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/***************************************************************************************************
 * UI Listener.
 */
final class CodeListCloseListener implements SelectionListener {

	private CodeListDialog dialog;


	CodeListCloseListener(CodeListDialog parent) {
		dialog=parent;
	}


	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.shell.close();
	}


	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

}
