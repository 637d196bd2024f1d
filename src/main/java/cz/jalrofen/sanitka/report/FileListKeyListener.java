package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;

import org.eclipse.swt.c.l;
import org.eclipse.swt.c.m;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;

/**
 * Pressing the Delete key (127) with no modifiers in the list does the same as the delete button;
 * this code is a copy of DeleteButtonListener, so any change has to be made in both places.
 */
final class FileListKeyListener extends l {

	private OpenDbDialog owner;
	
	FileListKeyListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void b(m e) {
		if ((e.c == 0) && (e.b == 127)) {
			
			// kliknul na delete
			OpenDbDialog d = this.owner;
			if (d.deleteButton != null) {
				
				// info o polozce
				Q[] xx = d.fileList.bk();
				// With no selection, the button is disabled and nothing is deleted.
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
						
						// Deletes are not grouped; a failure in the middle leaves the rows already
						// removed deleted.
						for (Q x : xx) {
							
							fileName = (String)x.f("NAME");
							stmt = AppContext.connection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
							stmt.setString(1, fileName);
							stmt.executeUpdate();
							stmt.close();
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
							// Selection and button states are reset even after an error.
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
	}
	@Override
	public final void a(m e) {}
}
