/*
 * Edits one health insurer's record and its price record in its own SWT shell. open() builds the
 * form and loads the insurer row, by OID when one was given and otherwise by ID. Outside the
 * enabled database mode it also loads a separate price row by OID. It then runs its own event loop
 * until the shell is disposed. The widgets and value fields are package-visible because
 * SaveInsurerListener, AdjustedRateToggleListener and InsurerDialogCallback read and write them
 * directly. SaveInsurerListener sets saved to 1 and closes the shell, and open() returns that
 * value.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class InsurerEditDialog {

      /**
       * Result of open(): stays 0 unless SaveInsurerListener finishes both database writes and
       * sets it to 1.
       */
      int                      saved         = 0;
      private Shell                parent        = null;
      Shell                        shell         = null;
      private Button              okButton;
      private Button              cancelButton;
      private Button              internalDocCheck;
      Button                      adjustedRateCheck;
      public int               recordId;
      /**
       * OID of the row to load; when null, the insurer is selected by recordId and this field is
       * filled from the row's OID column, which then keys the price query and, outside enabled
       * mode, the price update.
       */
      public Integer           oid;
      public String            name          = "";
      public double            costPerPoint  = 0.0;
      public double            adjustedCostPerPoint = 0.0;
      /**
       * Set at save time to 1 when adjustedRateCheck is selected, else 0; written to
       * CENA_BODU2_4ZV.
       */
      int                      fourZvFlag = 0;
      /**
       * -1.0 marks an unset reference value: SaveInsurerListener stores it when the field text
       * does not parse, and open() shows any value at or below about -0.001 as an empty field.
       */
      public double            refPoints     = -1.0;
      public double            refPatients    = -1.0;
      Text                        nameField;
      Text                        costField;
      Text                        adjustedCostField;
      Text                        refPointsField;
      Text                        refPatientsField;
      private Label                codeLabel;
      Label                        costLabel;
      Label                        adjustedCostLabel;
      DateTime                        validFromField;
      DateTime                        validToField;
      /**
       * Set by open() when no price row exists for the OID; SaveInsurerListener then issues an
       * INSERT instead of an UPDATE. It stays false in enabled mode, where no price lookup is
       * made.
       */
      boolean                  isNew         = false;

      public InsurerEditDialog(Shell shell, int recordId, Integer oid) {
            this.parent = shell;
            this.recordId = recordId;
            this.oid = oid;
      }

      /**
       * Reports whether any key in AddressHelper.settings parses to recordId; keys that are
       * not integers are skipped.
       */
      private boolean isIdCached() {
        Object[] idList = AddressHelper.settings.keySet().toArray();

        for(int i = 0; i < idList.length; i++) {
            try {
                // The cast sits inside the try, so a key that is not a String is skipped just like
                // one that is not a number.
                int iid = Integer.parseInt((String)idList[i]);
                if(iid != recordId) {
                    continue;
                }
                return true;
            }
            catch(Exception e) {
            }
        }
        return false;
      }

      /**
       * Pumps the default Display's events, so it must run on the SWT UI thread. An SQLException
       * thrown while loading propagates after shading is turned off, and the event loop is not
       * entered.
       */
      public final int open() throws SQLException {

            int iLine;

            try {

                  // Paired with disableShading in the finally block, so an exception while
                  // building or loading cannot leave shading on.
                  AppSupport.enableShading();

                  //Row height
                  iLine = AppContext.getRowHeight();

                  // Without a parent the shell is top-level and the centering step below is
                  // skipped.
                  if (parent == null) {
                        shell = new Shell(67680);
                  }
                  else {
                        shell = new Shell(parent, 67680);
                  }

                  // The width is fixed at 550 and the height grows with the row height: for iLine
                  // = 20 the shell is 20*9+65 = 245 pixels high.
                  shell.setSize(
                              new Point(550,
                                          iLine * 9 + 65));
                  // Centering example: a parent at x=100 with width 800 and a 550-wide dialog give
                  // x = 100+400-275 = 225; y is computed the same way from the heights.
                  if (parent != null) {
                        // center the dialog over its parent
                        Rectangle parentSize = parent.getBounds();
                        Rectangle dlgSize    = this.shell
                                    .getBounds();
                        shell
                                    .setLocation(parentSize.x + parentSize.width / 2
                                                - dlgSize.width / 2, parentSize.y
                                                + parentSize.height / 2 - dlgSize.height / 2);
                  }
                  shell.setText("Zdravotní pojišťovna");
                  shell.addShellListener(
                              new InsurerDialogCallback(this));

                  // The client area width drives the right-hand widgets: a 100-wide field at
                  // area.width-115 ends 15 pixels from the right edge, mirroring the 15-pixel left
                  // margin.
                  Rectangle area = shell.getClientArea();
                  Label label;
                  label = new Label(shell, 0);
                  label.setText("&Kód:");
                  label.setBounds(new Rectangle(15,
                              1 * iLine, 104,
                              iLine));
                  codeLabel = new Label(shell, 0);
                  codeLabel
                              .setBounds(new Rectangle(135,
                                          1 * iLine, area.width - 135,
                                          iLine));

                  // Each row n sits at n*iLine plus 10 pixels for every earlier row, and its input
                  // widget starts 3 pixels above its label.
                  label = new Label(shell, 0);
                  label.setText("&Název:");
                  label.setBounds(new Rectangle(15,
                              2 * iLine + 10, 104,
                              iLine));
                  nameField = new Text(shell, 2052);
                  nameField
                              .setBounds(new Rectangle(135,
                                          2 * iLine + 7, area.width - 135 - 15,
                                          iLine));
                  nameField
                              .setTextLimit(150);

                  // The trailing newline and underscore make pack() size the label for two lines,
                  // so the two-line caption set later still fits; the placeholder text is replaced
                  // when the shell is activated.
                  label = this.costLabel = new Label(shell, 0);
                  label.setText("&Cena za bod [Kč]:\n_");
                  // The y of 3*iLine+20 is 3 pixels below the cost field, the same position the
                  // one-line layout uses.
                  label.pack();
                  label
                              .setBounds(new Rectangle(15,
                                          3 * iLine + 20, label
                                                      .getSize().x, label
                                                      .getSize().y));
                  costField = new Text(shell, 2052);
                  costField
                              .setBounds(new Rectangle(135,
                                          3 * iLine + 17, 100,
                                          iLine));
                  costField
                              .setTextLimit(8);
                  // Each numeric field checks its edits through its own verify listener; both cost
                  // fields use the priceFormat that is also used to display and save prices.
                  costField.addVerifyListener(new OpenCostFieldListener(this));

                  label = this.adjustedCostLabel = new Label(shell, 0);
                  label.setText("upravená (sníž./FS) [Kč]:\n_");
                  label.pack();
                  label
                              .setBounds(new Rectangle(255,
                                          3 * iLine + 20, label
                                                      .getSize().x, label
                                                      .getSize().y));
                  adjustedCostField = new Text(shell, 2052);

                  adjustedCostField
                              .setToolTipText("od roku 2014 zde zadávejte fixní složku úhrady FS (vyhl. 428/2013)");
                  adjustedCostField
                              .setBounds(new Rectangle(area.width - 115,
                                          3 * iLine + 17, 100,
                                          iLine));
                  adjustedCostField
                              .setTextLimit(8);
                  adjustedCostField.addVerifyListener(new OpenAdjustedCostListener(this));

                  label = new Label(shell, 0);
                  label.setText("&Ref. body:");
                  label.setBounds(new Rectangle(15,
                              4 * iLine + 30,
                              104, iLine));
                  refPointsField = new Text(shell, 2052);
                  refPointsField.setToolTipText("počet bodů za referenční rok");
                  refPointsField
                              .setBounds(new Rectangle(135,
                                          4 * iLine + 27, 100,
                                          iLine));
                  refPointsField
                              .setTextLimit(8);

                  label = new Label(shell, 0);
                  label
                              .setText("ref. pacienti:");
                  label.pack();
                  label
                              .setBounds(new Rectangle(255,
                                          4 * iLine + 30,
                                          label.getSize().x, iLine));
                  refPatientsField = new Text(shell, 2052);
                  refPatientsField.setToolTipText("počet přepravených pacientů za referenční rok");

                  refPatientsField
                              .setBounds(new Rectangle(area.width - 115,
                                          4 * iLine + 27, 100,
                                          iLine));
                  refPatientsField
                              .setTextLimit(8);
                  // Reference fields are checked as integers, which matches open() showing only
                  // the integer part of the stored values.
                  refPointsField.addVerifyListener(new OpenRefPointsListener(this));
                  refPatientsField.addVerifyListener(new OpenRefPatientsListener(this));

                  // One calendar is reused to split both loaded dates into year, month and day.
                  GregorianCalendar date = new GregorianCalendar();
                  Label rowComment = new Label(shell, 0);
                  rowComment.setText("Platnost od:");
                  rowComment.setBounds(new Rectangle(15,
                              5 * iLine + 40, 90,
                              iLine));
                  validFromField = new DateTime(shell, 2080);
                  validFromField
                              .setBounds(new Rectangle(135,
                                          5 * iLine + 37,
                                          100, iLine));

                  rowComment = new Label(shell, 0);
                  rowComment.setText("do:");
                  rowComment.setBounds(new Rectangle(255,
                              5 * iLine + 40, 39,
                              iLine));

                  validToField = new DateTime(shell, 2080);
                  validToField
                              .setBounds(new Rectangle(area.width - 115,
                                          5 * iLine + 37, 100,
                                          iLine));

                  // Shown only when internal documents are enabled in AppContext, and kept
                  // disabled, so its tick, taken from isIdCached(), cannot be changed in this
                  // dialog.
                  internalDocCheck = new Button(shell, 32);
                  internalDocCheck.setText("pojišťovna &interního dokladu");
                  internalDocCheck.pack();
                  internalDocCheck.setLocation(20, (int)(5.8 * iLine) + 60);
                  internalDocCheck.setVisible(AppContext.isInternalDocumentEnabled());
                  internalDocCheck.setEnabled(false);
                  internalDocCheck.setForeground(shell.getDisplay().getSystemColor(3));

                  adjustedRateCheck = new Button(shell, 32);
                  adjustedRateCheck.setText("použít uprav. sazbu pro zdravotní výkony");
                  adjustedRateCheck.setToolTipText("použít upravenou sazbu pro zdravotní výkony");
                  adjustedRateCheck.pack();
                  // Placed 2 pixels below the internal-document checkbox, using that box's packed
                  // height even when the box is hidden.
                  adjustedRateCheck.setLocation(20, (int)(5.8 * iLine) + 60 + internalDocCheck.getSize().y + 2);
                  adjustedRateCheck.setForeground(shell .getDisplay().getSystemColor(3));
                  adjustedRateCheck.addSelectionListener(new AdjustedRateToggleListener(this));


                  // Both buttons share the row at iLine*6+60; OK ends at area.width-125, leaving
                  // 15 pixels before Storno at area.width-110.
                  okButton = new Button(shell, 8);
                  okButton.setBounds(
                              new Rectangle(area.width - 215,
                                          iLine * 6 + 60, 90, iLine));
                  okButton.setText("&OK");
                  okButton.setImage(
                              GreenIcon.getImage());
                  okButton.addSelectionListener(new SaveInsurerListener(this));

                  cancelButton = new Button(shell, 264);
                  cancelButton.setBounds(
                              new Rectangle(area.width - 110,
                                          iLine * 6 + 60, 90, iLine));
                  cancelButton.setText("&Storno");
                  cancelButton.setToolTipText("zavřít okno");
                  cancelButton.setImage(
                              RedDotIcon.getImage());
                  cancelButton.addSelectionListener(new CancelInsurerListener(this));


                  Statement stmt = Database.getConnection().createStatement();
                  // The base query from insurerQueryForDate(-1, -1) is narrowed with an extra AND
                  // condition: by ID, or by OID when an OID was given, in which case the ID
                  // condition is replaced.
                  String where = Database.insurerQueryForDate(-1, -1) + " AND (ID = " + recordId + ")";

                  if(oid != null) {
                    where = Database.insurerQueryForDate(-1, -1) + " AND (OID = " + oid + ")";
                  }

                  ResultSet rs = stmt.executeQuery(where);
                  // next is not checked here; a query that matches no row makes the first column
                  // read throw an SQLException, which leaves open() before the shell is shown.
                  boolean next = rs.next();

                  if(oid == null) {
                      // Fills oid from the loaded row so the price lookup and the save can key on
                      // it.
                      oid = rs.getInt("OID");
                  }

                  // The code label shows recordId itself, not a database column.
                  codeLabel.setText(String.valueOf(recordId));

                  internalDocCheck.setSelection(isIdCached());

                  nameField.setText(rs.getString("NAZEV"));
                  double refPoints = rs.getDouble("REF_BODU");
                  // Example: a stored 1234.0 is shown as 1234, and the stored -1.0 marker is shown
                  // as an empty field; any fraction is cut off by the int cast.
                  refPointsField.setText(refPoints > -0.001 ? String.valueOf((int)refPoints) : "");
                  double refPatients = rs.getDouble("REF_PACIENTU");
                  refPatientsField.setText(refPatients > -0.001 ? String.valueOf((int)refPatients) : "");

                  // Outside enabled mode, prices come from a separate table keyed by OID, so a
                  // second query replaces rs; in enabled mode the price columns below are read
                  // from the insurer row itself.
                  if (Database.isEnabledMode() == false) {
                        rs.close();
                        rs = stmt
                                    .executeQuery("SELECT * FROM "
                                                + Database.insurerPriceTable() + " WHERE (OID = "
                                                + oid + ")");
                        next = rs.next();

                        if(next == false) {
                              // no price record yet, saving inserts a new one
                              isNew = true;
                        }
                  }

                  // For a new price record the price and date widgets keep their defaults, and the
                  // adjusted-rate box stays cleared.
                  if (!isNew) {
                        costField.setText(InsurerListDialog.priceFormat.format(rs.getDouble("CENA_BODU")));
                        adjustedCostField.setText(InsurerListDialog.priceFormat.format(rs.getDouble("CENA_BODU2")));

                        java.sql.Date datum;

                        datum = rs.getDate("PLATNOST_OD");
                        // DateTime.setDate takes the zero-based Calendar.MONTH directly; only
                        // saving adds 1 when it writes the date as text.
                        date.setTime(datum);
                        validFromField
                                    .setDate(date.get(Calendar.YEAR), date
                                                .get(Calendar.MONTH), date
                                                .get(Calendar.DAY_OF_MONTH));

                        datum = rs.getDate("PLATNOST_DO");
                        date.setTime(datum);
                        validToField
                                    .setDate(date.get(Calendar.YEAR), date
                                                .get(Calendar.MONTH), date
                                                .get(Calendar.DAY_OF_MONTH));
                        // Any nonzero CENA_BODU2_4ZV ticks the box; the caption layout follows
                        // when the shell is activated.
                        adjustedRateCheck.setSelection(rs.getDouble("CENA_BODU2_4ZV") != 0.0);
                  }
            }
            finally {
                  AppSupport.disableShading();
            }

            // The icon is set and the shell is opened only after building and loading succeed.
            shell.setImage(
                        SteelIcon.getImage());
            shell.open();
            //
            //This handles events from system
            //
            for (; !shell.isDisposed();) {
                  // The loop runs until the shell is disposed by OK, Storno or the window close.
                  // Exceptions from dispatching or sleeping are swallowed, so one failing handler
                  // does not end the dialog.
                  boolean dispatched = true;
                  Display display = Display
                              .getDefault();
                  try {
                        dispatched = display.readAndDispatch();
                  }
                  catch (Exception e) {
                  }
                  if (!dispatched) {
                        try {
                              display.sleep();
                        }
                        catch (Exception e) {
                        }
                  }
            }
            shell.dispose();

            // 1 after a successful save; 0 after Storno or after closing the window.
            return saved;
      }
}
