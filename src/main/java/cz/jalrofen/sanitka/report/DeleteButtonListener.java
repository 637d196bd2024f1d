package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;

/**
 * Deletes the selected rows from the SOUBOR table after the user confirms; only the list entry is
 * removed, the data stays on the server.
 */
final class DeleteButtonListener implements B {

	
	private OpenDbDialog owner;
	
	DeleteButtonListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		OpenDbDialog d = this.owner;
		if (d.deleteButton != null) {
			
			// info o polozce
			Q[] xx = d.fileList.bk();
			// If nothing is selected, the button is disabled and the handler leaves.
			if (xx.length == 0) {
				d.deleteButton.c(false);
				return;
			}
			
			C msg = new C(d.shell, 65732);
			msg.b(AppInfo.getAppName());
			String fileName = null;
			
			// zprava
			if (xx.length == 1) {
				fileName = (String)xx[0].f("NAME");
			}
			if (fileName != null) {
				msg.a("Chcete odstranit soubor '" + fileName + "' ze seznamu soubor\u016F?"
						+ "\n\nSoubor se odstran\u00ED pouze z tohoto seznamu, ale data z\u016Fstanou na serveru.");
			}
			else {				
				msg.a("Chcete odstranit vybran\u00E9 soubory ze seznamu soubor\u016F?"
						+ "\n\nSoubor se odstran\u00ED pouze z tohoto seznamu, ale data z\u016Fstanou na serveru.");
			}
			
			if (64 == msg.b()) {
				
				try {
					// vypnout muze
					AppSupport.enableShading();
					
					PreparedStatement stmt;
					
					// Rows are deleted one by one; if one of them fails, the loop stops, so the
					// rows before it are already gone from both the table and the list.
					for (Q x : xx) {
						
						fileName = (String)x.f("NAME");
						stmt = AppContext.connection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
						stmt.setString(1, fileName);
						stmt.executeUpdate();
						stmt.close();
						// The row is removed from the list only after its database delete has
						// succeeded.
						d.fileList.i(d.fileList.a(x));
					}
				}
				catch (Exception ex) {
					C errorBox = new C(d.shell, 65569);
					errorBox.b(AppInfo.getAppName());
					errorBox.a("Nepoda\u0159ilo se odstranit soubor:\n\n" + ex.getMessage());
					errorBox.b();
				} 
				finally {
					AppSupport.disableShading();
	        		
					// reset vyberu
					try {
						// Selection is reset to the first row, and the buttons are updated again
						// whether the delete succeeded or failed.
						if (d.fileList.bd() > 0) 
							d.fileList.m(0);	
						if (d.okButton != null) d.okButton.c(d.fileList.bm() >= 0);
						if (d.deleteButton != null) d.deleteButton.c(d.fileList.bm() >= 0);
					} 
					catch (Exception exx) {
					}
				}

			} 
		}
	}
		
	@Override
	public final void b(A e) {}
}
