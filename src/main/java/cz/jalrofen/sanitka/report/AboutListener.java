/*
 * Shows an about box with licence, database, library and map details when Ctrl+F1 is pressed in
 * the about dialog. It builds the message piece by piece. Each value comes from AppContext or a
 * database query inside its own try block, so any lookup that fails is left out and the rest of
 * the box still shows.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;

/***************************************************************************************************
 * UI listener.
 */
final class AboutListener implements KeyListener {

	/**
	 * Dialog whose shell is the parent of the message box; set once by the constructor.
	 */
	private AboutDialog dialog;


	AboutListener(AboutDialog parent) {
		dialog=parent;
	}


	@Override
	public void keyPressed(KeyEvent e) {
		// Ctrl+F1
		if (262144==e.stateMask&&16777226==e.keyCode) {
			// In SWT, 65570 is APPLICATION_MODAL (65536) plus OK (32) plus ICON_INFORMATION (2).
			MessageBox mb=new MessageBox(dialog.shell,65570);
			mb.setText(AppInfo.getAppName());
			String info=(""+'K');
			info+='l';
			info+='í';
			info+='č';
			// If the licence key lookup throws, its label is still in the text but has no value
			// after it.
			try {
				info+=": "+AppContext.getLicenseKey();
			}
			catch (Exception e1) {
			}
			info+=',';
			info+=' ';
			info+=' ';
			info+='k';
			info+='ó';
			info+='d';
			try {
				info+=": "+AppContext.getLicenseCode()+"\n";
			}
			catch (Exception e1) {
			}
			// Starts as null so the finally block closes the result set only when the query
			// returned one.
			ResultSet rs=null;
			try {
				rs=AppContext.database.query("SELECT VAL FROM DBINFO WHERE ID='CREATED';");
				if (rs.next()) {
					String s=rs.getString("VAL");
					// Keeps only the text before the first space, so "abc def" becomes "abc". With
					// no space, indexOf gives -1 and substring throws, and so does a null VAL. The
					// catch then drops the whole database line.
					s=s.substring(0,s.indexOf((char)32)).trim();
					info+='S';
					info+='y';
					info+='s';
					info+='t';
					info+='e';
					info+='m';
					info+=' ';
					info+='D';
					info+='B';
					info+=":  "+s+"\n";
				}
			}
			catch (Exception e1) {
			}
			finally {
				try {
					if (rs!=null) rs.close();
				}
				catch (Exception e1) {
				}
			}
			info+="\nK";
			info+='n';
			info+='i';
			info+='h';
			info+='o';
			info+='v';
			info+='n';
			info+='a';
			try {
				info+=": "+AppContext.getLibraryName()+"\n";
			}
			catch (Exception e1) {
			}
			info+='V';
			info+='e';
			info+='r';
			info+='z';
			info+='e';
			try {
				info+=":  "+AppContext.getLibraryVersion()+"\n";
			}
			catch (Exception e1) {
			}
			// The map line ends with no newline of its own, and the newline at 109 is added even
			// when getMapInfo throws.
			info+="\nMapaCZ.info";
			info+=": ";
			try {
				info+=AppContext.getMapInfo();
			}
			catch (Exception e1) {
			}
			info+="\n";
			info+='V';
			info+='e';
			info+='r';
			info+='z';
			info+='e';
			info+=": ";
			try {
				info+=AppContext.getMapVersion();
			}
			catch (Exception e1) {
			}
			info+="\n";
			mb.setMessage(info);
			mb.open();
		}
	}


	@Override
	public void keyReleased(KeyEvent e) {}

}
