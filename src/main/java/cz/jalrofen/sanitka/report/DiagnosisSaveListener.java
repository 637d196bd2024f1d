/*
 * Saves the diagnosis when OK is selected. It copies the upper-cased code, the description and
 * both picker dates into the dialog's public fields, then updates the row matching
 * dialog.diagnosisId. On success it sets the dialog's result to 1 and closes its shell. Any
 * exception instead shows a message box with the exception text and leaves the dialog open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Akce pro tlacitko OK.
 */
final class DiagnosisSaveListener implements org.eclipse.swt.events.SelectionListener {
  private DiagnosisDialog dialog;

  DiagnosisSaveListener(final DiagnosisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent event) {
    // The try covers reading the widgets and the update, and the finally block turns shading off
    // on both success and failure.
    try {
      // inicializace
      AppSupport.enableShading();
      // spojeni s databazi
      Connection conn = Database.getConnection();
      // nacist udaje z editacnich poli
      dialog.code = dialog.codeField.getText().toUpperCase();
      dialog.description = dialog.descriptionField.getText();
      // nastaveni vstupniho datumu
      dialog.validFrom =
          dialog.validFromField.getDay() + "." +
          (1 + dialog.validFromField.getMonth()) + "." +
          dialog.validFromField.getYear();
      // nastaveni vystupniho datumu
      dialog.validTo =
          dialog.validToField.getDay() + "." +
          (1 + dialog.validToField.getMonth()) + "." +
          dialog.validToField.getYear();
      // zapis, textove hodnoty jako parametry
      PreparedStatement stmt = conn.prepareStatement(
                         "UPDATE " + Database.diagnosisTable() +
                         " SET " + Database.mapDiagnosisColumn("ID") +
                         "=?, POPIS=?" +
                         ", PLATNOST_OD='" + dialog.validFrom +
                         "', PLATNOST_DO='" + dialog.validTo +
                         "' WHERE (" + Database.diagnosisIdColumn() +
                         " = ?);");
      // Code, description and id fill the three bound parameters in that order. The two dates are
      // built into the statement text as day.month.year, with the 0-based DateTime month raised by
      // one, so month 0 is written as 1.
      stmt.setString(1, dialog.code);
      stmt.setString(2, dialog.description);
      stmt.setString(3, dialog.diagnosisId);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (Exception e) {
      // On any exception the message is shown, and the return skips setting result and closing the
      // shell, so the user can correct the values and press OK again.
      org.eclipse.swt.widgets.MessageBox msgBox =
          new org.eclipse.swt.widgets.MessageBox(dialog.shell,
                                                65569);
      msgBox.setText(AppInfo.getAppName());
      msgBox.setMessage("Došlo k chybě při ukládání diagnózy:\n\n" + e.getMessage());
      msgBox.open();
      return;
    }
    finally {
      // odstineni boku formulare
      AppSupport.disableShading();
    }
    // ukonceni dialogu
    dialog.result = 1;
    // Once the shell is disposed, the event loop in DiagnosisDialog.open() ends and open() returns
    // the 1 set above.
    dialog.shell.close();
  }

  /**
   * Default selection does nothing; only a normal press or a synthetic Selection event saves.
   */
  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent event) {
  }
}
