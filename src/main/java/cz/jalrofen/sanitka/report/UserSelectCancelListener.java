/*
 * Closes the user selection dialog without setting its result, so open() returns 0 and
 * selectedUsers keeps its earlier value.
 */
package cz.jalrofen.sanitka.report;

final class UserSelectCancelListener implements org.eclipse.swt.events.SelectionListener {
    private UserSelectDialog dialog;

    UserSelectCancelListener(UserSelectDialog w) {
        dialog = w;
    }

    @Override
    public void widgetSelected(org.eclipse.swt.events.SelectionEvent ael) {
        dialog.dialogShell.close();
    }

    @Override
    public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent ael) {
    }
}
