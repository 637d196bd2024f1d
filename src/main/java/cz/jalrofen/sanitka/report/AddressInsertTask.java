/*
 * When the orderer field loses focus, stores its ICZ as a new ADRESA row of type 3 if no row has
 * it yet, then lets the user fill in the details in AddressDialog. A confirmed dialog adds the new
 * Address to AppContext.addresses and grows AppContext.addressTable. A cancelled one deletes the
 * row again. Database work runs with shading enabled, and the finally block turns shading off even
 * on the early returns and on exceptions.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 * Odvozená třída pro zpracování úloh InsertTask
 */
final class AddressInsertTask implements org.eclipse.swt.events.FocusListener {

	private DispatchDialog dialog;

	AddressInsertTask(DispatchDialog b) { this.dialog = b; }

	/* Událostní metoda */
	public final void focusGained(org.eclipse.swt.events.FocusEvent h) {
	}

	/* Úloha */
	public final void focusLost(org.eclipse.swt.events.FocusEvent fe) {
		
		  String icz = new String();
		  // Stays -1 when the ICZ already exists or any database step fails, and that skips the
		  // dialog below.
		  int newId = -1;
		  
		  try {
			  AppSupport.enableShading();
			  /* Zjištění zadaného identifikačního čísla poskytovatele */
			  if (((icz = dialog.ordererText.getText())) == null || icz.length() == 0) {
				  // This return and the one below skip the last line, so focus stays in the
				  // orderer field.
				  return;
			  }
			  if (icz.length() < 8) {
				 org.eclipse.swt.widgets.MessageBox message = 
					new org.eclipse.swt.widgets.MessageBox(dialog.dialogShell, 65576);
				 message.setText(AppInfo.getAppName());
				 message.setMessage("I\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");
				 message.open();
				 return;
			  }
			  PreparedStatement selectStatement = AppContext.connection.prepareStatement("SELECT * FROM ADRESA WHERE (ICZ = ?);"); //(DB)
			  selectStatement.setString(1, icz);
			  boolean noRecord;
			  ResultSet selectSet = selectStatement.executeQuery();
			  // Only whether a row exists matters, so it is read before the result set and
			  // statement are closed.
			  noRecord = (! selectSet.next());
			  selectSet.close();
			  selectStatement.close();
			  if (noRecord) {
				  /* Uložení záznamu do tabulky ADRESA */
				  Statement statement = AppContext.connection.createStatement();
				  // The next generator value is fetched first, so the same id serves the insert
				  // and the Address object.
				  String sql = "SELECT GEN_ID(gen_adresa_id,1) AS NEW_ID FROM RDB$DATABASE;"; //(DB)
				  selectSet = statement.executeQuery(sql);
				  selectSet.next();
				  String newKey = selectSet.getString("NEW_ID"); //(DB) //$NON-NLS-1$
				  selectSet.close();
				  statement.close();
				  /* Obdržené klíčové pole */
				  newId = Integer.parseInt(newKey);
				  PreparedStatement insertStatement = AppContext.connection.prepareStatement("INSERT INTO ADRESA (ID, TYP, ICZ) VALUES (?, 3, ?);"); //(DB)
				  insertStatement.setInt(1, newId);
				  insertStatement.setString(2, icz);
				  insertStatement.executeUpdate();
				  insertStatement.close();
			  }
		  }
		  catch (Exception e) {
			  // Any failure, even after an id was generated, means no dialog opens.
			  newId = -1;
		  }
		  finally {
			  AppSupport.disableShading();
		  }
		  /* Doplnění nového záznamu */
		  if (newId >= 0) {
			  try {
				  AddressDialog addressDialog = new AddressDialog(dialog.dialogShell, newId);
				  if (addressDialog.showDialog(false, " Nov\u00e9 I\u010cP") != 0) {
					  AppContext.addresses.add(AppContext.addressIndex, 
						 new Address(newId, 3, icz, addressDialog.searchText, addressDialog.filterText, addressDialog.sortKey, addressDialog.note, addressDialog.comment, addressDialog.code, addressDialog.mode, addressDialog.defaultX, addressDialog.defaultY, addressDialog.state));
					  AppContext.addressIndex++;
					  // Example: with addressIndex 5 and ten addresses, the insert makes eleven
					  // and the index 6. When Address.sequence is 0, the index becomes 11, the
					  // list end.
					  if (Address.sequence == 0) AppContext.addressIndex = AppContext.addresses.size();
					  AppContext.addressTable.setItemCount(AppContext.addressIndex);
				  }
				  else {
					  /* Zrušení záznamu v tabulce ADRESA */
					  Statement statement = AppContext.connection.createStatement();
					  // Without this delete, the next focus loss would find the ICZ and never
					  // offer the dialog again.
					  String sql = "DELETE FROM ADRESA WHERE (ID = " + newId + ");"; //(DB) //$NON-NLS-1$ //$NON-NLS-2$
					  statement.executeUpdate(sql);
					  statement.close();
				  }
			  }
			  catch (Exception e) {
			  }
		  }
		  dialog.ordererPickButton.setFocus();
	}
}
