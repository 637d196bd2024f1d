package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener that asks the dialog held by the given WorkplaceDialog to come to the front;
 * only the a callback acts.
 */
final class ParentListener implements SelectionListener {

	// volane okno
	private WorkplaceDialog dialog;

	/**
	 * Vytvori objekt s listenerem.
	 * 
	 * @param parentDialog
	 *            rodic = rizene okno.
	 */
	ParentListener(WorkplaceDialog parentDialog) {

		// zapamatovat rodice
		this.dialog = parentDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// rodic navrchu
		dialog.dialog.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

		// nic
	}
}
