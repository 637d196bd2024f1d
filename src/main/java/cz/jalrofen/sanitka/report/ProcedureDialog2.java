package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Modal dialog that loads one ZDRAVOTNI_VYKON row by OID into its fields; open() returns 1 when
 * access$800 ran, otherwise 0.
 */
public final class ProcedureDialog2 {
   int result = 0;
   private org.eclipse.swt.widgets.K parentShell = null;
   org.eclipse.swt.widgets.K shell = null;
   org.eclipse.swt.widgets.a_2 okButton;
   private org.eclipse.swt.widgets.a_2 cancelButton;
   public String code;
   public String description = "";
   public String validFrom = "";
   public String validTo = "";
   public String oid = "";
   public double points = 0.0D;
   org.eclipse.swt.widgets.S codeText;
   org.eclipse.swt.widgets.S descriptionText;
   org.eclipse.swt.widgets.S pointsText;
   org.eclipse.swt.widgets.a_2 flatRateCheck;
   org.eclipse.swt.widgets.i validFromDate;
   org.eclipse.swt.widgets.i validToDate;
   private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

   /**
    * The shared static formatter is set to exactly three fraction digits on every construction, so
    * points show as e.g. "12.500".
    */
   public ProcedureDialog2(org.eclipse.swt.widgets.K parent, String oid) {
      this.parentShell = parent;
      this.oid = oid;
      // Locale.US gives a dot as the decimal separator whatever the user's locale is.
      numberFormat.setMinimumFractionDigits(3);
      numberFormat.setMaximumFractionDigits(3);
   }

   /**
    * Builds the form, fills it from the database and blocks until the shell is disposed; throws
    * SQLException if the lookup fails.
    */
   public final int open() throws SQLException {
      ProcedureDialog2 dialog = this;

      try {
         // Shading is always switched off again in the finally block, even when building or
         // loading throws.
         AppSupport.enableShading();
         int rowHeight = AppContext.rowHeight();
         if(dialog.parentShell == null) {
            dialog.shell = new org.eclipse.swt.widgets.K(67680);
         } else {
            dialog.shell = new org.eclipse.swt.widgets.K(dialog.parentShell, 67680);
         }

         // The dialog's initial size is 400 by 210.
         dialog.shell.c(new org.eclipse.swt.d.t(400, 210));
         // center over the parent window, if there is one
         if(dialog.parentShell != null) {
            org.eclipse.swt.d.v parentBounds = dialog.parentShell.ar();
            org.eclipse.swt.d.v shellBounds = dialog.shell.ar();
            // Centre x is parent x plus half the parent width minus half the dialog width, e.g.
            // 100 + 800/2 - 400/2 = 300.
            dialog.shell.E(parentBounds.a + parentBounds.c / 2 - shellBounds.c / 2, parentBounds.b + parentBounds.d / 2 - shellBounds.d / 2);
         }
         dialog.shell.a("Zdravotní výkon");
         dialog.shell.a(new DialogKeyHandler(dialog));
         org.eclipse.swt.e.e layout = new org.eclipse.swt.e.e();
         // The margin is two thirds of a row, e.g. a row height of 24 gives 16.
         int margin = 2 * rowHeight / 3;
         layout.e = margin;
         layout.c = margin;
         layout.d = margin;
         layout.f = margin;
         dialog.shell.a(layout);
         org.eclipse.swt.widgets.u codeLabel = new org.eclipse.swt.widgets.u(dialog.shell, 0);
         codeLabel.a("&Kód výkonu:");
         codeLabel.a(new org.eclipse.swt.d.v(15, 15, 94, rowHeight));
         dialog.codeText = new org.eclipse.swt.widgets.S(dialog.shell, 2052);
         dialog.codeText.n_(5);
         dialog.codeText.a(new ButtonEnableListener(dialog));
         org.eclipse.swt.e.d codeLabelData;
         (codeLabelData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(0);
         codeLabelData.e = new org.eclipse.swt.e.c(dialog.codeText, 0, 16777216);
         codeLabel.a(codeLabelData);
         org.eclipse.swt.e.d codeTextData;
         (codeTextData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(0, AppSupport.textExtent(dialog.codeText, "Kód výkonu:").a + 10);
         codeTextData.a = AppContext.scale(75);
         codeTextData.e = new org.eclipse.swt.e.c(0);
         dialog.codeText.a(codeTextData);
         org.eclipse.swt.widgets.u descriptionLabel;
         (descriptionLabel = new org.eclipse.swt.widgets.u(dialog.shell, 0)).a("&Popis:");
         dialog.descriptionText = new org.eclipse.swt.widgets.S(dialog.shell, 2052);
         dialog.descriptionText.n_(120);
         org.eclipse.swt.e.d descriptionLabelData;
         (descriptionLabelData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(0);
         descriptionLabelData.e = new org.eclipse.swt.e.c(dialog.descriptionText, 0, 16777216);
         descriptionLabel.a(descriptionLabelData);
         org.eclipse.swt.e.d descriptionTextData;
         (descriptionTextData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(dialog.codeText, 0, 16384);
         descriptionTextData.a = AppContext.scale(250);
         descriptionTextData.e = new org.eclipse.swt.e.c(dialog.codeText, 5);
         dialog.descriptionText.a(descriptionTextData);
         org.eclipse.swt.widgets.u pointsLabel;
         (pointsLabel = new org.eclipse.swt.widgets.u(dialog.shell, 0)).a("Počet &bodů:");
         dialog.pointsText = new org.eclipse.swt.widgets.S(dialog.shell, 2052);
         dialog.pointsText.n_(10);
         dialog.flatRateCheck = new org.eclipse.swt.widgets.a_2(dialog.shell, 32);
         dialog.flatRateCheck.a(" paušál");
         org.eclipse.swt.e.d pointsLabelData;
         (pointsLabelData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(0);
         pointsLabelData.e = new org.eclipse.swt.e.c(dialog.pointsText, 0, 16777216);
         pointsLabel.a(pointsLabelData);
         org.eclipse.swt.e.d pointsTextData;
         (pointsTextData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(dialog.codeText, 0, 16384);
         pointsTextData.a = AppContext.scale(75);
         pointsTextData.e = new org.eclipse.swt.e.c(dialog.descriptionText, 5);
         dialog.pointsText.a(pointsTextData);
         org.eclipse.swt.e.d flatRateData;
         (flatRateData = new org.eclipse.swt.e.d()).d = new org.eclipse.swt.e.c(100, 0);
         flatRateData.e = new org.eclipse.swt.e.c(dialog.pointsText, 0, 16777216);
         dialog.flatRateCheck.a(flatRateData);
         Calendar calendar = new GregorianCalendar();
         org.eclipse.swt.widgets.u validFromLabel;
         (validFromLabel = new org.eclipse.swt.widgets.u(dialog.shell, 0)).a("Platnost od:");
         dialog.validFromDate = new org.eclipse.swt.widgets.i(dialog.shell, 2080);
         org.eclipse.swt.e.d validFromLabelData;
         (validFromLabelData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(0);
         validFromLabelData.e = new org.eclipse.swt.e.c(dialog.validFromDate, 0, 16777216);
         validFromLabel.a(validFromLabelData);
         org.eclipse.swt.e.d validFromDateData;
         (validFromDateData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(dialog.codeText, 0, 16384);
         validFromDateData.a = AppContext.scale(75);
         validFromDateData.e = new org.eclipse.swt.e.c(dialog.pointsText, 5);
         dialog.validFromDate.a(validFromDateData);
         org.eclipse.swt.widgets.u validToLabel;
         (validToLabel = new org.eclipse.swt.widgets.u(dialog.shell, 0)).a("do:");
         dialog.validToDate = new org.eclipse.swt.widgets.i(dialog.shell, 2080);
         org.eclipse.swt.e.d validToLabelData;
         (validToLabelData = new org.eclipse.swt.e.d()).d = new org.eclipse.swt.e.c(dialog.validToDate, -10);
         validToLabelData.e = new org.eclipse.swt.e.c(dialog.validToDate, 0, 16777216);
         validToLabel.a(validToLabelData);
         org.eclipse.swt.e.d validToDateData;
         (validToDateData = new org.eclipse.swt.e.d()).d = new org.eclipse.swt.e.c(100);
         validToDateData.a = AppContext.scale(75);
         validToDateData.e = new org.eclipse.swt.e.c(dialog.pointsText, 5);
         dialog.validToDate.a(validToDateData);
         dialog.okButton = new org.eclipse.swt.widgets.a_2(dialog.shell, 8);
         dialog.okButton.a("&OK");
         dialog.okButton.b(GreenIcon.getImage());
         // OK starts disabled; ButtonEnableListener on the code field is what enables it.
         dialog.okButton.c(false);
         dialog.okButton.a(new SaveProcedureListener(dialog));
         org.eclipse.swt.e.d okData;
         (okData = new org.eclipse.swt.e.d()).d = new org.eclipse.swt.e.c(50, -10);
         okData.a = AppContext.scale(90);
         okData.e = new org.eclipse.swt.e.c(dialog.validToDate, 2 * rowHeight / 3);
         dialog.okButton.a(okData);
         dialog.cancelButton = new org.eclipse.swt.widgets.a_2(dialog.shell, 264);
         dialog.cancelButton.a("&Storno");
         dialog.cancelButton.c("zavřít okno");
         dialog.cancelButton.b(RedDotIcon.getImage());
         dialog.cancelButton.a(new RefreshListener8(dialog));
         org.eclipse.swt.e.d cancelData;
         (cancelData = new org.eclipse.swt.e.d()).c = new org.eclipse.swt.e.c(50, 10);
         cancelData.a = AppContext.scale(90);
         cancelData.e = new org.eclipse.swt.e.c(dialog.okButton, 0, 128);
         dialog.cancelButton.a(cancelData);
         PreparedStatement statement;
         ResultSet resultSet;
         (statement = AppContext.connection.prepareStatement("SELECT * FROM ZDRAVOTNI_VYKON WHERE (OID = ?);")).setString(1, dialog.oid);
         (resultSet = statement.executeQuery()).next();
         dialog.codeText.b(resultSet.getString("ID"));
         dialog.descriptionText.b(resultSet.getString("POPIS"));
         dialog.flatRateCheck.g(resultSet.getInt("JEPAUSAL") != 0);
         // A null PLATNOST_OD or PLATNOST_DO makes Calendar.setTime throw, which aborts loading of
         // the remaining fields.
         calendar.setTime(resultSet.getDate("PLATNOST_OD"));
         // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
         dialog.validFromDate.f(calendar.get(1), calendar.get(2), calendar.get(5));
         calendar.setTime(resultSet.getDate("PLATNOST_DO"));
         dialog.validToDate.f(calendar.get(1), calendar.get(2), calendar.get(5));
         dialog.pointsText.b(numberFormat.format(resultSet.getDouble("BODU")));
      } finally {
         try {
            dialog.shell.U();
            dialog.shell.aR();
            // Centring is repeated after layout because the packed size may differ; with no parent
            // this throws and is swallowed.
            org.eclipse.swt.d.v parentBounds = dialog.parentShell.ar();
            org.eclipse.swt.d.v shellBounds = dialog.shell.ar();
            dialog.shell.E(parentBounds.a + parentBounds.c / 2 - shellBounds.c / 2, parentBounds.b + parentBounds.d / 2 - shellBounds.d / 2);
         } catch (Exception ignored) {
            ;
         }

         AppSupport.disableShading();
      }

      dialog.shell.b(SteelIcon.getImage());
      // The icon is set before the shell is shown.
      dialog.shell.bl();

      // modal event loop until the dialog shell is disposed
      while(!dialog.shell.bA()) {
         boolean dispatched = true;
         org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();

         try {
            // Exceptions from dispatching are swallowed so one failing handler cannot end the
            // modal loop; the loop sleeps only when no event was waiting.
            dispatched = display.G();
         } catch (Exception ignored) {
            ;
         }

         if(!dispatched) {
            try {
               display.K();
            } catch (Exception ignored) {
               ;
            }
         }
      }

      dialog.shell.h();
      return dialog.result;
   }

   /**
    * Marks the dialog as confirmed; the value argument is ignored and 1 is always returned.
    */
   static int access$800(ProcedureDialog2 dialog, int value) {
      dialog.result = 1;
      return 1;
   }
}
