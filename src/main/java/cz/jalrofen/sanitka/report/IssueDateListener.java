/*
 * Parses the date in the combo with the given format and writes its day, month and two-digit year
 * into the form's three issue-date items, each formatted with twoDigitFormat.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

final class IssueDateListener
  implements ModifyListener
{
  private SimpleDateFormat format;
  private Combo dateField;
  private FormContext state;

  IssueDateListener(FormContext state, SimpleDateFormat format, Combo dateField)
  {
    this.state = state;
    this.format = format;
    this.dateField = dateField;
  }

  @Override
  public final void modifyText(ModifyEvent event)
  {
    try {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(this.format.parse(this.dateField.getText()));
      // Calendar fields 5, 2 and 1 are day of month, zero-based month and year, so a month index
      // of 2 is written as 3, and year % 100 keeps only the last two digits. A parse failure or a
      // missing item is swallowed, and items already written keep their new values.
      ReportDocument.findByName(this.state.form.itemTree, "supDenVystaveni").getItem("text").stringValue = AppContext.twoDigitFormat.format(calendar.get(5));
      ReportDocument.findByName(this.state.form.itemTree, "supMesicVystaveni").getItem("text").stringValue = AppContext.twoDigitFormat.format(calendar.get(2) + 1);
      ReportDocument.findByName(this.state.form.itemTree, "supRokVystaveni").getItem("text").stringValue = AppContext.twoDigitFormat.format(calendar.get(1) % 100);
      return;
    }
    catch (Exception ignored)
    {
    }
  }
}
