package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * Changes the Firebird password of the logged-in user, signing in with the old password typed in
 * the dialog, so a wrong one ends in the error message and changes nothing.
 */
final class PasswordChangeListener implements SelectionListener {

    private PasswordChangeDialog passwordForm;

    PasswordChangeListener(PasswordChangeDialog dialog) {
        this.passwordForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        try {
            String newPassword = passwordForm.newPasswordField.getText();

            FBUserManager userManager = new FBUserManager();

            userManager.setHost(AppContext.host);
            userManager.setPort(AppContext.port);

            userManager.setUser(passwordForm.userName);
            userManager.setPassword(passwordForm.oldPasswordField.getText());

            // change the password of the current user:
            User user = (org.firebirdsql.management.User) userManager.getUsers().get(passwordForm.userName.toUpperCase());
            user.setPassword(newPassword);
            userManager.update(user);

            // The new password replaces the current one so that later connections from this dialog
            // use it.
            passwordForm.currentPassword = newPassword;
            passwordForm.result = 1;

            MessageBox mb = new MessageBox(passwordForm.shell, 65570); // SWT.ICON_INFORMATION | SWT.OK );
            mb.setText(AppInfo.getAppName());
            mb.setMessage("Nov\u00e9 heslo bylo \u00fasp\u011b\u0161n\u011b nastaveno.");
            mb.open();
        }
        catch (Exception ex) {
            // show message box:
            MessageBox mb = new MessageBox(passwordForm.shell, 65569); // SWT.ICON_ERROR | SWT.OK );
            mb.setText(AppInfo.getAppName());
            mb.setMessage("Do\u0161lo k chyb\u011b p\u0159i nastavov\u00e1n\u00ed nov\u00e9ho hesla:\n"
                    + "\n"
                    + ex.getMessage());

            mb.open();
        }

        // The dialog closes whether or not the change worked; result is 1 only after success.
        passwordForm.shell.close();
    }
}
