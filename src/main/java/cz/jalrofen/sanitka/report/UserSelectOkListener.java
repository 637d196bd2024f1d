/*
 * Copies the user's choice into the dialog's selectedUsers, sets the result to confirmed and
 * closes the shell.
 */
package cz.jalrofen.sanitka.report;

final class UserSelectOkListener implements org.eclipse.swt.events.SelectionListener {
    private UserSelectDialog dialog;

    UserSelectOkListener(UserSelectDialog w) {
        dialog = w;
    }

    @Override
    public void widgetSelected(org.eclipse.swt.events.SelectionEvent ael) {
        // A null userList means the fallback text field is in use.
        if (dialog.userList != null) {
            org.eclipse.swt.widgets.TableItem[] selectionQ = dialog.userList.getSelection();
            java.util.ArrayList listQ = new java.util.ArrayList();
            for (org.eclipse.swt.widgets.TableItem s : selectionQ) {
                listQ.add(s.getText());
            }

            // With nothing selected, selectedUsers keeps its earlier value, yet result still
            // becomes 1.
            if (listQ.size() > 0) {
                dialog.selectedUsers = (String[])(listQ.toArray(new String[0]));
            }
        } else {
            if (! dialog.userText.getText().trim().isEmpty()) {
                // Input is trimmed, so "  admin " becomes the single entry "admin"; blank input
                // leaves selectedUsers unchanged.
                dialog.selectedUsers = new String[]{dialog.userText.getText().trim()};
            }
        }
        dialog.result = 1;
        dialog.dialogShell.close();
    }

    @Override
    public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent ael) {
    }
}
