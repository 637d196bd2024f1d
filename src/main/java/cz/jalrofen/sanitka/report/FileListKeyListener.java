/*
 * Gives OpenDbDialog's file table a keyboard delete. A key release with no modifiers and key code
 * 127 runs the same confirm-then-delete sequence as DeleteButtonListener. Each selected item's
 * SOUBOR row is deleted by its "NAME" data, the item is removed from the table, and row 0 is
 * selected again.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class FileListKeyListener extends KeyAdapter {

	private OpenDbDialog owner;
	
	FileListKeyListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void keyReleased(KeyEvent e) {
		// A non-zero stateMask means a modifier was held, and such releases are ignored.
		if ((e.stateMask == 0) && (e.keyCode == 127)) {
			
			// kliknul na delete
			OpenDbDialog d = this.owner;
			// The key only works when the owner created a delete button, so keyboard deletion
			// follows the same condition as the button.
			if (d.deleteButton != null) {
				
				// info o polozce
				TableItem[] xx = d.fileList.getSelection();
				// With nothing selected the button is disabled and nothing else happens.
				if (xx.length == 0) {
					d.deleteButton.setEnabled(false);
					return;
				}
				
				MessageBox msg = new MessageBox(d.shell, 65732);
				msg.setText(AppInfo.getAppName());
				String fileName = null;
				
				// zprava
				if (xx.length == 1) {
					fileName = (String)xx[0].getData("NAME");
				}
				if (fileName != null) {
					msg.setMessage("Chcete odstranit soubor '" + fileName + "' ze seznamu soubor\u016F?"
							+ "\n\nSoubor se odstran\u00ED pouze z tohoto seznamu, ale data z\u016Fstanou na serveru.");
				}
				else {				
					msg.setMessage("Chcete odstranit vybran\u00E9 soubory ze seznamu soubor\u016F?"
							+ "\n\nSoubor se odstran\u00ED pouze z tohoto seznamu, ale data z\u016Fstanou na serveru.");
				}
				
				// Deletion proceeds only when the confirmation box returns 64.
				if (64 == msg.open()) {
					
					try {
						// vypnout muze
						AppSupport.enableShading();
						
						PreparedStatement stmt;
						
						// Rows are deleted and removed one at a time; a failure stops the loop,
						// keeps the earlier deletions and shows the exception message.
						for (TableItem x : xx) {
							
							fileName = (String)x.getData("NAME");
							stmt = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
							stmt.setString(1, fileName);
							stmt.executeUpdate();
							stmt.close();
							// The index is recomputed for each item because removing a row shifts
							// the indices after it.
							d.fileList.remove(d.fileList.indexOf(x));
						}
					}
					catch (Exception ex) {
						MessageBox errorBox = new MessageBox(d.shell, 65569);
						errorBox.setText(AppInfo.getAppName());
						errorBox.setMessage("Nepoda\u0159ilo se odstranit soubor:\n\n" + ex.getMessage());
						errorBox.open();
					} 
					finally {
						AppSupport.disableShading();
		        		
						// reset vyberu
						try {
							if (d.fileList.getItemCount() > 0) 
								d.fileList.select(0);	
							if (d.okButton != null) d.okButton.setEnabled(d.fileList.getSelectionIndex() >= 0);
							if (d.deleteButton != null) d.deleteButton.setEnabled(d.fileList.getSelectionIndex() >= 0);
						} 
						catch (Exception exx) {
						}
					}

				} 
			}
			

		}
	}
	@Override
	public final void keyPressed(KeyEvent e) {}
}
