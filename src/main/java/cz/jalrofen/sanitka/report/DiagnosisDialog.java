/*
 * Lets the user edit one diagnosis record. open() builds the window with FormLayout: a code field,
 * a disabled type field, a description, from and to date pickers, then OK and Storno. It reads the
 * row whose id column equals diagnosisId into those widgets, then packs, centres and shows the
 * shell. It runs an event loop until the shell is disposed and returns result. Each listener
 * created here receives this dialog and works through its package-visible fields:
 * DiagnosisTextListener toggles OK from the code text, DiagnosisSaveListener writes the values
 * back and sets result, ClosingHandler is attached to Storno and DiagnosisKeyListener handles
 * Enter.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Dialog pro upravu diagnozy.
 */
public final class DiagnosisDialog {
  /**
   * Value open() returns. It starts at 0, and DiagnosisSaveListener sets it to 1 after a
   * successful update.
   */
  int result;

  /**
   * When null, the shell is created top-level and both centring steps use the display bounds
   * instead of the parent's.
   */
  private org.eclipse.swt.widgets.Shell parentShell = null;
  /**
   * Created by open() and read by the listeners: the save listener uses it to own its message box
   * and to close the dialog, and the key listener gets the focused control through it.
   */
  org.eclipse.swt.widgets.Shell shell = null;

  /**
   * Starts disabled. DiagnosisTextListener enables it while the code field holds text, and
   * DiagnosisKeyListener fires its selection listeners when Enter is pressed in the to-date
   * picker.
   */
  org.eclipse.swt.widgets.Button okButton;
  private org.eclipse.swt.widgets.Button cancelButton;

  /**
   * These widgets are package-visible so the listeners can read the edited values. The code field
   * accepts at most 5 characters and the description at most 89.
   */
  org.eclipse.swt.widgets.Text codeField;
  private org.eclipse.swt.widgets.Text typeField;
  org.eclipse.swt.widgets.Text descriptionField;
  org.eclipse.swt.widgets.DateTime validFromField;
  org.eclipse.swt.widgets.DateTime validToField;

  /**
   * DiagnosisSaveListener fills these just before its UPDATE. code stays null until then, while
   * the others start as empty strings.
   */
  public String code;
  public String description = "";
  /**
   * Both dates are written as day.month.year without leading zeros and with the month counted from
   * 1. For example, day 5 of DateTime month 2 becomes "5.3." followed by the year.
   */
  public String validFrom = "";
  public String validTo = "";
  /**
   * Key of the row that open() loads and that DiagnosisSaveListener updates. It is bound as a
   * statement parameter both times.
   */
  public String diagnosisId = "";

  /**
   * Konstruktor.
   */
  public DiagnosisDialog(final org.eclipse.swt.widgets.Shell parentShell,
                         final String diagnosisId) {
    // Only stores the arguments; every widget is created later, in open().
    this.parentShell = parentShell;
    this.diagnosisId = diagnosisId;
  }

  /**
   * Otevre dialog.
   */
  public int open() throws SQLException {
    // Declared outside the try so the finally block can close whatever was opened. Both stay null
    // if the failure comes before they are assigned.
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // The finally block runs whether building or loading succeeds or fails. It lays out and
    // centres the shell, pairs enableShading with disableShading, and closes the result set and
    // the statement. An exception still leaves open() after it, and the window is then never
    // shown.
    try {
      // inicializace
      AppSupport.enableShading();

      // Row height in pixels sets the margins and gaps. For example, a height of 24 gives 2 * 24 /
      // 3 = 16 pixels of margin on every side and 16 pixels above the button row.
      int height = AppContext.getRowHeight();

      org.eclipse.swt.widgets.Label label;
      // Without a parent the shell is top-level; the style value is the same in both branches.
      if (parentShell == null) {
        shell =
            new org.eclipse.swt.widgets.Shell(67680);
      }
      else {
        shell =
            new org.eclipse.swt.widgets.Shell(
              parentShell,
              67680);
      }
      // dimenze okna
      shell.setSize(new org.eclipse.swt.graphics.Point(400, 180));
      // pozice okna
      org.eclipse.swt.graphics.Rectangle rh =
          parentShell != null ? parentShell.getBounds() : shell.getDisplay().getBounds();
      // This first centring uses the fixed 400 x 180 size set above. A parent at x 100 with width
      // 800 puts the window at 100 + 400 - 200 = 300. The centring is repeated after pack() once
      // the real size is known.
      org.eclipse.swt.graphics.Rectangle lh = shell.getBounds();
      shell.setLocation(rh.x + rh.width / 2 - lh.width / 2,
                    rh.y + rh.height / 2 - lh.height / 2);
      // titulek okna
      shell.setText("Diagnóza");
      // listener
      shell.addTraverseListener(new DiagnosisKeyListener(this));

      // rozlozeni
      org.eclipse.swt.layout.FormLayout layout;
      shell.setLayout(layout = new org.eclipse.swt.layout.FormLayout());
      layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2 * height / 3;

      // radek kodu
      label = new org.eclipse.swt.widgets.Label(shell,
                                                         0);
      label.setText("&Diagnóza:");
      // pozice
      label.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, 94, height));
      codeField =
          new org.eclipse.swt.widgets.Text(shell, 2052);
      // pozice
      codeField.setBounds(new org.eclipse.swt.graphics.Rectangle(110,
                                                    12, 90, height));
      // delka
      codeField.setTextLimit(5);
      // povoleni OK podle kodu
      codeField.addModifyListener(new DiagnosisTextListener(this));
      // umisteni
      org.eclipse.swt.layout.FormData labelData;
      // From here on the FormData attachments decide the final positions. The fixed setBounds
      // rectangles in this method only hold until shell.layout() runs in the finally block.
      label.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      // The label takes its vertical placement from codeField, so it stays level with the field.
      // Every later label row follows the same pattern.
      labelData.top = new org.eclipse.swt.layout.FormAttachment(codeField,
                                                         0,
                                                         16777216);
      org.eclipse.swt.layout.FormData fieldData;
      codeField.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
      // The left offset is the x of the point AppSupport.loadImage returns for codeField and "Kód
      // výkonu:", plus 10 pixels. The type, description and from-date widgets attach their left
      // edges to codeField, so all of them line up on this offset.
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(0,
                                                         AppSupport.loadImage(
                                                           codeField,
                                                           "Kód výkonu:").x + 10);
      // AppContext.scale(75) gives the width, so the field follows the application's scale factor
      // instead of a fixed pixel count.
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(0);
      // radek typu
      org.eclipse.swt.widgets.Label typeLabel = new org.eclipse.swt.widgets.Label(shell,
          0);
      typeLabel.setText("&Typ:");
      typeField =
          new org.eclipse.swt.widgets.Text(shell,
                                               2052);
      typeField.setTextLimit(4);
      // umisteni
      typeLabel.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(typeField, 0, 16777216);
      typeField.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(codeField, 0, 16384);
      fieldData.width = AppContext.scale(75);
      // Each row sits 5 pixels below the one above: code, then type, then description, then both
      // date pickers on one row.
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(codeField, 5);
      // The type row only shows the loaded TYP value. It is disabled, and DiagnosisSaveListener
      // does not write TYP back.
      typeLabel.setEnabled(false);
      typeField.setEnabled(false);

      // radek popisu
      org.eclipse.swt.widgets.Label descriptionLabel =
          new org.eclipse.swt.widgets.Label(shell,
                                               0);
      descriptionLabel.setText("&Popis:");
      descriptionField =
          new org.eclipse.swt.widgets.Text(shell,
                                               2052);
      descriptionField.setTextLimit(89);
      // umisteni
      descriptionLabel.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(descriptionField,
                                                         0,
                                                         16777216);
      descriptionField.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(codeField,
                                                         0,
                                                         16384);
      fieldData.width = AppContext.scale(250);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(typeField, 5);

      // platnost
      Calendar now = new GregorianCalendar();
      // The Calendar created just above is reused later to split each loaded date into year, month
      // and day.
      org.eclipse.swt.widgets.Label validLabel =
          new org.eclipse.swt.widgets.Label(shell,
                                               0);
      validLabel.setText("Platnost od:");
      // pozice
      validFromField =
          new org.eclipse.swt.widgets.DateTime(shell,
                                               2080);
      // umisteni
      validLabel.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(validFromField,
                                                         0,
                                                         16777216);
      validFromField.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
      fieldData.left = new org.eclipse.swt.layout.FormAttachment(codeField,
                                                         0,
                                                         16384);
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(descriptionField, 5);
      // do
      org.eclipse.swt.widgets.Label validLabel2 =
          new org.eclipse.swt.widgets.Label(shell,
                                               0);
      validLabel2.setText("do:");
      // pozice
      validToField =
          new org.eclipse.swt.widgets.DateTime(shell,
                                               2080);
      validToField.setBounds(new org.eclipse.swt.graphics.Rectangle(260,
                                                       72, 90, height));
      // umisteni
      validLabel2.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      // The "do:" label ends 10 pixels left of the to-date picker, and the picker itself is pinned
      // to the right margin. Both pickers attach their tops below the description field.
      labelData.right = new org.eclipse.swt.layout.FormAttachment(validToField, -10);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(validToField,
                                                         0,
                                                         16777216);
      validToField.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
      fieldData.right = new org.eclipse.swt.layout.FormAttachment(100);
      fieldData.width = AppContext.scale(75);
      fieldData.top = new org.eclipse.swt.layout.FormAttachment(descriptionField, 5);

      // tlacitko OK
      okButton =
          new org.eclipse.swt.widgets.Button(shell, 8);
      okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(100, 108,
                                                   90, height));
      okButton.setText("&OK");
      org.eclipse.swt.graphics.Image image = GreenIcon.getImage();
      image.setBackground(okButton.getBackground());
      okButton.setImage(image);
      // neaktivni
      okButton.setEnabled(false);
      // Reading the fields, the update, setting result and closing all happen in
      // DiagnosisSaveListener.
      okButton.addSelectionListener(new DiagnosisSaveListener(this));
      // umisteni
      okButton.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      // OK ends 10 pixels left of the horizontal centre and Storno starts 10 pixels right of it,
      // leaving a 20-pixel gap centred under the fields.
      labelData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
      labelData.width = AppContext.scale(90);
      labelData.top = new org.eclipse.swt.layout.FormAttachment(validToField, 2 * height / 3);
      // tlacitko Storno
      cancelButton =
          new org.eclipse.swt.widgets.Button(shell,
                                                 264);
      cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(210,
                                                   108, 90, height));
      cancelButton.setText("&Storno");
      // napoveda
      cancelButton.setToolTipText("zavřít okno");
      // ikona
      image = RedDotIcon.getImage();
      image.setBackground(cancelButton.getBackground());
      cancelButton.setImage(image);
      // listener okna
      cancelButton.addSelectionListener(new ClosingHandler(this));
      // umisteni
      cancelButton.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
      labelData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
      labelData.width = AppContext.scale(90);
      // Storno takes its top from okButton, so both buttons stay on one row.
      labelData.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);
      // nacteni zaznamu
      Connection conn = Database.getConnection();
      // Table and id column names come from Database; only diagnosisId is bound as a parameter.
      String str = "SELECT * FROM " + Database.diagnosisTable() + " WHERE (" +
          Database.diagnosisIdColumn() + " = ?);";
      stmt = conn.prepareStatement(str);
      stmt.setString(1, diagnosisId);
      rs = stmt.executeQuery();
      rs.next();
      // The column label comes from Database.mapDiagnosisColumn. Setting this text fires
      // DiagnosisTextListener, so OK becomes enabled when the loaded code is non-empty.
      codeField.setText(rs.getString(Database.mapDiagnosisColumn("ID")));
      typeField.setText(rs.getString("TYP"));
      descriptionField.setText(rs.getString("POPIS"));
      java.util.Date date = rs.getDate("PLATNOST_OD");
      now.setTime(date);
      // Calendar.MONTH counts from 0, which is what DateTime.setDate expects, so the month passes
      // through unchanged.
      validFromField.setDate(now.get(Calendar.YEAR),
                      now.get(Calendar.MONTH), now.get(Calendar.DATE));
      // The same Calendar is overwritten with the end date before the second picker is set.
      date = rs.getDate("PLATNOST_DO");
      now.setTime(date);
      validToField.setDate(now.get(Calendar.YEAR),
                      now.get(Calendar.MONTH), now.get(Calendar.DATE));
    }
    finally {
      // Packs the shell and centres it again now that its final size is known. Any exception here
      // is swallowed.
      try {
        // zobrazeni
        shell.layout();
        shell.pack();
        org.eclipse.swt.graphics.Rectangle rh =
            parentShell != null ? parentShell.getBounds() : shell.getDisplay().getBounds();
        org.eclipse.swt.graphics.Rectangle lh = shell.getBounds();
        shell.setLocation(rh.x + rh.width / 2 - lh.width / 2,
                      rh.y + rh.height / 2 - lh.height / 2);

      }
      catch (Exception e) {
      }
      // odstineni boku formulare
      AppSupport.disableShading();
      // The result set is closed before its statement. The null checks cover a failure before
      // either was assigned, and errors from close are ignored.
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (SQLException e) {
      }
    }
    // ikona okna
    shell.setImage(SteelIcon.getImage());
    // otevreni okna
    shell.open();
    // cekat dokud okno zije
    while (!shell.isDisposed()) {
      // Starts as true so that when readAndDispatch throws, the loop skips sleep() and polls again
      // at once.
      boolean processed = true;
      // fronta udalosti
      org.eclipse.swt.widgets.Display display =
          org.eclipse.swt.widgets.Display.getDefault();
      // pokusit se zpracovat akci
      try {
        processed = display.readAndDispatch();
      }
      catch (Exception e) {
      }
      // zadna udalost, uspat vlakno
      if (! (processed)) {
        try {
          // Blocks the UI thread until the next event arrives, so an idle dialog does not spin.
          display.sleep();
        }
        catch (Exception e) {
        }
      }
    }
    // ukonceni okna, uvolneni prostredku
    shell.dispose();
    // This is 0 unless DiagnosisSaveListener set it to 1 before the shell was closed.
    return result;
  }
}
