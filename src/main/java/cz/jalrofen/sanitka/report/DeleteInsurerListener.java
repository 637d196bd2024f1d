/*
 * Deletes the selected insurer row after a yes answer, inside a shaded busy state, and keeps the
 * delete button's enabled state matching the selection. Which statements run depends on
 * Database.isEnabledMode(); the table row is removed only when every statement succeeded, and any
 * failure, including an unparsable ID or OID, leaves the row in place and shows the error.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.PreparedStatement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Po potvrzení odstraní vybraný řádek pojišťovny: řádek cen (POJISTOVNA_CENY podle OID) a pojišťovnu
 * samotnou, když jí žádné ceny nezůstaly.
 */
final class DeleteInsurerListener implements org.eclipse.swt.events.SelectionListener {

	private InsurerListDialog dialog;

	DeleteInsurerListener(InsurerListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
		int index = this.dialog.insurerTable.getSelectionIndex();
		// Nothing selected: the button is disabled and no question is asked.
		if (index < 0) {
			this.dialog.deleteButton.setEnabled(false);
			return;
		}
		TableItem item = this.dialog.insurerTable.getItem(index);
		MessageBox query = new MessageBox(this.dialog.dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.APPLICATION_MODAL);
		query.setText(AppInfo.getAppName());
		query.setMessage("Chcete ze seznamu odstranit pojišťovnu " + item.getText(0) + " " + item.getText(1) + "?");
		if (query.open() != SWT.YES) {
			return;
		}
		try {
			AppSupport.enableShading();
			PreparedStatement st;
			if (!Database.isEnabledMode()) {
				st = Database.getInsurerConnection().prepareStatement("DELETE FROM " + Database.insurerPriceTable() + " WHERE (OID = ?)");
				st.setInt(1, Integer.parseInt((String) item.getData("OID")));
				st.executeUpdate();
				st.close();
			}
			// Outside enabled mode the insurer is deleted only when no price row still refers to
			// it, so removing one of several price rows keeps it; in enabled mode it is deleted by
			// ID alone.
			st = Database.getInsurerConnection().prepareStatement("DELETE FROM " + Database.insurerTable() + " WHERE (ID = ?)"
					+ (Database.isEnabledMode() ? "" : " AND NOT EXISTS (SELECT * FROM " + Database.insurerPriceTable() + " WHERE POJISTOVNA_ID = ?)"));
			st.setInt(1, Integer.parseInt((String) item.getData("ID")));
			// The second parameter exists only when the NOT EXISTS clause was appended.
			if (!Database.isEnabledMode()) {
				st.setInt(2, Integer.parseInt((String) item.getData("ID")));
			}
			st.executeUpdate();
			st.close();
			this.dialog.insurerTable.remove(index);
		} catch (Exception ex) {
			MessageBox mb = new MessageBox(this.dialog.dialogShell, SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);
			mb.setText(AppInfo.getAppName());
			mb.setMessage("Nepodařilo se odstranit pojišťovnu:\n\n" + ex.getMessage());
			mb.open();
		} finally {
			AppSupport.disableShading();
		}
		// Re-reads the selection after the removal so the button follows whatever is still
		// selected.
		this.dialog.deleteButton.setEnabled(this.dialog.insurerTable.getSelectionIndex() >= 0);
	}

	@Override
	public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
	}
}
