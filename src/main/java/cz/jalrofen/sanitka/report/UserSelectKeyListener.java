/*
 * Handles Enter in the user selection dialog: in the user list it confirms the choice through the
 * OK listener, elsewhere it moves focus to the next control, and push buttons keep their own Enter
 * handling.
 */
package cz.jalrofen.sanitka.report;

final class UserSelectKeyListener implements org.eclipse.swt.events.TraverseListener {
    private UserSelectDialog dialog;

    UserSelectKeyListener(UserSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {
        org.eclipse.swt.widgets.Control focused = dialog.dialogShell.getDisplay().getFocusControl();
        if (focused instanceof org.eclipse.swt.widgets.Button) {
            org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button) focused;
            // tlačítko si Enter zpracuje samo
            if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH) {
                return;
            }
        }

        // Enter přesune fokus na další prvek, v seznamu navíc potvrdí výběr
        if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
            if (focused == dialog.userList) {
                // A synthetic Selection event with okButton as its widget runs the OK listener
                // just as a click would, and that listener closes the shell.
                org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
                event.widget = dialog.okButton;
                dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
            }
            // Confirming from the list disposes the dialog, and traversing from a disposed control
            // would throw.
            if (!focused.isDisposed()) {
                focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
            }
            e.doit = false;
        }
    }
}
