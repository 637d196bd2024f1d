package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.w;
import org.eclipse.swt.c.x;
import org.eclipse.swt.d.a_2;
import org.eclipse.swt.d.f;
import org.eclipse.swt.d.g;
import org.eclipse.swt.d.i;
import org.eclipse.swt.widgets.m;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Vykresluje informace o verzi aplikace, registraci, uzivateli a propojeni s MapaCZ.info.
 */
final class AboutPainter implements x {
  private AboutDialog dialog;
  AboutPainter(AboutDialog owner) {
    dialog = owner;
  }

  public final void a(w event) {
    i gc = event.a;
    try {
      gc.a(dialog.canvas.g_());
      // Line height of the normal font; each line below is placed as a multiple of it plus a fixed
      // gap.
      int int_32 = gc.h().a();
      f bold_style = gc.g();
      g[] styl = bold_style.b();
      styl[0].b(1);
      // The title font is bold and one size larger; line 420 takes that size back down for the
      // labels.
      styl[0].a(styl[0].a() + 1);
      f bold_style2 = new f(m.s(), styl);
      gc.a(bold_style2);
      int int_32_2 = gc.h().a();
      gc.b(new a_2(m.s(), 6, 112, 144));
      gc.b(AppInfo.getName(), 15, 15, true);
      gc.b(dialog.canvas.ay());
      String s = "Verze " + AppInfo.getVersion() + " ze dne " + AppInfo.getVersionDate();
      int width = gc.b(s).a;
      gc.b(s, 15, 15 + int_32_2, true);
      gc.a(bold_style);
      bold_style2.l();
      // Positioned right after the version text, which was measured in the larger font, and moved
      // up to share its baseline.
      gc.b(dialog.versionNote, 15 + width, 15 + 2 * int_32_2 - int_32, true);
      gc.b("© 2007-" + AppSupport.currentYear() + " " + AppInfo.getCopyrightHolder() + ". Všechna práva vyhrazena.",
          15, 17 + 2 * int_32_2, true);
      gc.b(new a_2(m.s(), 90, 90, 90));
      styl[0].b(1);
      styl[0].a(styl[0].a() - 1);
      bold_style2 = new f(m.s(), styl);
      String[] ids = AppContext.getIczCodes();
      gc.a(bold_style2);
      gc.b("Registrováno do:", 15, 20 + 2 * int_32_2 + 2 * int_32, true);
      // With more than one code, the label becomes a count and line 440 shows the number of codes
      // instead of the code.
      gc.b(((ids.length > 1) ? "Počet " : "") + "IČZ:", 15, 25 + 2 * int_32_2 + 3 * int_32, true);
      gc.b("Uživatel:", 15, 30 + 2 * int_32_2 + 4 * int_32, true);
      gc.b("Role:", 15, 35 + 2 * int_32_2 + 5 * int_32, true);
      gc.b("MapaCZ.info:", 15, 40 + 2 * int_32_2 + 6 * int_32, true);
      gc.a(bold_style);
      bold_style2.l();
      gc.b(new a_2(m.s(), 70, 70, 70));
      styl[0].b(0);
      bold_style2 = new f(m.s(), styl);
      gc.a(bold_style2);
      GregorianCalendar cal = new GregorianCalendar();
      // The expiry date is today plus the remaining registration days.
      cal.add(Calendar.DAY_OF_YEAR, AppContext.getRegistrationDaysLeft());
      gc.b(DateFormat.getDateInstance(DateFormat.LONG).format(cal.getTime()),
          140, 20 + 2 * int_32_2 + 2 * int_32, true);
      gc.b(AppContext.userName, 140, 30 + 2 * int_32_2 + 4 * int_32, true);
      gc.b(ids.length == 1 ? ids[0] : String.valueOf(ids.length),
          140, 25 + 2 * int_32_2 + 3 * int_32, true);
      String role =  AppContext.isDispatcher ? "dispečer" : "čtenář";
      // Operator takes precedence over dispatcher; if neither is set, the role is reader.
      if (AppContext.isOperator) { role = "operátor"; }
      // SYSDBA always shows as administrator. For other users the role is shown only when a
      // connection exists.
      if (AppContext.userName.equalsIgnoreCase("SYSDBA")) {
        gc.b("administrátor", 140, 35 + 2 * int_32_2 + 5 * int_32, true);
      } else {
        if (AppContext.connection != null) {
          gc.b(role, 140, 35 + 2 * int_32_2 + 5 * int_32, true);
        }
      }
      String mapacz_message = "CHYBA: " + AppContext.mapaCzStatus;
      // Unlisted positive codes show as not connected, so the initial "CHYBA" text is always
      // replaced.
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
      gc.b(mapacz_message, 140, 40 + 2 * int_32_2 + 6 * int_32, true);
      gc.a(bold_style);
      bold_style2.l();
    } catch (Exception e) {
      // chyby pri kresleni se ignoruji
    }
    // Runs even after a drawing error, because those exceptions are swallowed above.
    gc.l();
  }
}
