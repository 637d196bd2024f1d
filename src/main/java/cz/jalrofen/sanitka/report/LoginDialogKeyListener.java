package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

// traverse listener for login dialog

final class LoginDialogKeyListener implements TraverseListener {

  // reference to parent dialog
  private CodeListImportLoginDialog dialog;

  // constructor
  LoginDialogKeyListener(
      final CodeListImportLoginDialog dialog3) {

    this.dialog = dialog3;
  }

  // traverse key pressed
  @Override
  public final void keyTraversed(final TraverseEvent e) {

    final Control focusControl =
        dialog.dialogShell.getDisplay().getFocusControl();

    // if focused control is a push button, do nothing
    if (focusControl instanceof Button) {
      // Return on a focused push button is left to the button's default action, so it is not
      // handled twice.
      final Button focusButton =
          (Button) focusControl;
      if ((focusButton.getStyle() & SWT.PUSH) == SWT.PUSH) {
        return;
      }
    }

    // if enter was pressed
    if (e.detail == SWT.TRAVERSE_RETURN) {
      // in password field press ok button
      if (focusControl == dialog.passwordField) {
        // Return in the password field submits the dialog through the OK listener.
        Event ee = new Event();
        ee.widget = dialog.okButton;
        dialog.okButton.notifyListeners(SWT.Selection, ee);
      }
      // move focus to next control
      if (!focusControl.isDisposed()) {
        focusControl.traverse(SWT.TRAVERSE_TAB_NEXT);
      }
      // Cancels the default traverse, so Return does not also trigger the shell's default button.
      e.doit = false;
    }
  }
}
