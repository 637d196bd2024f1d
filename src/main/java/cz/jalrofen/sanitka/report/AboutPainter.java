package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Vykresluje informace o verzi aplikace, registraci, uzivateli a propojeni s MapaCZ.info.
 */
final class AboutPainter implements PaintListener {
  private AboutDialog dialog;
  AboutPainter(AboutDialog owner) {
    dialog = owner;
  }

  public final void paintControl(PaintEvent event) {
    GC gc = event.gc;
    try {
      gc.setBackground(dialog.canvas.getBackground());
      int int_32 = gc.getFontMetrics().getHeight();
      Font bold_style = gc.getFont();
      FontData[] styl = bold_style.getFontData();
      // Edits the first FontData entry to style 1 and one point larger. The same array is reused
      // for the two later fonts, so their height changes are relative to this edit.
      styl[0].setStyle(1);
      styl[0].setHeight(styl[0].getHeight() + 1);
      Font bold_style2 = new Font(Display.getDefault(), styl);
      gc.setFont(bold_style2);
      int int_32_2 = gc.getFontMetrics().getHeight();
      gc.setForeground(new Color(Display.getDefault(), 6, 112, 144));
      gc.drawText(AppInfo.getAppName(), 15, 15, true);
      gc.setForeground(dialog.canvas.getForeground());
      String s = "Verze " + AppInfo.getVersion() + " ze dne " + AppInfo.getBuildDate();
      int width = gc.textExtent(s).x;
      gc.drawText(s, 15, 15 + int_32_2, true);
      gc.setFont(bold_style);
      // The temporary font is disposed only after the GC is switched back to the original font, so
      // the GC is never left holding a disposed font; each later temporary font keeps this order.
      bold_style2.dispose();
      // Placed right after the version text, bottom-aligned with it. With an enlarged height of 18
      // and a normal height of 15, the version line spans y 33–51, and the note starts at
      // 15+36-15=36 and also ends at 51.
      gc.drawText(dialog.versionNote, 15 + width, 15 + 2 * int_32_2 - int_32, true);
      gc.drawText("© 2007-" + AppSupport.currentYear() + " " + AppInfo.getAuthor() + ". Všechna práva vyhrazena.",
          15, 17 + 2 * int_32_2, true);
      gc.setForeground(new Color(Display.getDefault(), 90, 90, 90));
      styl[0].setStyle(1);
      // Undoes the +1 above, so the labels use the original size with style 1.
      styl[0].setHeight(styl[0].getHeight() - 1);
      bold_style2 = new Font(Display.getDefault(), styl);
      String[] ids = AppContext.getIczCodes();
      gc.setFont(bold_style2);
      // Each lower row adds one normal line height plus 5 pixels. With an enlarged height of 18
      // and a normal height of 15, this row is at y=20+36+30=86 and the IČZ row at 25+36+45=106.
      gc.drawText("Registrováno do:", 15, 20 + 2 * int_32_2 + 2 * int_32, true);
      // The label gets the "Počet " prefix only when there is more than one code, matching the
      // value drawn below, which is then the count instead of the code.
      gc.drawText(((ids.length > 1) ? "Počet " : "") + "IČZ:", 15, 25 + 2 * int_32_2 + 3 * int_32, true);
      gc.drawText("Uživatel:", 15, 30 + 2 * int_32_2 + 4 * int_32, true);
      gc.drawText("Role:", 15, 35 + 2 * int_32_2 + 5 * int_32, true);
      gc.drawText("MapaCZ.info:", 15, 40 + 2 * int_32_2 + 6 * int_32, true);
      gc.setFont(bold_style);
      bold_style2.dispose();
      gc.setForeground(new Color(Display.getDefault(), 70, 70, 70));
      styl[0].setStyle(0);
      bold_style2 = new Font(Display.getDefault(), styl);
      gc.setFont(bold_style2);
      GregorianCalendar cal = new GregorianCalendar();
      // The expiry shown is today shifted by the remaining registration days, formatted in the
      // default locale's long date style; a negative count gives a past date.
      cal.add(Calendar.DAY_OF_YEAR, AppContext.getRegistrationDaysLeft());
      gc.drawText(DateFormat.getDateInstance(DateFormat.LONG).format(cal.getTime()),
          140, 20 + 2 * int_32_2 + 2 * int_32, true);
      gc.drawText(AppContext.userName, 140, 30 + 2 * int_32_2 + 4 * int_32, true);
      gc.drawText(ids.length == 1 ? ids[0] : String.valueOf(ids.length),
          140, 25 + 2 * int_32_2 + 3 * int_32, true);
      // An operator overrides a dispatcher; a user who is neither is shown as a reader.
      String role =  AppContext.isDispatcher ? "dispečer" : "čtenář";
      if (AppContext.isOperator) { role = "operátor"; }
      // SYSDBA, in any letter case, is shown as administrator. Other users get a role only when a
      // connection exists; otherwise the value cell stays blank.
      if (AppContext.userName.equalsIgnoreCase("SYSDBA")) {
        gc.drawText("administrátor", 140, 35 + 2 * int_32_2 + 5 * int_32, true);
      } else {
        if (AppContext.connection != null) {
          gc.drawText(role, 140, 35 + 2 * int_32_2 + 5 * int_32, true);
        }
      }
      String mapacz_message = "CHYBA: " + AppContext.mapaCzStatus;
      // Statuses -4 to -1 name the reason and 0 means linked. Any other value falls to the
      // default, a plain not-linked text.
      switch (AppContext.mapaCzStatus) {
        case -4:
          mapacz_message = "NENÍ PROPOJENO (nenalezen)";
          break;
        case -3:
          mapacz_message = "NENÍ PROPOJENO (chybná cesta na data)";
          break;
        case -2:
          mapacz_message = "NENÍ PROPOJENO (bez podpory)";
          break;
        case -1:
          mapacz_message = "NENÍ PROPOJENO (klíč nenalezen)";
          break;
        case 0:
          mapacz_message = "PROPOJENO";
          break;
        default:
          mapacz_message = "NENÍ PROPOJENO";
          break;
      }
      gc.drawText(mapacz_message, 140, 40 + 2 * int_32_2 + 6 * int_32, true);
      gc.setFont(bold_style);
      bold_style2.dispose();
    } catch (Exception e) {
      // chyby pri kresleni se ignoruji
    }
  }
}
