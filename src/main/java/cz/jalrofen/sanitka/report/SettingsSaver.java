/*
 * Saves every field of the file-info dialog into DBINFO settings through AppContext.setDbInfo when
 * the confirm button is selected, then sets the dialog result to 1 and closes it. Each setting is
 * saved in its own try block, so a failure shows an error message box and the remaining settings
 * are still saved. The stamp and signature images also go into the VALB column of their DBINFO
 * rows through an updatable result set. Finally the user table is compared with the operators,
 * dispatchers and readers maps the dialog holds; removed users lose rights and added users are
 * granted them.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Listener pro ukladani hodnot pri potvrzeni dialogoveho okna.
 */
final class SettingsSaver implements SelectionListener {
  private FileInfoDialog dialog;
  SettingsSaver(FileInfoDialog owner) {
    dialog = owner;
  }
  public final void widgetSelected(SelectionEvent event) {
    // ulozim kod VZP
    try {
      String vzp_code = "";
      vzp_code = dialog.vzpCodeCombo.getText();
      // Only the first four characters are kept; for example, "12345" is stored as "1234".
      if (vzp_code.length() > 4) { vzp_code = vzp_code.substring(0, 4); }
      AppContext.setDbInfo("VZP", vzp_code);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání kódu VZP:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim cislo uctu
    try {
      String account_number = "";
      account_number = dialog.accountNumberText.getText();
      if (account_number == null) { account_number = ""; }
      AppContext.setDbInfo("CISLO_UCTU", account_number);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání čísla účtu:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim kod banky
    try {
      String bank_code = "";
      bank_code = dialog.bankCodeText.getText();
      if (bank_code == null) { bank_code = ""; }
      AppContext.setDbInfo("KOD_BANKY", bank_code);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání kódu banky:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim variabilni symbol
    try {
      String varSymbol = "";
      varSymbol = dialog.variableSymbolText.getText();
      if (varSymbol == null) { varSymbol = ""; }
      AppContext.setDbInfo("VAR_SYMBOL", varSymbol);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání variabilního symbolu:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim oblast
    try {
      String region_name = "";
      region_name = dialog.regionCombo.getText();
      if (region_name == null) { region_name = ""; }
      AppContext.setDbInfo("OBLAST", region_name);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání oblasti:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim cislo dalsi davky
    try {
      String numbr = "";
      numbr = dialog.nextBatchNumberText.getText().trim();
      // An empty field skips this setting and leaves the stored value untouched.
      if (numbr.length() > 0) {
        try {
          // Zero or negative input becomes 1. The stored value is the entered number minus one, so
          // "5" is stored as "4", and "0" or "-3" as "0". Non-numeric text passes this inner catch
          // unchanged, the parse on the next line then throws, and the outer handler reports it.
          if (Integer.parseInt(numbr) <= 0) { numbr = "1"; }
        } catch (Exception e) {
          // nic se nestane
        }
        AppContext.setDbInfo("CISLO_PRVNI_DAVKY", String.valueOf((Integer.parseInt(numbr) - 1)));
      }
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání čísla další generované dávky:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim prednastaveni Kilometrovniku
    try {
      AppContext.setDbInfo("TRANIS_DEFAULT", dialog.mapaCzCheckbox.getSelection() ? "1" : "0");
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání přednastavení Kilometrovníku:\n\n" + e.getMessage());
      od.open();
    } finally {
      // Runs whether or not the checkbox save succeeded.
      AppSupport.disableShading();
    }
    // ulozim priznak pripadnych kratkych diagnoz
    try {
      AppContext.setDbInfo("BATCH_SHORTDIAG", dialog.shortDiagCheckbox.getSelection() ? "1" : "0");
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání varování na krátké diagnózy:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim priznak pro zpristupneni vykazu dispecerovi
    try {
      AppContext.setDbInfo("REPORTPERNS_DISPATCHER", dialog.dispatcherReportCheckbox.getSelection() ? "1" : "0");
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání zpřístupnění výkazu za nákl. střediska:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim obec pro kod 40
    try {
      // The ID and name arrays are indexed by the same combo position. With no selection,
      // getSelectionIndex returns -1 and both lookups throw into their empty catches, so "0" and
      // an empty name are stored.
      int index = 0;
      try {
        index = dialog.municipalityIds[dialog.municipality40Combo.getSelectionIndex()];
      } catch (Exception ex) { }
      String mun_code = "";
      try {
        mun_code = dialog.municipalityNames[dialog.municipality40Combo.getSelectionIndex()];
      } catch (Exception ex) { }
      AppContext.setDbInfo("OBEC_ID_40", String.valueOf(index));
      AppContext.setDbInfo("OBEC_NAME_40", mun_code);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání obce pro kód 40:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim obec pro pausaly
    try {
      int index = 0;
      try {
        index = dialog.municipalityIds[dialog.municipalityPausalCombo.getSelectionIndex()];
      } catch (Exception ex) { }
      String mun_code = "";
      try {
        mun_code = dialog.municipalityNames[dialog.municipalityPausalCombo.getSelectionIndex()];
      } catch (Exception ex) { }
      AppContext.setDbInfo("OBEC_ID_PAUSAL", String.valueOf(index));
      AppContext.setDbInfo("OBEC_NAME_PAUSAL", mun_code);
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání obce pro paušály:\n\n" + e.getMessage());
      od.open();
    }
    // ulozim text razitka
    try {
      AppSupport.enableShading();
      AppContext.setDbInfo("RAZITKO", dialog.stampText.getText());
      // The text goes through setDbInfo first. The same row is then reopened by ID as a
      // scrollable, updatable result set to write the image bytes into VALB. An error at any step
      // reaches the catch and its message box.
      Statement stmt = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_UPDATABLE);
      ResultSet rset = stmt.executeQuery("SELECT * FROM DBINFO WHERE ID='RAZITKO';");
      rset.next();
      rset.updateBytes("VALB", dialog.stampBytes);
      rset.updateRow();
      rset.close();
      stmt.close();
    } catch (Exception ex) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání razítka:\n\n" + ex.getMessage());
      od.open();
    } finally {
      // Runs in finally, so it happens even when the save throws.
      AppSupport.disableShading();
    }
    // ulozim obrazek pro podpis
    try {
      AppSupport.enableShading();
      AppContext.setDbInfo("PODPIS", dialog.signatureText.getText());
      Statement stmt = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_UPDATABLE);
      ResultSet rset = stmt.executeQuery("SELECT * FROM DBINFO WHERE ID='PODPIS';");
      rset.next();
      rset.updateBytes("VALB", dialog.signatureBytes);
      rset.updateRow();
      rset.close();
      stmt.close();
    } catch (Exception ex) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání podpisu:\n\n" + ex.getMessage());
      od.open();
    } finally {
      AppSupport.disableShading();
    }
    // ulozim pracoviste
    String icp_string = "";
    String icp_name_string = "";
    String icp_spec_string = "";
    // Builds three parallel lists from columns 0, 1 and 2 of each row, with a separator before
    // every item after the first. Rows A and B give "A|B", and the names and specializations stay
    // aligned with their codes by position.
    for (int i = 0; i < dialog.workplacesTable.getItemCount(); i++) {
      if (i > 0) { icp_string += "|"; }
      icp_string += dialog.workplacesTable.getItem(i).getText();
      if (i > 0) { icp_name_string += "|"; }
      icp_name_string += dialog.workplacesTable.getItem(i).getText(1);
      if (i > 0) { icp_spec_string += "|"; }
      icp_spec_string += dialog.workplacesTable.getItem(i).getText(2);
    }
    try {
      AppSupport.enableShading();
      AppContext.setDbInfo("ICP_LIST", icp_string);
      AppContext.setDbInfo("ICP_NAZVY_LIST", icp_name_string);
      AppContext.setDbInfo("ICP_ODBORNOSTI_LIST", icp_spec_string);
    } catch (Exception ex) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání pracovišť:\n\n" + ex.getMessage());
      od.open();
    } finally {
      AppSupport.disableShading();
    }
    // ulozim uzivatele a prava
    Properties oper = new Properties();
    Properties disp = new Properties();
    Properties reader = new Properties();
    String operators_string = "", dispatchers_string = "", readers_string = "";
    // Each row's data value picks its group: "OPERATOR", "DISPECER", or, for anything else
    // including null, reader. Each name is appended and then followed by "|", so "a" and "b" give
    // "a|b|". The login is also put into that group's Properties, which is used for the comparison
    // below.
    for (int i = 0; i < dialog.usersTable.getItemCount(); i++) {
      String group = (String) dialog.usersTable.getItem(i).getData();
      if (group != null && group.equals("OPERATOR")) {
        operators_string += dialog.usersTable.getItem(i).getText();
        if (operators_string.length() > 0) { operators_string += "|"; }
        oper.put(dialog.usersTable.getItem(i).getText(), dialog.usersTable.getItem(i).getText());
      } else if (group != null && group.equals("DISPECER")) {
        dispatchers_string += dialog.usersTable.getItem(i).getText();
        if (dispatchers_string.length() > 0) { dispatchers_string += "|"; }
        disp.put(dialog.usersTable.getItem(i).getText(), dialog.usersTable.getItem(i).getText());
      } else {
        readers_string += dialog.usersTable.getItem(i).getText();
        if (readers_string.length() > 0) { readers_string += "|"; }
        reader.put(dialog.usersTable.getItem(i).getText(), dialog.usersTable.getItem(i).getText());
      }
    }
    try {
      AppSupport.enableShading();
      AppContext.setDbInfo("OPERATOR_LIST", operators_string);
      AppContext.setDbInfo("DISPATCHER_LIST", dispatchers_string);
      AppContext.setDbInfo("READER_LIST", readers_string);
    } catch (Exception ex) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při ukládání uživatelů:\n\n" + ex.getMessage());
      od.open();
    } finally {
      AppSupport.disableShading();
    }
    try {
      AppSupport.enableShading();
      // All revokes run before any grants. Users in the dialog's loaded maps that are missing from
      // the same group in the table lose their rights. Users in a table group that are missing
      // from the matching map are then granted rights: true for operators and dispatchers, false
      // for readers. For example, a user moved from readers to operators is revoked as a reader,
      // then granted with true.
      Object[] data = dialog.operators.keySet().toArray();
      String login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // pro uzivatele, ktereho nemam v properties, jen zrusim uzivatele
          if (oper.getProperty(login) == null) { FileInfoDialog.revokeRights(dialog, login); }
        }
      }
      data = dialog.dispatchers.keySet().toArray();
      login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // pro uzivatele, ktereho nemam v properties, jen zrusim uzivatele
          if (disp.getProperty(login) == null) { FileInfoDialog.revokeRights(dialog, login); }
        }
      }
      data = dialog.readers.keySet().toArray();
      login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // pro uzivatele, ktereho nemam v properties, jen zrusim uzivatele
          if (reader.getProperty(login) == null) { FileInfoDialog.revokeRights(dialog, login); }
        }
      }
      // ulozim operatory z properties
      data = oper.keySet().toArray();
      login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // nove uzivatele si ulozim
          if (dialog.operators.getProperty(login) == null) { FileInfoDialog.grantRights(dialog, login, true); }
        }
      }
      // ulozim dispecery z properties
      data = disp.keySet().toArray();
      login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // nove uzivatele si ulozim
          if (dialog.dispatchers.getProperty(login) == null) { FileInfoDialog.grantRights(dialog, login, true); }
        }
      }
      // ulozim ctenare z properties
      data = reader.keySet().toArray();
      login = "";
      if (data != null) {
        for (int i = 0; i < data.length; i++) {
          login = (String) data[i];
          // nove uzivatele si ulozim
          if (dialog.readers.getProperty(login) == null) { FileInfoDialog.grantRights(dialog, login, false); }
        }
      }
    } catch (Exception e) {
      MessageBox od = new MessageBox(dialog.dialogShell, 1 | 65536 | 32);
      od.setText(AppInfo.getAppName());
      od.setMessage("Došlo k chybě při nastavování práv:\n\n" + e.getMessage());
      od.open();
    } finally {
      AppSupport.disableShading();
    }
    // Reached whether or not any section failed; the result is set before the shell closes.
    dialog.result = 1;
    dialog.dialogShell.close();
  }
  public final void widgetDefaultSelected(SelectionEvent event) { }
}
