/*
 * When Apply is selected in the advanced filter dialog, this listener copies the dialog's inputs
 * into the static filter fields of AppContext, then sets result to 1 and closes the shell. Shading
 * is enabled for the whole update and disabled in finally on every path. An exception shows a
 * message box and leaves the dialog open with result unchanged.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class FilterApplyListener implements SelectionListener {

	private AdvancedFilterDialog d;

	FilterApplyListener(AdvancedFilterDialog d) {
		this.d = d;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			AppSupport.enableShading();

			// ulozit filtery
			AppContext.filterActive = !d.clearFilterCheckbox.getSelection();
			// The first table row maps to -1, the "no state" value; row 3 maps to 2.
			AppContext.filterStateIndex = d.stateTable.getSelectionIndex() - 1;
			AppContext.filterSpz = d.spzTable.getText();
			// Empty text is stored as null, so later checks only need a null test.
			if (AppContext.filterSpz.isEmpty())
				AppContext.filterSpz = null;
			AppContext.filterId = d.idTable.getText();
			if (AppContext.filterId.isEmpty())
				AppContext.filterId = null;
			// With no state, SPZ or id set, the filter is turned off even if the checkbox asked
			// for it.
			if (AppContext.filterStateIndex < 0 && AppContext.filterSpz == null && AppContext.filterId == null)
				AppContext.filterActive = false;
		} catch (Exception ex) {
			MessageBox msg = new MessageBox(d.shell, 65569);
			msg.setText(AppInfo.getAppName());
			msg.setMessage("Došlo k chybě při změně filtru:\n\n" + ex.getMessage());
			msg.open();
			// Fields assigned before the failure keep their new values.
			return;
		} finally {
			AppSupport.disableShading();
		}
		d.result = 1;
		d.shell.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
