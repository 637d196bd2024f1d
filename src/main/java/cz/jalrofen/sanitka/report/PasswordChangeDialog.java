/*
 * Builds and runs a password change window with fields for the old password, the new password and
 * a confirmation, plus OK and Storno. open() lays them out with FormLayout, packs the shell and
 * centres it on the parent or the display. It then runs an event loop until the shell is disposed
 * and returns result. OK starts disabled. Every listener attached here receives this dialog and
 * reaches the widgets through its package-visible fields: PasswordChangeFocusKeyListener on the
 * shell, SameTextSyncListener and CheckBoxSyncListener on the two new-password fields,
 * PasswordChangeListener on OK and PasswordChangeCancelListener on Storno.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.OrangeIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.sanitka.AppContext;

/**
 * Dialog pro zmenu hesla.
 */
public final class PasswordChangeDialog {
  /**
   * Value open() returns. It starts at 0 and is changed only by code outside this class.
   */
  int result;

  private org.eclipse.swt.widgets.Shell parentShell = null;
  /**
   * Created in open() and reachable by the listeners through this field.
   */
  org.eclipse.swt.widgets.Shell shell = null;

  org.eclipse.swt.widgets.Button okButton;
  private org.eclipse.swt.widgets.Button cancelButton;
  /**
   * The three password fields are package-visible so the listeners can read and compare their
   * texts.
   */
  org.eclipse.swt.widgets.Text oldPasswordField;
  org.eclipse.swt.widgets.Text newPasswordField;
  org.eclipse.swt.widgets.Text confirmField;

  public String currentPassword;
  String userName;

  /**
   * Konstruktor.
   */
  public PasswordChangeDialog(final org.eclipse.swt.widgets.Shell parentShell,
                        final String userName, final String currentPassword) {
    // Only stores the arguments; no widget exists until open() runs.
    this.parentShell = parentShell;
    this.userName = userName;
    this.currentPassword = currentPassword;
  }

  /**
   * Otevre dialog.
   */
  public int open() {
    // Without a parent the shell is top-level and is later centred on the display.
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
    // titulek okna
    shell.setText("Změna hesla");
    // kontrola klaves
    shell.addTraverseListener(new PasswordChangeFocusKeyListener(this));

    // Row height in pixels sets the spacing. For example, 24 gives margins of 16, a 16-pixel gap
    // above the new-password row, a 6-pixel gap (24 / 4) above the confirmation row and 16 above
    // the buttons.
    int height = AppContext.getRowHeight();
    // rozlozeni
    org.eclipse.swt.layout.FormLayout layout;
    shell.setLayout(layout = new org.eclipse.swt.layout.FormLayout());
    layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2 * height / 3;

    // stare heslo
    org.eclipse.swt.widgets.Label oldPasswordLabel =
        new org.eclipse.swt.widgets.Label(shell,
                                             0);
    oldPasswordLabel.setText("Staré heslo:");
    oldPasswordField =
        new org.eclipse.swt.widgets.Text(shell,
                                             4196356);
    // umisteni
    org.eclipse.swt.layout.FormData labelData;
    // The field's left edge attaches to the label's right edge plus half a row height, and its
    // right edge to the right margin, so the field takes the remaining width.
    oldPasswordField.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    labelData.left = new org.eclipse.swt.layout.FormAttachment(oldPasswordLabel,
                                                       height / 2);
    labelData.right = new org.eclipse.swt.layout.FormAttachment(100);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(0);
    org.eclipse.swt.layout.FormData fieldData;
    oldPasswordLabel.setLayoutData(fieldData = new org.eclipse.swt.layout.FormData());
    fieldData.left = new org.eclipse.swt.layout.FormAttachment(0);
    // The label takes its vertical placement from the field so the two stay level.
    fieldData.top = new org.eclipse.swt.layout.FormAttachment(oldPasswordField,
                                                       0,
                                                       16777216);

    org.eclipse.swt.widgets.Label psswdlabel =
        new org.eclipse.swt.widgets.Label(shell,
                                             0);
    psswdlabel.setText("&Nové heslo:");
    // pozice
    newPasswordField =
        new org.eclipse.swt.widgets.Text(shell,
                                             4196356);
    try {
      // Asks for focus on the new-password field before the shell is opened; any exception from
      // the call is ignored.
      newPasswordField.setFocus();
    }
    catch (Exception e) {
    }
    // umisteni
    newPasswordField.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    // The new-password and confirmation fields copy the old field's left and right edges, so all
    // three form one column of equal width.
    labelData.left = new org.eclipse.swt.layout.FormAttachment(oldPasswordField,
                                                       0,
                                                       16384);
    labelData.right = new org.eclipse.swt.layout.FormAttachment(oldPasswordField, 0,
                                                       131072);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(oldPasswordField, 2 * height / 3);
    psswdlabel.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
    // The label's right edge is limited to the start of the field column.
    labelData.right = new org.eclipse.swt.layout.FormAttachment(oldPasswordField,
                                                       0,
                                                       16384);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(newPasswordField,
                                                       0,
                                                       16777216);

    // The local variable is reused for the confirmation label; the new-password label keeps the
    // layout data already set on it.
    psswdlabel = new org.eclipse.swt.widgets.Label(shell,
                                                      0);
    psswdlabel.setText("&Kontrola:");
    // pozice
    confirmField =
        new org.eclipse.swt.widgets.Text(shell,
                                             4196356);
    confirmField.setToolTipText("zadejte znovu (pro kontrolu) nové heslo");

    // umisteni
    confirmField.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    labelData.left = new org.eclipse.swt.layout.FormAttachment(oldPasswordField,
                                                       0,
                                                       16384);
    labelData.right = new org.eclipse.swt.layout.FormAttachment(oldPasswordField, 0,
                                                       131072);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(newPasswordField,
                                                       height / 4);
    psswdlabel.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
    labelData.right = new org.eclipse.swt.layout.FormAttachment(oldPasswordField,
                                                       0,
                                                       16384);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(confirmField,
                                                       0,
                                                       16777216);
    // ok
    okButton =
        new org.eclipse.swt.widgets.Button(shell, 8);
    okButton.setText("&OK");
    // neaktivni
    okButton.setEnabled(false);
    okButton.setImage(GreenIcon.getImage());
    // OK stays disabled at this point. Only this dialog is passed to the listener, which reads the
    // fields through it.
    okButton.addSelectionListener(new PasswordChangeListener(this));
    // umisteni
    okButton.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    // OK ends 10 pixels left of the horizontal centre and Storno starts 10 pixels right of it, and
    // Storno's top follows okButton so both share a row.
    labelData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
    labelData.width = AppContext.scale(90);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(confirmField, 2 * height / 3);
    // storno
    cancelButton =
        new org.eclipse.swt.widgets.Button(shell,
                                               264);
    cancelButton.setText("&Storno");
    // napoveda
    cancelButton.setToolTipText("ukončit aplikaci");
    cancelButton.setImage(RedDotIcon.getImage());
    // Storno gets its own listener, which also receives this dialog.
    cancelButton.addSelectionListener(new PasswordChangeCancelListener(this));
    // umisteni
    cancelButton.setLayoutData(labelData = new org.eclipse.swt.layout.FormData());
    labelData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
    labelData.width = AppContext.scale(90);
    labelData.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);

    // The modify listeners are attached after okButton and all three fields exist, so the handlers
    // can reach every widget through the dialog from the first change on.
    newPasswordField.addModifyListener(new SameTextSyncListener(this));
    confirmField.addModifyListener(new CheckBoxSyncListener(this));

    // zobrazeni
    shell.layout();
    shell.pack();
    // Centers on the parent shell, or on the display when there is no parent.
    org.eclipse.swt.graphics.Rectangle rh = parentShell != null ? parentShell.getBounds()
                                                                : shell.getDisplay().getBounds();
    // Measured after pack(), so the real size is used. For example, a 1920 x 1080 display at 0, 0
    // and a packed 300 x 200 window give a location of 810, 440.
    org.eclipse.swt.graphics.Rectangle lh = shell.getBounds();
    shell.setLocation(rh.x + rh.width / 2 - lh.width / 2,
                  rh.y + rh.height / 2 - lh.height / 2);
    // ikona okna
    shell.setImage(OrangeIcon.getImage());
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
      if (!processed)
        try {
          // Blocks the UI thread until the next event arrives, so an idle dialog does not spin.
          display.sleep();
        }
        catch (Exception e) {
        }
    }
    // ukonceni okna, uvolneni prostredku
    shell.dispose();
    // This is 0 unless a listener changed result before the shell was disposed.
    return result;
  }
}
