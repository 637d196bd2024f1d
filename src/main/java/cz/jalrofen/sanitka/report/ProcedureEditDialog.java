/*
 * Builds a form for one ZDRAVOTNI_VYKON record chosen by OID, fills it from the database and runs
 * its own event loop until the shell is disposed, then returns result. The widgets are
 * package-visible so that the listeners attached in open can read and change them. result stays 0
 * unless access$800 sets it to 1, and ProcedureDialog reloads its list only for a non-zero return.
 * All instances share one number format that shows points with three decimals.
 */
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

public final class ProcedureEditDialog {
   /**
    * 0 until access$800 sets it to 1; open returns it after the shell closes.
    */
   int result = 0;
   private org.eclipse.swt.widgets.Shell parentShell = null;
   org.eclipse.swt.widgets.Shell shell = null;
   org.eclipse.swt.widgets.Button okButton;
   private org.eclipse.swt.widgets.Button cancelButton;
   public String code;
   public String description = "";
   public String validFrom = "";
   public String validTo = "";
   /**
    * OID of the record to load, set in the constructor and bound as a string in the SELECT.
    */
   public String oid = "";
   public double points = 0.0D;
   org.eclipse.swt.widgets.Text codeText;
   org.eclipse.swt.widgets.Text descriptionText;
   org.eclipse.swt.widgets.Text pointsText;
   org.eclipse.swt.widgets.Button flatRateCheck;
   org.eclipse.swt.widgets.DateTime validFromDate;
   org.eclipse.swt.widgets.DateTime validToDate;
   /**
    * Static and shared by all instances; each constructor sets it to exactly three fraction
    * digits. With US grouping, 12.5 shows as 12.500 and 1234.5 as 1,234.500.
    */
   private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

   /**
    * Only stores the parent and the OID; nothing is loaded until open is called.
    */
   public ProcedureEditDialog(org.eclipse.swt.widgets.Shell parent, String oid) {
      this.parentShell = parent;
      this.oid = oid;
      numberFormat.setMinimumFractionDigits(3);
      numberFormat.setMaximumFractionDigits(3);
   }

   /**
    * Throws SQLException when the SELECT cannot be prepared or read. By then the statement is
    * closed, the layout step has run and shading is off.
    */
   public final int open() throws SQLException {
      // dialog is just another name for this.
      ProcedureEditDialog dialog = this;

      try {
         AppSupport.enableShading();
         int rowHeight = AppContext.getRowHeight();
         if(dialog.parentShell == null) {
            dialog.shell = new org.eclipse.swt.widgets.Shell(67680);
         } else {
            dialog.shell = new org.eclipse.swt.widgets.Shell(dialog.parentShell, 67680);
         }

         // This is only the starting size; pack in the finally block resizes the shell to fit its
         // layout.
         dialog.shell.setSize(new org.eclipse.swt.graphics.Point(400, 210));
         // center over the parent window, if there is one
         if(dialog.parentShell != null) {
            org.eclipse.swt.graphics.Rectangle parentBounds = dialog.parentShell.getBounds();
            org.eclipse.swt.graphics.Rectangle shellBounds = dialog.shell.getBounds();
            dialog.shell.setLocation(parentBounds.x + parentBounds.width / 2 - shellBounds.width / 2, parentBounds.y + parentBounds.height / 2 - shellBounds.height / 2);
         }
         dialog.shell.setText("Zdravotní výkon");
         dialog.shell.addTraverseListener(new DialogKeyHandler(dialog));
         org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
         // The margins are two thirds of a row; with integer division, rh 21 gives 14 pixels on
         // each side.
         int margin = 2 * rowHeight / 3;
         layout.marginRight = margin;
         layout.marginLeft = margin;
         layout.marginTop = margin;
         layout.marginBottom = margin;
         dialog.shell.setLayout(layout);
         org.eclipse.swt.widgets.Label codeLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0);
         codeLabel.setText("&Kód výkonu:");
         // The FormLayout positions the widget from its layout data when the shell is laid out, so
         // these fixed bounds do not decide the final position.
         codeLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, 94, rowHeight));
         dialog.codeText = new org.eclipse.swt.widgets.Text(dialog.shell, 2052);
         // Codes are limited to five characters.
         dialog.codeText.setTextLimit(5);
         // The code field is the only one with a modify listener; editing the other fields does
         // not notify it.
         dialog.codeText.addModifyListener(new ButtonEnableListener(dialog));
         org.eclipse.swt.layout.FormData codeLabelData;
         (codeLabelData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(0);
         codeLabelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.codeText, 0, 16777216);
         codeLabel.setLayoutData(codeLabelData);
         org.eclipse.swt.layout.FormData codeTextData;
         (codeTextData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(0, AppSupport.loadImage(dialog.codeText, "Kód výkonu:").x + 10);
         codeTextData.width = AppContext.scale(75);
         codeTextData.top = new org.eclipse.swt.layout.FormAttachment(0);
         dialog.codeText.setLayoutData(codeTextData);
         org.eclipse.swt.widgets.Label descriptionLabel;
         (descriptionLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0)).setText("&Popis:");
         dialog.descriptionText = new org.eclipse.swt.widgets.Text(dialog.shell, 2052);
         dialog.descriptionText.setTextLimit(120);
         org.eclipse.swt.layout.FormData descriptionLabelData;
         (descriptionLabelData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(0);
         descriptionLabelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.descriptionText, 0, 16777216);
         descriptionLabel.setLayoutData(descriptionLabelData);
         org.eclipse.swt.layout.FormData descriptionTextData;
         (descriptionTextData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(dialog.codeText, 0, 16384);
         descriptionTextData.width = AppContext.scale(250);
         // Each row attaches 5 pixels below the one before it, chaining code, description, points
         // and the date row.
         descriptionTextData.top = new org.eclipse.swt.layout.FormAttachment(dialog.codeText, 5);
         dialog.descriptionText.setLayoutData(descriptionTextData);
         org.eclipse.swt.widgets.Label pointsLabel;
         (pointsLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0)).setText("Počet &bodů:");
         dialog.pointsText = new org.eclipse.swt.widgets.Text(dialog.shell, 2052);
         dialog.pointsText.setTextLimit(10);
         dialog.flatRateCheck = new org.eclipse.swt.widgets.Button(dialog.shell, 32);
         dialog.flatRateCheck.setText(" paušál");
         org.eclipse.swt.layout.FormData pointsLabelData;
         (pointsLabelData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(0);
         pointsLabelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.pointsText, 0, 16777216);
         pointsLabel.setLayoutData(pointsLabelData);
         org.eclipse.swt.layout.FormData pointsTextData;
         (pointsTextData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(dialog.codeText, 0, 16384);
         pointsTextData.width = AppContext.scale(75);
         pointsTextData.top = new org.eclipse.swt.layout.FormAttachment(dialog.descriptionText, 5);
         dialog.pointsText.setLayoutData(pointsTextData);
         org.eclipse.swt.layout.FormData flatRateData;
         (flatRateData = new org.eclipse.swt.layout.FormData()).right = new org.eclipse.swt.layout.FormAttachment(100, 0);
         flatRateData.top = new org.eclipse.swt.layout.FormAttachment(dialog.pointsText, 0, 16777216);
         dialog.flatRateCheck.setLayoutData(flatRateData);
         Calendar calendar = new GregorianCalendar();
         org.eclipse.swt.widgets.Label validFromLabel;
         (validFromLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0)).setText("Platnost od:");
         dialog.validFromDate = new org.eclipse.swt.widgets.DateTime(dialog.shell, 2080);
         org.eclipse.swt.layout.FormData validFromLabelData;
         (validFromLabelData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(0);
         validFromLabelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.validFromDate, 0, 16777216);
         validFromLabel.setLayoutData(validFromLabelData);
         org.eclipse.swt.layout.FormData validFromDateData;
         (validFromDateData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(dialog.codeText, 0, 16384);
         validFromDateData.width = AppContext.scale(75);
         validFromDateData.top = new org.eclipse.swt.layout.FormAttachment(dialog.pointsText, 5);
         dialog.validFromDate.setLayoutData(validFromDateData);
         org.eclipse.swt.widgets.Label validToLabel;
         (validToLabel = new org.eclipse.swt.widgets.Label(dialog.shell, 0)).setText("do:");
         dialog.validToDate = new org.eclipse.swt.widgets.DateTime(dialog.shell, 2080);
         org.eclipse.swt.layout.FormData validToLabelData;
         (validToLabelData = new org.eclipse.swt.layout.FormData()).right = new org.eclipse.swt.layout.FormAttachment(dialog.validToDate, -10);
         validToLabelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.validToDate, 0, 16777216);
         validToLabel.setLayoutData(validToLabelData);
         org.eclipse.swt.layout.FormData validToDateData;
         (validToDateData = new org.eclipse.swt.layout.FormData()).right = new org.eclipse.swt.layout.FormAttachment(100);
         validToDateData.width = AppContext.scale(75);
         validToDateData.top = new org.eclipse.swt.layout.FormAttachment(dialog.pointsText, 5);
         dialog.validToDate.setLayoutData(validToDateData);
         dialog.okButton = new org.eclipse.swt.widgets.Button(dialog.shell, 8);
         dialog.okButton.setText("&OK");
         dialog.okButton.setImage(GreenIcon.getImage());
         // OK starts disabled; only the listeners attached in this form can enable it.
         dialog.okButton.setEnabled(false);
         dialog.okButton.addSelectionListener(new SaveProcedureListener(dialog));
         // OK ends 10 pixels left of the centre and Storno starts 10 pixels right of it, so the
         // pair stays centred at any width.
         org.eclipse.swt.layout.FormData okData;
         (okData = new org.eclipse.swt.layout.FormData()).right = new org.eclipse.swt.layout.FormAttachment(50, -10);
         okData.width = AppContext.scale(90);
         // The buttons sit two thirds of a row below the date row.
         okData.top = new org.eclipse.swt.layout.FormAttachment(dialog.validToDate, 2 * rowHeight / 3);
         dialog.okButton.setLayoutData(okData);
         dialog.cancelButton = new org.eclipse.swt.widgets.Button(dialog.shell, 264);
         dialog.cancelButton.setText("&Storno");
         dialog.cancelButton.setToolTipText("zavřít okno");
         dialog.cancelButton.setImage(RedDotIcon.getImage());
         dialog.cancelButton.addSelectionListener(new ProcedureEditCancelListener(dialog));
         org.eclipse.swt.layout.FormData cancelData;
         (cancelData = new org.eclipse.swt.layout.FormData()).left = new org.eclipse.swt.layout.FormAttachment(50, 10);
         cancelData.width = AppContext.scale(90);
         cancelData.top = new org.eclipse.swt.layout.FormAttachment(dialog.okButton, 0, 128);
         dialog.cancelButton.setLayoutData(cancelData);
         // The query runs after all widgets exist, because the loaded values are written straight
         // into them.
         PreparedStatement statement;
         ResultSet resultSet;
         (statement = AppContext.connection.prepareStatement("SELECT * FROM ZDRAVOTNI_VYKON WHERE (OID = ?);")).setString(1, dialog.oid);
         try {
            (resultSet = statement.executeQuery()).next();
            // The result of next() is not checked. If no row has this OID, this call throws, the
            // statement is closed and the exception leaves open.
            dialog.codeText.setText(resultSet.getString("ID"));
            dialog.descriptionText.setText(resultSet.getString("POPIS"));
            // Any non-zero JEPAUSAL ticks the check box.
            dialog.flatRateCheck.setSelection(resultSet.getInt("JEPAUSAL") != 0);
            // Calendar fields 1, 2 and 5 are year, month and day of month. The month stays
            // zero-based, which is what DateTime.setDate expects; a NULL date makes setTime throw.
            calendar.setTime(resultSet.getDate("PLATNOST_OD"));
            dialog.validFromDate.setDate(calendar.get(1), calendar.get(2), calendar.get(5));
            calendar.setTime(resultSet.getDate("PLATNOST_DO"));
            dialog.validToDate.setDate(calendar.get(1), calendar.get(2), calendar.get(5));
            // Uses the shared three-decimal format, so the text fits the ten-character limit for
            // ordinary point values.
            dialog.pointsText.setText(numberFormat.format(resultSet.getDouble("BODU")));
         } finally {
            // closing the statement also closes its result set
            statement.close();
         }
      } finally {
         try {
            // This runs even when loading failed: pack shrinks the shell to its preferred size
            // before it is re-centred.
            dialog.shell.layout();
            dialog.shell.pack();
            // With no parent shell this throws NullPointerException, and the empty catch below
            // skips the centring and leaves the packed shell where it was.
            org.eclipse.swt.graphics.Rectangle parentBounds = dialog.parentShell.getBounds();
            org.eclipse.swt.graphics.Rectangle shellBounds = dialog.shell.getBounds();
            dialog.shell.setLocation(parentBounds.x + parentBounds.width / 2 - shellBounds.width / 2, parentBounds.y + parentBounds.height / 2 - shellBounds.height / 2);
         } catch (Exception ignored) {
            ;
         }

         // Shading is turned off after the layout, whether loading succeeded or not.
         AppSupport.disableShading();
      }

      dialog.shell.setImage(SteelIcon.getImage());
      dialog.shell.open();

      // modal event loop until the dialog shell is disposed
      while(!dialog.shell.isDisposed()) {
         // Each pass uses the default display. Exceptions from dispatching or sleeping are
         // swallowed, so a failing listener does not end the loop.
         boolean dispatched = true;
         org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();

         try {
            dispatched = display.readAndDispatch();
         } catch (Exception ignored) {
            ;
         }

         if(!dispatched) {
            try {
               display.sleep();
            } catch (Exception ignored) {
               ;
            }
         }
      }

      // The loop ends only once the shell is disposed, so this call has no further effect.
      dialog.shell.dispose();
      return dialog.result;
   }

   /**
    * Ignores value: it stores 1 in result and returns 1, so open returns 1 once the shell closes.
    */
   static int access$800(ProcedureEditDialog dialog, int value) {
      dialog.result = 1;
      return 1;
   }
}
