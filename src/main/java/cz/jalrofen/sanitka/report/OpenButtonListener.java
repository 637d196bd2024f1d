/*
 * Accepts the chosen row of OpenDbDialog. It copies the row's "NAME" and "PATH" data into dbName,
 * dbFileName and dbPath, then sets result to 1. Finally it closes the shell, which ends the
 * dialog's event loop.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class OpenButtonListener implements SelectionListener  {

	private OpenDbDialog owner;
	
	OpenButtonListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		try {
			int index = this.owner.fileList.getSelectionIndex();
			if (index < 0) {
				this.owner.okButton.setEnabled(false);
				return;
			}
			
			// nastavit zvoleny soubor
			this.owner.dbName = this.owner.dbFileName = (String)this.owner.fileList.getItem(index).getData("NAME");
			// The suffix check ignores case, so "DATA.FDB" stays as it is while "data" becomes
			// "data.fdb".
			if (!this.owner.dbFileName.toUpperCase().endsWith(".FDB")) 
				this.owner.dbFileName += ".fdb";
			this.owner.dbPath = (String)this.owner.fileList.getItem(index).getData("PATH");
			
			// zapsat vysledek a zavrit dialog
			this.owner.result = 1;
			this.owner.shell.close();
		}
		catch (Exception ex) {
		}
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
