/*
 * Deletes the selected rows of OpenDbDialog's file table. After a confirmation it runs a DELETE on
 * SOUBOR for each item's "NAME" data and removes that item from the table. It then reselects row 0
 * so the OK and delete buttons match the new selection.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class DeleteButtonListener implements SelectionListener {

	
	private OpenDbDialog owner;
	
	DeleteButtonListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		OpenDbDialog d = this.owner;
		if (d.deleteButton != null) {
			
			// info o polozce
			TableItem[] xx = d.fileList.getSelection();
			// An empty selection disables the button and stops here.
			if (xx.length == 0) {
				d.deleteButton.setEnabled(false);
				return;
			}
			
			MessageBox msg = new MessageBox(d.shell, 65732);
			msg.setText(AppInfo.getAppName());
			String fileName = null;
			
			// zprava
			if (xx.length == 1) {
				// With several rows selected fileName stays null, which chooses the plural prompt
				// below.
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
			
			// Only answer code 64 goes on to delete; any other answer leaves the table and the
			// database unchanged.
			if (64 == msg.open()) {
				
				try {
					// vypnout muze
					AppSupport.enableShading();
					
					PreparedStatement stmt;
					
					// If one statement throws, earlier rows stay deleted and removed, later rows
					// stay listed, and the error box shows the exception message.
					for (TableItem x : xx) {
						
						fileName = (String)x.getData("NAME");
						stmt = AppContext.dbConnection.prepareStatement("DELETE FROM SOUBOR WHERE NAME = ?");
						stmt.setString(1, fileName);
						stmt.executeUpdate();
						stmt.close();
						// The index is looked up for each item because every removal shifts the
						// rows after it.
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
						// With an empty table the selection index is -1, so both buttons end up
						// disabled.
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
		
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {}
}
