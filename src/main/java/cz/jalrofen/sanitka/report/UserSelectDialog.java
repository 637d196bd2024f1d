/*
 * Shows a dialog for picking database users. open() asks the Firebird server for user names, using
 * the connection details from AppContext, and lists them minus any name in excludedUsers; if that
 * fails, a single text field replaces the list. The listeners read input and close the shell
 * through the package-visible fields. open() runs its own event loop until the shell is disposed,
 * then returns result, leaving the chosen names in selectedUsers.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.util.Map;

import org.firebirdsql.management.FBUserManager;

/**
 * Dialog pro výběr užívatelů databáze.
*/
public final class UserSelectDialog  {
    /**
     * Stays 0 unless the OK listener sets it to 1, so closing the window any other way yields 0.
     */
    int result = 0;
    private org.eclipse.swt.widgets.Shell parentShell = null;
    org.eclipse.swt.widgets.Shell dialogShell = null;
    org.eclipse.swt.widgets.Text userText = null;
    /**
     * Stays null when getUsers throws, which is how the OK listener tells list mode from text
     * mode.
     */
    org.eclipse.swt.widgets.Table userList = null;
    private String[] excludedUsers = new String[0];
    org.eclipse.swt.widgets.Button okButton;
    private org.eclipse.swt.widgets.Button cancelButton;
    /**
     * Output read by the caller after open(); an empty array means nothing was chosen.
     */
    public String[] selectedUsers = new String[0];

    public UserSelectDialog(org.eclipse.swt.widgets.Shell w, String[] excludedUsers) {
        parentShell = w;
        this.excludedUsers = excludedUsers;
    }


    public final int open() {
        if (parentShell == null) {
            dialogShell = new org.eclipse.swt.widgets.Shell(67680);
        } else {
            dialogShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
        }

        dialogShell.addTraverseListener(new UserSelectKeyListener(this));

        int spacing = AppContext.getSpacing();
        org.eclipse.swt.layout.FormLayout p2 = new org.eclipse.swt.layout.FormLayout();
        // Margins are two-thirds of the app spacing with integer division, so spacing 10 gives 20
        // / 3 = 6 pixels.
        p2.marginRight = 2 * spacing / 3;
        p2.marginLeft = 2 * spacing / 3;
        p2.marginTop = 2 * spacing / 3;
        p2.marginBottom = 2 * spacing / 3;
        dialogShell.setLayout(p2);
                
        org.eclipse.swt.widgets.Scrollable last;

        try {
            // Shading is turned on for the server query and is turned off in finally even when the
            // query throws.
            AppSupport.enableShading();
            // vytvořit seznam pracovníků
            FBUserManager umfb = new FBUserManager();
            umfb.setHost(AppContext.host);
            umfb.setPort(AppContext.port);
            umfb.setUser(AppContext.userName);
            umfb.setPassword(AppContext.password);
            Map all = umfb.getUsers();

            userList = new org.eclipse.swt.widgets.Table(dialogShell, 67586);
            last = userList;
            org.eclipse.swt.layout.FormData f4 = new org.eclipse.swt.layout.FormData();
            userList.setLayoutData(f4);
            f4.left = new org.eclipse.swt.layout.FormAttachment(0);
            f4.width = AppContext.scale(200);
            f4.top = new org.eclipse.swt.layout.FormAttachment(0);
            f4.height = AppContext.scale(120);

            Object[] allk = all.keySet().toArray();
            for (int i = 0; i < allk.length; i++) {
                String s = (String) allk[i];

                // Names are compared ignoring case, so excluding "ADMIN" also hides "admin".
                for (int j = 0; j < excludedUsers.length; j++) {
                    if (s.equalsIgnoreCase(excludedUsers[j])) {
                        s = null;
                        break;
                    }
                }
                if (s != null) {
                    org.eclipse.swt.widgets.TableItem item = new org.eclipse.swt.widgets.TableItem(userList, 0);
                    item.setText(s);
                }
            }
            dialogShell.setText("Vyberte užívatele");
        } catch (Exception e) {
            // seznam užívatelů nelze načíst, užívatel se zadá ručně

            last = userText = new org.eclipse.swt.widgets.Text(dialogShell, 2052);
            org.eclipse.swt.layout.FormData f4 = new org.eclipse.swt.layout.FormData();
            userText.setLayoutData(f4);
            f4.left = new org.eclipse.swt.layout.FormAttachment(0);
            f4.width = AppContext.scale(200);
            f4.top = new org.eclipse.swt.layout.FormAttachment(0);
            dialogShell.setText("Zadejte existujícího užívatele");
        } finally {
            AppSupport.disableShading();
        }

        okButton = new org.eclipse.swt.widgets.Button(dialogShell, 8);
        okButton.setText("&OK");
        okButton.setImage(cz.jalrofen.icons.GreenIcon.getImage());
        okButton.addSelectionListener(new UserSelectOkListener(this));
        org.eclipse.swt.layout.FormData f3 = new org.eclipse.swt.layout.FormData();
        okButton.setLayoutData(f3);
        // The buttons straddle the horizontal center: OK ends 10 pixels left of 50% and Storno
        // starts 10 pixels right of it, leaving a 20 pixel gap.
        f3.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
        f3.width = AppContext.scale(90);
        f3.top = new org.eclipse.swt.layout.FormAttachment(last, 2 * spacing / 3);
        
        cancelButton = new org.eclipse.swt.widgets.Button(dialogShell, 264);
        cancelButton.setText("&Storno");
        cancelButton.setToolTipText("zavřít okno");
        cancelButton.setImage(cz.jalrofen.icons.RedDotIcon.getImage());
        cancelButton.addSelectionListener(new UserSelectCancelListener(this));
        org.eclipse.swt.layout.FormData f1 = new org.eclipse.swt.layout.FormData();
        cancelButton.setLayoutData(f1);
        f1.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
        f1.width = AppContext.scale(90);
        f1.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);

        dialogShell.layout();
        // pack() sizes the shell to its content before its bounds are read for centering.
        dialogShell.pack();
        // vycentrovat nad rodičovským oknem
        if (parentShell != null) {
            org.eclipse.swt.graphics.Rectangle r = parentShell.getBounds();
            org.eclipse.swt.graphics.Rectangle r2 = dialogShell.getBounds();
            // A parent at x 100 with width 800 and a dialog 300 wide gives 100 + 400 - 150 = 350;
            // the y axis works the same way.
            dialogShell.setLocation(r.x + r.width / 2 - r2.width / 2, r.y + r.height / 2 - r2.height / 2);
        }

        dialogShell.setImage(cz.jalrofen.icons.SteelIcon.getImage());
        dialogShell.open();

        // The loop ends once a listener closes the shell; readAndDispatch returns false when no
        // event is waiting, and only then does the thread sleep.
        while (!dialogShell.isDisposed()) {
            boolean sleep = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                // Exceptions thrown during event dispatch are swallowed, so a failing handler does
                // not end the dialog.
                sleep = display.readAndDispatch();
            } catch (Exception ex) {
            }
            if (!sleep) {
                try {
                    display.sleep();
                } catch (Exception ex) {
                }
            }
        }
        dialogShell.dispose();
        return result;
    }
}
