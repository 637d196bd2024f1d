/*
 * Saves the dispatch dialog's fields to the database when its save button is selected, and closes
 * the dialog on success. An optional document number is first checked against TRANSPORT; an
 * unknown number only triggers a warning and is then saved as null. The DISPECINK row for the
 * record's patientId is opened through an updatable result set. Each column is set from the form's
 * widgets and address fields, and updateRow writes them all at once. Many values are mirrored into
 * form.dispatchRecord as they are written. Any exception shows an error box and leaves the dialog
 * open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class TransportSaveListener implements SelectionListener
{

  /**
   * The dialog whose widgets and address fields are read, and whose dispatchRecord, result and
   * dialogShell are written during a save.
   */
  private DispatchDialog form;

  TransportSaveListener(final DispatchDialog form)
  {
    super();
    this.form = form;
  }

  /**
   * Default selection is ignored, so only a plain selection of the control starts a save.
   */
  @Override
  public void widgetDefaultSelected(final SelectionEvent event)
  {
    // none
  }

  /**
   * Shading is enabled twice, once for each try level, and each of the two finally blocks disables
   * it once, so the calls stay paired on success, on failure and on the early return.
   */
  @Override
  public void widgetSelected(final SelectionEvent event)
  {
    try
    {
      // An exception from anything in this block ends in the error box below, which returns before
      // the dialog is marked as done.
      try
      {
        AppSupport.enableShading();

        // posilam ICP
        this.form.dispatchRecord.icp = this.form.ordererText.getText().trim();

        // posilam obecna data
        try
        {
          AppSupport.enableShading();

          // existuje doklad? kontrola v databazi
          String documentNumber = null;
          try
          {
            // Parsing and then printing the number turns the field into a plain integer literal,
            // so "0042" becomes "42". Empty, non-numeric or space-padded text leaves
            // documentNumber null.
            documentNumber = String.valueOf(Integer.parseInt(this.form.documentNumberField.getText()));
          }
          catch (final Exception exception)
          {
            // do nothing
          }
          // Only a parsed number is looked up. An empty field skips the check and is saved as a
          // null TRANSPORT_ID without any warning.
          if (documentNumber != null)
          {
            try
            {
              final Statement statement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
              final ResultSet resultSet = statement.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = " + documentNumber + ");"); //$NON-NLS-1$ //$NON-NLS-2$
              // mam doklad??
              if (resultSet.next()) // OK!
              {
                // The lookup only confirms that the row exists; none of its data is read.
                resultSet.close();
                statement.close();
              }
              else
              // neexistuje takovy doklad!
              {
                // Throwing here sends a missing transport into the same handler as a failed query,
                // so both cases produce the same warning.
                throw new Exception();
              }
            }
            catch (final Exception exception)
            {
              // neexistuje takovy doklad!
              documentNumber = null;

              // 65576: modalni okno, ikona varovani, tlacitko OK
              final MessageBox messageBox = new MessageBox(this.form.dialogShell, 65576);
              messageBox.setText(AppInfo.getAppName());
              // The problem is logged as well as shown to the user.
              AppContext.log("Při ukládání čísla dokladu došlo k chybě: Neexistující doklad!"); //$NON-NLS-1$

              messageBox.setMessage("Při ukládání čísla dokladu došlo k chybě:" + "\n\nNeexistující doklad!"); //$NON-NLS-1$ //$NON-NLS-2$
              // After the user closes the warning the save continues rather than stopping, with
              // documentNumber cleared so TRANSPORT_ID is written as null.
              messageBox.open();
            }
          }

          /*
           * ulozit do databaze
           */
          final Statement statement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
              ResultSet.CONCUR_UPDATABLE);
          // The row is found by the record's patientId. Each column change below is only staged on
          // the updatable cursor until updateRow at the end.
          final ResultSet resultSet = statement.executeQuery(
              "SELECT * FROM DISPECINK WHERE (ID = '" + this.form.dispatchRecord.patientId + "');"); //$NON-NLS-1$ //$NON-NLS-2$ 
          // The return value of next() is not checked. The row must exist; otherwise the first
          // update throws, nothing is written, and the error box is shown.
          resultSet.next();
          // dispatchRecord.icp is reassigned here from the untrimmed text, replacing the trimmed
          // value set at the start.
          resultSet.updateString("ICP", this.form.dispatchRecord.icp = this.form.ordererText.getText()); //$NON-NLS-1$
          resultSet.updateString("ICP_FIRMY", this.form.icpCombo.getText()); //$NON-NLS-1$

          // pacient
          resultSet.updateString("RC", this.form.dispatchRecord.rc = this.form.birthNumberTable.getText()); //$NON-NLS-1$

          // cizinec
          int foreigner = 0;
          // Maps the combo index to the stored code. No selection (-1) or index 0 gives 0, index 1
          // gives 1, and index 2 gives 4 because the second test overrides the first. Any higher
          // index gives 1.
          if (this.form.foreignerCombo.getSelectionIndex() > 0)
          {
            foreigner = 1;
          }
          if (this.form.foreignerCombo.getSelectionIndex() == 2)
          {
            foreigner = 4;
          }
          resultSet.updateInt("CIZINEC", foreigner); //$NON-NLS-1$

          // doprovod
          resultSet.updateInt("DOPROVOD", this.form.accompanyCheck.getSelection() ? 1 : 0); //$NON-NLS-1$

          // jmeno
          resultSet.updateString("JMENO", this.form.nameText.getText()); //$NON-NLS-1$
          // prijmeni
          resultSet.updateString("PRIJMENI", this.form.surnameTable.getText()); //$NON-NLS-1$
          // The raw selection index is stored both here and in dispatchRecord.instructionType, so
          // no selection is saved as -1.
          resultSet.updateInt("TYP_OSOBY", this.form.dispatchRecord.instructionType = this.form.personTypeCombo.getSelectionIndex()); //$NON-NLS-1$
          // telefon
          resultSet.updateString("TELEFON", this.form.phoneText.getText()); //$NON-NLS-1$
          // Joins surname and name with a space and trims the result, so a missing part leaves no
          // stray space. For example, surname "A" with an empty name gives "A".
          this.form.dispatchRecord.origin = (this.form.surnameTable.getText() + " " + this.form.nameText.getText()).trim(); //$NON-NLS-1$

          // pojistovna
          String insurerId = null;
          try
          {
            // Reading the text has its own guard, so a failure leaves insurerId null, which the
            // parse below turns into a NULL column.
            insurerId = this.form.insurerTable.getText();
          }
          catch (final Exception e)
          {
            // do nothing
          }
          try
          {
            // dispatchRecord.insurerId changes only when the text parses. For empty text or "abc",
            // the record keeps its earlier value while the column becomes NULL.
            resultSet.updateInt("POJISTOVNA_ID", this.form.dispatchRecord.insurerId = Integer.parseInt(insurerId));
          }
          catch (final Exception e)
          {
            resultSet.updateNull("POJISTOVNA_ID");
          }

          // detailni data "pobytem" (pacient)
          resultSet.updateInt("POBYTEM_ID", this.form.residenceId); //$NON-NLS-1$
          // The residence, from and to groups each write the same set of id, text and coordinate
          // columns from the matching form fields.
          resultSet.updateInt("POBYTEM_ULICE_ID", this.form.residenceStreetId); //$NON-NLS-1$
          resultSet.updateInt("POBYTEM_COBCE_ID", this.form.residenceDistrictId); //$NON-NLS-1$
          resultSet.updateInt("POBYTEM_OBEC_ID", this.form.residenceVillageId); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_OBEC", this.form.residenceVillage); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_COBCE", this.form.residenceDistrict); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_PSC", this.form.residencePostcode); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_ULICE", this.form.residenceStreet); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_POPISNE", this.form.residenceStreetNumber); //$NON-NLS-1$
          resultSet.updateString("POBYTEM_ORIENTACNI", this.form.residenceOrientationNumber); //$NON-NLS-1$
          // Coordinates are nullable objects, so a missing value is written as SQL NULL rather
          // than 0. The from and to groups below follow the same rule.
          if (this.form.residenceX != null)
          {
            resultSet.updateDouble("POBYTEM_X", this.form.residenceX.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("POBYTEM_X"); //$NON-NLS-1$
          }
          if (this.form.residenceY != null)
          {
            resultSet.updateDouble("POBYTEM_Y", this.form.residenceY.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("POBYTEM_Y"); //$NON-NLS-1$
          }

          // detailni data "odkud"
          resultSet.updateInt("ODKUD_ID", this.form.fromId); //$NON-NLS-1$
          resultSet.updateInt("ODKUD_ULICE_ID", this.form.fromStreetId); //$NON-NLS-1$
          resultSet.updateInt("ODKUD_COBCE_ID", this.form.fromDistrictId); //$NON-NLS-1$
          resultSet.updateInt("ODKUD_OBEC_ID", this.form.fromVillageId); //$NON-NLS-1$
          resultSet.updateString("ODKUD_OBEC", this.form.fromVillage); //$NON-NLS-1$
          resultSet.updateString("ODKUD_COBCE", this.form.fromDistrict); //$NON-NLS-1$
          resultSet.updateString("ODKUD_PSC", this.form.fromPostcode); //$NON-NLS-1$
          resultSet.updateString("ODKUD_ULICE", this.form.fromStreet); //$NON-NLS-1$
          resultSet.updateString("ODKUD_POPISNE", this.form.fromStreetNumber); //$NON-NLS-1$
          resultSet.updateString("ODKUD_ORIENTACNI", this.form.fromOrientationNumber); //$NON-NLS-1$
          if (this.form.fromX != null)
          {
            resultSet.updateDouble("ODKUD_X", this.form.fromX.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("ODKUD_X"); //$NON-NLS-1$
          }
          if (this.form.fromY != null)
          {
            resultSet.updateDouble("ODKUD_Y", this.form.fromY.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("ODKUD_Y"); //$NON-NLS-1$
          }

          // detailni data "kam"
          resultSet.updateInt("KAM_ID", this.form.toId); //$NON-NLS-1$
          resultSet.updateInt("KAM_ULICE_ID", this.form.toStreetId); //$NON-NLS-1$
          resultSet.updateInt("KAM_COBCE_ID", this.form.toDistrictId); //$NON-NLS-1$
          resultSet.updateInt("KAM_OBEC_ID", this.form.toVillageId); //$NON-NLS-1$
          resultSet.updateString("KAM_OBEC", this.form.toVillage); //$NON-NLS-1$
          resultSet.updateString("KAM_COBCE", this.form.toDistrict); //$NON-NLS-1$
          resultSet.updateString("KAM_PSC", this.form.toPostcode); //$NON-NLS-1$
          resultSet.updateString("KAM_ULICE", this.form.toStreet); //$NON-NLS-1$
          resultSet.updateString("KAM_POPISNE", this.form.toStreetNumber); //$NON-NLS-1$
          resultSet.updateString("KAM_ORIENTACNI", this.form.toOrientationNumber); //$NON-NLS-1$
          if (this.form.toX != null)
          {
            resultSet.updateDouble("KAM_X", this.form.toX.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("KAM_X"); //$NON-NLS-1$
          }
          if (this.form.toY != null)
          {
            resultSet.updateDouble("KAM_Y", this.form.toY.doubleValue()); //$NON-NLS-1$
          }
          else
          {
            resultSet.updateNull("KAM_Y"); //$NON-NLS-1$
          }

          // specialita (odbornost)
          resultSet.updateString("ODBORNOST", this.form.specialtyTable.getText()); //$NON-NLS-1$

          // diagnoza
          resultSet.updateString("DIAGNOZA", this.form.diagnosisTable.getText()); //$NON-NLS-1$

          // pobytem
          resultSet.updateString("POBYTEM", this.form.dispatchRecord.pickupPlace = this.form.residenceLabel.getText()); //$NON-NLS-1$

          // odkud
          resultSet.updateString("ODKUD", this.form.dispatchRecord.destinationPlace = this.form.fromLabel.getText()); //$NON-NLS-1$
          // The free-text detail fields go only to the database and are not mirrored into
          // dispatchRecord.
          resultSet.updateString("ODKUD_BLIZE", this.form.fromDetailText.getText()); //$NON-NLS-1$

          // kam
          resultSet.updateString("KAM", this.form.dispatchRecord.note = this.form.toLabel.getText()); //$NON-NLS-1$
          resultSet.updateString("KAM_BLIZE", this.form.toDetailText.getText()); //$NON-NLS-1$

          // vozidlo, ridici
          resultSet.updateString("SPZ", this.form.dispatchRecord.plate = this.form.vehicleTable.getText()); //$NON-NLS-1$
          resultSet.updateString("RIDIC", this.form.dispatchRecord.driver = this.form.driver1Table.getText()); //$NON-NLS-1$
          resultSet.updateString("RIDIC2", this.form.dispatchRecord.route = this.form.driver2Table.getText()); //$NON-NLS-1$

          // poznamka
          resultSet.updateString("POZNAMKA", this.form.dispatchRecord.remark = this.form.noteText.getText()); //$NON-NLS-1$

          // transport ID
          resultSet.updateString("TRANSPORT_ID", documentNumber); //$NON-NLS-1$

          // predani pacienta
          Calendar gcal = DispatchDialog.readDatePicker(this.form.handoverDate);
          // Each date block starts from the picker's day and zeroes minutes and seconds. It then
          // sets the hour and minute from the text fields; an unreadable minute stays at :00, so
          // hour "14" with an empty minute gives 14:00.
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            // The hour is required here: a non-numeric hour jumps to the catch, and both PREDANI
            // and dispatchRecord.completedDate become null.
            gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.handoverHourText.getText()));
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.handoverMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            this.form.dispatchRecord.completedDate = gcal.getTime();
            resultSet.updateDate("PREDANI", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("PREDANI", null); //$NON-NLS-1$
            this.form.dispatchRecord.completedDate = null;
          }

          // plan odjezdu
          gcal = DispatchDialog.readDatePicker(this.form.plannedDepartDate);
          // Here both hour and minute are optional, and a bad hour keeps whatever hour the
          // readDatePicker calendar already had. This catch is reached only through some other
          // exception, such as a null calendar.
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            try
            {
              gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.plannedDepartHourText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.plannedDepartMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            this.form.dispatchRecord.plannedDeparture = gcal.getTime();
            resultSet.updateDate("ODJEZD_PLAN", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
            // On success, CAS is copied from the row's own CREATED column.
            resultSet.updateDate("CAS", resultSet.getDate("CREATED")); //$NON-NLS-1$ //$NON-NLS-2$
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("ODJEZD_PLAN", null); //$NON-NLS-1$
            this.form.dispatchRecord.plannedDeparture = null;
            // Clearing gcal tells the planned-arrival block that there is no departure to compare
            // against.
            gcal = null;
            // When the planned departure fails, CAS gets the current date instead.
            resultSet.updateDate("CAS", new java.sql.Date(new java.util.Date().getTime())); //$NON-NLS-1$
          }

          // plan priajezdu
          Calendar gcalDepart = gcal;
          // gcalDepart keeps the planned departure, or null, before gcal is reused for the
          // arrival.
          gcal = DispatchDialog.readDatePicker(this.form.plannedArriveDate);
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.plannedArriveHourText.getText()));
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.plannedArriveMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            // An arrival earlier than the departure is taken to fall after midnight. For example,
            // departure 22:30 and arrival 01:15 on the same picker date move the arrival to 01:15
            // on the next day.
            if ((gcalDepart != null) && (gcalDepart.getTimeInMillis() > gcal.getTimeInMillis()))
            {
              // prijezd je az za 24:00
              gcal.add(java.util.Calendar.HOUR, 24);
            }
            // Exactly 00:00 counts as no value and stores null. Hour 0 with an unreadable minute
            // therefore also gives null. Adding 24 hours above keeps the hour and minute, so this
            // check still applies after the shift.
            if ((gcal.get(java.util.Calendar.HOUR_OF_DAY) == 0) && (gcal.get(java.util.Calendar.MINUTE) == 0))
            {
              // je to nic ;-)
              this.form.dispatchRecord.plannedArrival = null;
              resultSet.updateDate("PRIJEZD_PLAN", null); //$NON-NLS-1$
            }
            else
            {
              // plan prijezdu
              this.form.dispatchRecord.plannedArrival = gcal.getTime();
              resultSet.updateDate("PRIJEZD_PLAN", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
            }
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("PRIJEZD_PLAN", null); //$NON-NLS-1$
            this.form.dispatchRecord.plannedArrival = null;
          }

          // skutecny odjezd
          gcal = DispatchDialog.readDatePicker(this.form.pickupDate);
          // Actual departure follows the handover rules: the hour is required, and a bad minute
          // gives :00.
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.departHourText.getText()));
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.departMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            this.form.dispatchRecord.departureDate = gcal.getTime();
            resultSet.updateDate("ODJEZD", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("ODJEZD", null); //$NON-NLS-1$
            this.form.dispatchRecord.departureDate = null;
            // Clearing gcal makes the actual-arrival block skip its midnight rollover.
            gcal = null;
          }

          // skutecny priajezd
          gcalDepart = gcal;
          // Actual arrival repeats the planned-arrival rules, comparing against the actual
          // departure now held in gcalDepart.
          gcal = DispatchDialog.readDatePicker(this.form.arriveDate);
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.arriveHourText.getText()));
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.arriveMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            if ((gcalDepart != null) && (gcalDepart.getTimeInMillis() > gcal.getTimeInMillis()))
            {
              // prijezd je az za 24:00
              gcal.add(java.util.Calendar.HOUR, 24);
            }
            if ((gcal.get(java.util.Calendar.HOUR_OF_DAY) == 0) && (gcal.get(java.util.Calendar.MINUTE) == 0))
            {
              // je to nic ;-)
              this.form.dispatchRecord.arrivalDate = null;
              resultSet.updateDate("PRIJEZD", null); //$NON-NLS-1$
            }
            else
            {
              this.form.dispatchRecord.arrivalDate = gcal.getTime();
              resultSet.updateDate("PRIJEZD", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
            }
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("PRIJEZD", null); //$NON-NLS-1$
            this.form.dispatchRecord.arrivalDate = null;
          }

          // navrat
          gcal = DispatchDialog.readDatePicker(this.form.returnDate);
          // The return time is not compared with any other time, so it never rolls over to the
          // next day.
          try
          {
            gcal.set(java.util.Calendar.MINUTE, 0);
            gcal.set(java.util.Calendar.SECOND, 0);
            gcal.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(this.form.returnHourText.getText()));
            try
            {
              gcal.set(java.util.Calendar.MINUTE, Integer.parseInt(this.form.returnMinuteText.getText()));
            }
            catch (final Exception exception)
            {
              // do nothing
            }
            // As with the arrivals, 00:00 is treated as an empty time and stored as null.
            if ((gcal.get(java.util.Calendar.HOUR_OF_DAY) == 0) && (gcal.get(java.util.Calendar.MINUTE) == 0))
            {
              // je to nic ;-)
              this.form.dispatchRecord.returnDate = null;
              resultSet.updateDate("NAVRAT", null); //$NON-NLS-1$
            }
            else
            {
              this.form.dispatchRecord.returnDate = gcal.getTime();
              resultSet.updateDate("NAVRAT", new java.sql.Date(gcal.getTimeInMillis())); //$NON-NLS-1$
            }
          }
          catch (final Exception exception)
          {
            resultSet.updateDate("NAVRAT", null); //$NON-NLS-1$
            this.form.dispatchRecord.returnDate = null;
          }

          // updateRow writes every staged column change to the DISPECINK row in one step. The
          // result set and statement are closed only after it succeeds.
          resultSet.updateRow();
          resultSet.close();
          statement.close();
        }
        finally
        {
          // This finally runs before the catch below, so one level of shading is already released
          // when the error box opens.
          AppSupport.disableShading();
        }
      }
      catch (final Exception exception)
      {
        // 65569: modalni okno, ikona chyby, tlacitko OK
        final MessageBox messageBox = new MessageBox(this.form.dialogShell, 65569);
        messageBox.setText(AppInfo.getAppName());
        // Shows the exception's own message after the fixed text. Fields mirrored into
        // dispatchRecord before the failure keep their new values even though the row was not
        // updated.
        messageBox.setMessage("Došlo k chybě při ukládání požadavku:" + "\n\n" + exception.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        messageBox.open();

        // Returning skips setting result, so the dialog stays open. The outer finally still
        // releases the remaining shading.
        return;
      }
    }
    finally
    {
      // Releases the first enableShading on every path, including the early return above.
      AppSupport.disableShading();
    }

    // result is set to 1 only on this success path, before the shell is closed.
    this.form.result = 1;
    this.form.dialogShell.close();
  }

}
