/*
 * Every second, via the display timer, writes the current time, formatted with the given
 * DateFormat, into the status bar's date slot; the write is skipped while isStatusEmpty is true.
 */
package cz.jalrofen.sanitka;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.widgets.Display;

final class StatusClockUpdater implements Runnable
{
  private DateFormat	dateFormat;
  
  
  StatusClockUpdater(DateFormat dateformat)
  {
    dateFormat = dateformat;
  }
  
  @Override
  public final void run()
  {
    Calendar calendar;
    
    calendar = new GregorianCalendar();
    if (!AppContext.statusBar.isStatusEmpty())
      AppContext.statusBar.setStatusText(AppContext.dateStatusIndex, dateFormat.format(calendar.getTime()));
    Display.getCurrent().timerExec(1000, this);
  }
}
