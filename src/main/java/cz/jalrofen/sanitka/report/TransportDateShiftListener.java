/*
 * Reacts to a change of the route's day range. It marks the window modified, swaps the combos if
 * the range is reversed, and, when the first day differs from firstDay and the table has rows,
 * asks whether to move every transport of this route and period to that day. On yes, it rewrites
 * DNE, ODJEZD and PRIJEZD in the TRANSPORT rows through an updatable result set and copies the new
 * values into the matching Mission objects. Whether the answer is yes or no, it then stores the
 * day as firstDay and rebuilds the table's items.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

final class TransportDateShiftListener
  implements ModifyListener
{
  private VehicleLogWindow route;

  TransportDateShiftListener(VehicleLogWindow window)
  {
    this.route = window;
  }

  @Override
  public final void modifyText(ModifyEvent event) {
    this.route.modified = 1;
    // day stays 0 if reading the combos throws, and a nonzero firstDay then counts as changed.
    int day = 0;
    try {
      int fromDay = this.route.fromDayCombo.getSelectionIndex() + 1;
      int toDay = this.route.toDayCombo.getSelectionIndex() + 1;
      // keep the range ordered by swapping the two selections
      if (fromDay > toDay) { this.route.fromDayCombo.select(toDay - 1);
        this.route.toDayCombo.select(fromDay - 1);
        // Returning after a swap leaves firstDay and the transports untouched for this event.
        return;
      }
      day = fromDay;
    } catch (Exception ignored) {
    }
    if ((this.route.firstDay != day) && (this.route.transportTable.getItemCount() > 0))
    {
      MessageBox question = new MessageBox(this.route.shell, 65732);
      question.setText(AppInfo.getAppName());
      question.setMessage("Změnil se datum stazky.\n\nChcete nastavit stejné datum pro všechny transporty ve stazce?");
      // Style 65732 makes this a yes/no question.
      if (SWT.YES == question.open()) {
        try {
          AppSupport.enableShading();
          // A scrollable, updatable result set lets each row be changed in place with updateDate
          // and updateRow.
          Statement statement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
          // Rows are limited to this route's shiftId, year and month. The route's month is
          // zero-based, as the Calendar.MONTH calls below use it directly, hence the +1 for
          // OBDOBI_MESIC.
          ResultSet resultSet = statement.executeQuery(new StringBuilder("SELECT * FROM TRANSPORT WHERE ((STAZKA = ").append(this.route.shiftId).append(") AND (OBDOBI_ROK=").append(this.route.year).append(") AND (OBDOBI_MESIC=").append(this.route.month + 1).append(")) ORDER BY ID;").toString());
          while (resultSet.next()) {
            int transportId = resultSet.getInt("ID");
            Calendar dateCalendar = new GregorianCalendar();
            dateCalendar.setTimeInMillis(resultSet.getDate("DNE").getTime());
            // Year and month come from the route and the day from the combo, while other fields of
            // the stored value stay as read. Example: a route month of 4 with day 12 gives the
            // 12th of the fifth month of the route's year.
            dateCalendar.set(Calendar.DAY_OF_MONTH, 1);
            dateCalendar.set(Calendar.YEAR, this.route.year);
            dateCalendar.set(Calendar.MONTH, this.route.month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, day);
            resultSet.updateDate("DNE", new Date(dateCalendar.getTimeInMillis()));
            // When this row is the transport last created through AddressHelper, the static
            // AddressHelper.date is set to this calendar too.
            if (AddressHelper.lastCreatedId == transportId) {
              AddressHelper.date = dateCalendar;
            }
            Calendar departureCalendar = new GregorianCalendar();
            // A null ODJEZD makes getTime throw. The catch then applies the route's year, month
            // and day to the current time for the Mission, and the column itself is left
            // unchanged.
            try {
              departureCalendar.setTimeInMillis(resultSet.getDate("ODJEZD").getTime());
              departureCalendar.set(Calendar.DAY_OF_MONTH, 1);
              departureCalendar.set(Calendar.YEAR, this.route.year);
              departureCalendar.set(Calendar.MONTH, this.route.month);
              departureCalendar.set(Calendar.DAY_OF_MONTH, day);
              resultSet.updateDate("ODJEZD", new Date(departureCalendar.getTimeInMillis()));
            } catch (Exception departureException) {
              departureCalendar.set(Calendar.DAY_OF_MONTH, 1);
              departureCalendar.set(Calendar.YEAR, this.route.year);
              departureCalendar.set(Calendar.MONTH, this.route.month);
              departureCalendar.set(Calendar.DAY_OF_MONTH, day);
            }
            Calendar arrivalCalendar = new GregorianCalendar();
            // PRIJEZD is handled the same way: a null value leaves the column unchanged, and only
            // the in-memory calendar is set.
            try {
              arrivalCalendar.setTimeInMillis(resultSet.getDate("PRIJEZD").getTime());
              arrivalCalendar.set(Calendar.DAY_OF_MONTH, 1);
              arrivalCalendar.set(Calendar.YEAR, this.route.year);
              arrivalCalendar.set(Calendar.MONTH, this.route.month);
              arrivalCalendar.set(Calendar.DAY_OF_MONTH, day);
              resultSet.updateDate("PRIJEZD", new Date(arrivalCalendar.getTimeInMillis()));
            } catch (Exception arrivalException) {
              arrivalCalendar.set(Calendar.DAY_OF_MONTH, 1);
              arrivalCalendar.set(Calendar.YEAR, this.route.year);
              arrivalCalendar.set(Calendar.MONTH, this.route.month);
              arrivalCalendar.set(Calendar.DAY_OF_MONTH, day);
            }
            // updateRow writes the changed date columns of this row to the database in one step.
            resultSet.updateRow();
            // keep the loaded transport in the table in sync with the database row
            for (int m = 0; m < this.route.transports.size(); m++)
            {
              Mission mission;
              // Missions are matched by sequence against the row ID, and only the first match is
              // updated.
              if ((mission = (Mission)this.route.transports.get(m)) == null) continue; if (mission.sequence != transportId) {
                continue;
              }
              mission.date = dateCalendar.getTime();
              mission.startDate = departureCalendar.getTime();
              mission.endDate = arrivalCalendar.getTime();
              break;
            }
          }
          resultSet.close();
          statement.close();
        } catch (Exception updateException) {
          MessageBox errorBox = new MessageBox(this.route.shell, 65569);
          errorBox.setText(AppInfo.getAppName());
          errorBox.setMessage(new StringBuilder("Došlo k chybě:\n\n").append(updateException.getMessage()).toString());
          errorBox.open();
        } finally {
          // Shading is turned off in finally, so it also ends after an error.
          AppSupport.disableShading();
        }
      }
      // firstDay is set even when the user answers no, so a later event with the same day does not
      // ask again.
      this.route.firstDay = day;
      // Setting the count to 0 and then to the list size clears the table's items and recreates
      // one for each transport.
      this.route.transportTable.setItemCount(0);
      this.route.transportTable.setItemCount(this.route.transports.size());
    }
  }
}
