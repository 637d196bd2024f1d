/*
 * Imports data from a Firebird database chosen in the dialog's list. It first asks for an import
 * range when documents are included, then asks for confirmation, naming the chosen data kinds and
 * whether they are overwritten or supplemented. After a Yes, ImportTask runs under a progress
 * dialog with the connection data of the selected server, and the window then closes. Any
 * exception is logged and shown wrapped in a Czech message.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/***************************************************************************************************
 * UI Listener.
 */
final class ServerDataImportListener implements SelectionListener {

	final AddressImport owner;


	ServerDataImportListener(AddressImport parent) {
		owner=parent;
	}


	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}


	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// find data by index
			int index=owner.dialogPanel.getSelectionIndex();
			// With no row selected, codeField is disabled and nothing else happens.
			if (index<0) {
				owner.codeField.setEnabled(false);
				return;
			}
			String fileName=(String)owner.dialogPanel.getItem(index).getData("NAME");
			// The check ignores case. For example, "DATA" becomes "DATA.fdb", while "data.FDB"
			// stays as it is.
			if (!fileName.toUpperCase().endsWith(".FDB")) fileName=fileName+".fdb";
			String path=(String)owner.dialogPanel.getItem(index).getData("PATH");
			// import data from server
			boolean overwrite=owner.noteField.getSelection();
			// The range dialog appears only when documents are to be imported. A result of 0
			// cancels the whole import.
			if (owner.diagnosisField.getSelection()) {
				AppContext.log("Import range selection");
				ImportDialog range=new ImportDialog(owner,owner.parentShell);
				int dialogResult=range.open();
				if (0==dialogResult) return;
			}
			AppContext.log("Rewrite question");
			MessageBox mb=new MessageBox(owner.parentShell,65737);
			mb.setText(AppInfo.getAppName());
			String info="Pozor, chystáte se změnit ("+(overwrite?"přepsat":"doplnit")+") data:\n";
			// The chosen kinds are joined with ", ". For example, people and vehicles give "lidi,
			// vozidla".
			String dataTypes="";
			if (owner.cityField.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="lidi";
			}
			if (owner.firstOptionCombo.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="vozidla";
			}
			if (owner.addressField.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="kódy dopravy";
			}
			if (owner.errorLabel.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="diagnózy";
			}
			if (owner.areaField.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="odbornosti";
			}
			if (owner.diagnosisField.getSelection()) {
				if (dataTypes.length()>0) dataTypes+=", ";
				dataTypes+="doklady";
			}
			info=info+dataTypes+"\n\n";
			info=info+"Provedením operace budou původní data "+(overwrite?"přepsána":"doplněna").toUpperCase()+".    \n";
			info=info+"Chcete tuto operaci skutečně provést?";
			mb.setMessage(info);
			int result=mb.showMessageBox();
			// 64 = Yes
			if (64==result) {
				AppContext.log("Do import");
				owner.setImportState(1);
				// process import
				int serverIndex=owner.applyButton.getSelectionIndex();
				// Server, port, user and password come from parallel lists at the index selected
				// in applyButton. The URL has the form server/port:path/file with the WIN1250
				// character set.
				String url="jdbc:firebirdsql:"+owner.serverList.get(serverIndex)+"/"+owner.portList.get(serverIndex)+":"+path+"/"+fileName+"?lc_ctype=WIN1250";
				String user=(String)owner.userList.get(serverIndex);
				String passwd=(String)owner.passwordList.get(serverIndex);
				// run import
				boolean importPeople=owner.cityField.getSelection();
				boolean importVehicles=owner.firstOptionCombo.getSelection();
				boolean importAddresses=owner.addressField.getSelection();
				boolean importDiagnoses=owner.errorLabel.getSelection();
				boolean importSpecialities=owner.areaField.getSelection();
				boolean importReports=owner.diagnosisField.getSelection();
				try {
					AppSupport.enableShading();
					ProgressRunner pr=new ProgressRunner(owner.parentShell,"Probíhá import dat...");
					pr.options.total=-1;
					Runnable runnable=new ImportTask(this,url,user,passwd,overwrite,importPeople,importVehicles,importAddresses,importDiagnoses,importSpecialities,importReports,pr);
					pr.runWithProgress(runnable);
				}
				finally {
					AppSupport.disableShading();
				}
				// The window closes only after runWithProgress returns normally. An exception goes
				// to the handler below and leaves it open.
				owner.parentShell.close();
			}
		}
		catch (Exception ex) {
			AppContext.log("dispatch.example file import failed");
			final Exception ie=new Exception("Došlo k chybě:\n\n"+ex.getMessage(),ex);
			AppContext.showError(ie,owner.parentShell);
		}
	}

}
