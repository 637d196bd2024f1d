package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.i;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Modal dialog for editing one insurer and its point prices; open() returns 1 after a successful
 * save, otherwise 0.
 */
public final class InsurerEditDialog {

      /**
       * Set to 1 only by SaveInsurerListener after both updates succeed.
       */
      int                      saved         = 0;
      private K                parent        = null;
      K                        shell         = null;
      private a_2              okButton;
      private a_2              cancelButton;
      private a_2              internalDocCheck;
      a_2                      adjustedRateCheck;
      public int               recordId;
      public Integer           oid;
      public String            name          = "";
      public double            costPerPoint  = 0.0;
      public double            adjustedCostPerPoint = 0.0;
      int                      fourZvFlag = 0;
      /**
       * -1 stands for no reference value; it is shown as an empty field.
       */
      public double            refPoints     = -1.0;
      public double            refPatients    = -1.0;
      S                        nameField;
      S                        costField;
      S                        adjustedCostField;
      S                        refPointsField;
      S                        refPatientsField;
      private u                codeLabel;
      u                        costLabel;
      u                        adjustedCostLabel;
      i                        validFromField;
      i                        validToField;
      /**
       * True when there is no price row yet, so saving inserts instead of updating.
       */
      boolean                  isNew         = false;

      public InsurerEditDialog(K shell, int recordId, Integer oid) {
            this.parent = shell;
            this.recordId = recordId;
            this.oid = oid;
      }

      /**
       * Reports whether any key in EditTransportDialog.settings parses to recordId; keys that are
       * not integers are skipped.
       */
      private boolean isIdCached() {
        Object[] idList = EditTransportDialog.settings.keySet().toArray();

        for(int i = 0; i < idList.length; i++) {
            try {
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
       * Builds the form, loads the insurer and its price row, then runs a local event loop until
       * the shell is disposed.
       */
      public final int open() throws SQLException {

            int iLine;

            try {

                  AppSupport.enableShading();

                  //Row height
                  iLine = AppContext.getRowHeight();

                  if (parent == null) {
                        shell = new K(67680);
                  }
                  else {
                        shell = new K(parent, 67680);
                  }

                  // Height of 9 rows plus 65 pixels fits six form rows, two checkboxes and the
                  // button row.
                  shell.c(
                              new t(550,
                                          iLine * 9 + 65));
                  // Centering uses the parent's position plus half its size minus half the dialog
                  // size.
                  if (parent != null) {
                        // center the dialog over its parent
                        v parentSize = parent.ar();
                        v dlgSize    = this.shell
                                    .ar();
                        shell
                                    .E(parentSize.a + parentSize.c / 2
                                                - dlgSize.c / 2, parentSize.b
                                                + parentSize.d / 2 - dlgSize.d / 2);
                  }
                  shell.a("Zdravotní pojišťovna");
                  shell.a(
                              new InsurerDialogCallback(this));

                  v area = shell.e_();
                  u label;
                  label = new u(shell, 0);
                  label.a("&Kód:");
                  label.a(new v(15,
                              1 * iLine, 104,
                              iLine));
                  codeLabel = new u(shell, 0);
                  codeLabel
                              .a(new v(135,
                                          1 * iLine, area.c - 135,
                                          iLine));

                  label = new u(shell, 0);
                  label.a("&Název:");
                  label.a(new v(15,
                              2 * iLine + 10, 104,
                              iLine));
                  nameField = new S(shell, 2052);
                  nameField
                              .a(new v(135,
                                          2 * iLine + 7, area.c - 135 - 15,
                                          iLine));
                  nameField
                              .n_(150);

                  label = this.costLabel = new u(shell, 0);
                  // The two-line text reserves height for the longer label shown when the adjusted
                  // rate is on.
                  label.a("&Cena za bod [Kč]:\n_");
                  label.aR();
                  label
                              .a(new v(15,
                                          3 * iLine + 20, label
                                                      .aI().a, label
                                                      .aI().b));
                  costField = new S(shell, 2052);
                  costField
                              .a(new v(135,
                                          3 * iLine + 17, 100,
                                          iLine));
                  costField
                              .n_(8);
                  costField.a(new OpenCostFieldListener(this));

                  label = this.adjustedCostLabel = new u(shell, 0);
                  label.a("upravená (sníž./FS) [Kč]:\n_");
                  label.aR();
                  label
                              .a(new v(255,
                                          3 * iLine + 20, label
                                                      .aI().a, label
                                                      .aI().b));
                  adjustedCostField = new S(shell, 2052);

                  adjustedCostField
                              .c("od roku 2014 zde zadávejte fixní složku úhrady FS (vyhl. 428/2013)");
                  adjustedCostField
                              .a(new v(area.c - 115,
                                          3 * iLine + 17, 100,
                                          iLine));
                  adjustedCostField
                              .n_(8);
                  adjustedCostField.a(new OpenAdjustedCostListener(this));

                  label = new u(shell, 0);
                  label.a("&Ref. body:");
                  label.a(new v(15,
                              4 * iLine + 30,
                              104, iLine));
                  refPointsField = new S(shell, 2052);
                  refPointsField.c("počet bodů za referenční rok");
                  refPointsField
                              .a(new v(135,
                                          4 * iLine + 27, 100,
                                          iLine));
                  refPointsField
                              .n_(8);

                  label = new u(shell, 0);
                  label
                              .a("ref. pacienti:");
                  label.aR();
                  label
                              .a(new v(255,
                                          4 * iLine + 30,
                                          label.aI().a, iLine));
                  refPatientsField = new S(shell, 2052);
                  refPatientsField.c("počet přepravených pacientů za referenční rok");

                  refPatientsField
                              .a(new v(area.c - 115,
                                          4 * iLine + 27, 100,
                                          iLine));
                  refPatientsField
                              .n_(8);
                  refPointsField.a(new OpenRefPointsListener(this));
                  refPatientsField.a(new OpenRefPatientsListener(this));

                  GregorianCalendar date = new GregorianCalendar();
                  u rowComment = new u(shell, 0);
                  rowComment.a("Platnost od:");
                  rowComment.a(new v(15,
                              5 * iLine + 40, 90,
                              iLine));
                  validFromField = new i(shell, 2080);
                  validFromField
                              .a(new v(135,
                                          5 * iLine + 37,
                                          100, iLine));

                  rowComment = new u(shell, 0);
                  rowComment.a("do:");
                  rowComment.a(new v(255,
                              5 * iLine + 40, 39,
                              iLine));

                  validToField = new i(shell, 2080);
                  validToField
                              .a(new v(area.c - 115,
                                          5 * iLine + 37, 100,
                                          iLine));

                  internalDocCheck = new a_2(shell, 32);
                  internalDocCheck.a("pojišťovna &interního dokladu");
                  internalDocCheck.aR();
                  internalDocCheck.E(20, (int)(5.8 * iLine) + 60);
                  internalDocCheck.d(AppContext.isInternalDocumentEnabled());
                  internalDocCheck.c(false);
                  internalDocCheck.b(shell.bz().a(3));

                  adjustedRateCheck = new a_2(shell, 32);
                  adjustedRateCheck.a("použít uprav. sazbu pro zdravotní výkony");
                  adjustedRateCheck.c("použít upravenou sazbu pro zdravotní výkony");
                  adjustedRateCheck.aR();
                  adjustedRateCheck.E(20, (int)(5.8 * iLine) + 60 + internalDocCheck.aI().b + 2);
                  adjustedRateCheck.b(shell .bz().a(3));
                  adjustedRateCheck.a(new AdjustedRateToggleListener(this));


                  okButton = new a_2(shell, 8);
                  okButton.a(
                              new v(area.c - 215,
                                          iLine * 6 + 60, 90, iLine));
                  okButton.a("&OK");
                  okButton.b(
                              GreenIcon.getImage());
                  okButton.a(new SaveInsurerListener(this));

                  cancelButton = new a_2(shell, 264);
                  cancelButton.a(
                              new v(area.c - 110,
                                          iLine * 6 + 60, 90, iLine));
                  cancelButton.a("&Storno");
                  cancelButton.c("zavřít okno");
                  cancelButton.b(
                              RedDotIcon.getImage());
                  cancelButton.a(new CancelInsurerListener(this));


                  Statement stmt = Database.getConnection().createStatement();
                  // With a known oid the lookup is by OID instead of ID, replacing the ID
                  // condition.
                  String where = Database.buildInsurerQuery(-1, -1) + " AND (ID = " + recordId + ")";

                  if(oid != null) {
                    where = Database.buildInsurerQuery(-1, -1) + " AND (OID = " + oid + ")";
                  }

                  ResultSet rs = stmt.executeQuery(where);
                  // The result of next() is not checked, so a missing insurer row makes the
                  // getters below throw and open() fails.
                  boolean next = rs.next();

                  if(oid == null) {
                      // oid is taken from the insurer row so the separate price table can be
                      // queried by it.
                      oid = rs.getInt("OID");
                  }

                  codeLabel.a(String.valueOf(recordId));

                  // The checkbox is ticked when recordId appears among the cached setting keys.
                  internalDocCheck.g(isIdCached());

                  nameField.b(rs.getString("NAZEV"));
                  double refPoints = rs.getDouble("REF_BODU");
                  // Values at or below about -0.001, such as the -1 marker, are left empty; others
                  // are shown truncated to whole numbers.
                  refPointsField.b(refPoints > -0.001 ? String.valueOf((int)refPoints) : "");
                  double refPatients = rs.getDouble("REF_PACIENTU");
                  refPatientsField.b(refPatients > -0.001 ? String.valueOf((int)refPatients) : "");

                  // With inline prices the price columns are read from the same insurer row;
                  // otherwise a separate price row is fetched by OID.
                  if (Database.hasInlinePrices() == false) {
                        rs.close();
                        rs = stmt
                                    .executeQuery("SELECT * FROM "
                                                + Database.getPriceTableName() + " WHERE (OID = "
                                                + oid + ")");
                        next = rs.next();

                        if(next == false) {
                              // no price record yet, saving inserts a new one
                              isNew = true;
                        }
                  }

                  // Price fields and dates are filled only when a price row exists; a new record
                  // keeps today's date in both pickers.
                  if (!isNew) {
                        costField.b(InsurerListDialog.priceFormat.format(rs.getDouble("CENA_BODU")));
                        adjustedCostField.b(InsurerListDialog.priceFormat.format(rs.getDouble("CENA_BODU2")));

                        java.sql.Date datum;

                        datum = rs.getDate("PLATNOST_OD");
                        // A null date here would make setTime throw.
                        date.setTime(datum);
                        validFromField
                                    .f(date.get(Calendar.YEAR), date
                                                .get(Calendar.MONTH), date
                                                .get(Calendar.DAY_OF_MONTH));

                        datum = rs.getDate("PLATNOST_DO");
                        date.setTime(datum);
                        validToField
                                    .f(date.get(Calendar.YEAR), date
                                                .get(Calendar.MONTH), date
                                                .get(Calendar.DAY_OF_MONTH));
                        // Any nonzero CENA_BODU2_4ZV turns the adjusted rate on.
                        adjustedRateCheck.g(rs.getDouble("CENA_BODU2_4ZV") != 0.0);
                  }
            }
            finally {
                  // Shading is cleared even if loading throws, before the event loop starts.
                  AppSupport.disableShading();
            }

            shell.b(
                        SteelIcon.getImage());
            shell.bl();
            //
            //This handles events from system
            //
            for (; !shell.bA();) {
                  boolean dispatched = true;
                  m display = m
                              .s();
                  try {
                        dispatched = display.G();
                  }
                  catch (Exception e) {
                  }
                  // Sleeps only when no event was handled, to avoid busy waiting.
                  if (!dispatched) {
                        try {
                              display.K();
                        }
                        catch (Exception e) {
                        }
                  }
            }
            // Returns saved, which stays 0 unless the save listener set it.
            shell.h();

            return saved;
      }
}
