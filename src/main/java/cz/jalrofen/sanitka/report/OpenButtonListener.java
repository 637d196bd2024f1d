package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Sets the chosen file on the dialog and closes it with result 1.
 */
final class OpenButtonListener implements B  {

	private OpenDbDialog owner;
	
	OpenButtonListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		try {
			int index = this.owner.fileList.bm();
			if (index < 0) {
				this.owner.okButton.c(false);
				return;
			}
			
			// nastavit zvoleny soubor
			this.owner.dbName = this.owner.dbFileName = (String)this.owner.fileList.h(index).f("NAME");
			if (!this.owner.dbFileName.toUpperCase().endsWith(".FDB")) 
				this.owner.dbFileName += ".fdb";
			this.owner.dbPath = (String)this.owner.fileList.h(index).f("PATH");
			
			// zapsat vysledek a zavrit dialog
			this.owner.result = 1;
			this.owner.shell.bk();
		}
		catch (Exception ex) {
		}
	}
	
	@Override
	public final void b(A e) {
	}
}
