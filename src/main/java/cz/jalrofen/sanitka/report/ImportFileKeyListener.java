/*
 * Makes Enter in the import dialog behave like Tab, moving focus to the next control, while
 * leaving push buttons to react to Enter on their own.
 */
package cz.jalrofen.sanitka.report;

final class ImportFileKeyListener implements org.eclipse.swt.events.TraverseListener {
    /**
     * Dialog whose shell supplies the display that is asked for the current focus control.
     */
    private CodeListImportDialog dialog;

    ImportFileKeyListener(CodeListImportDialog dialog) {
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

        // Enter přesune fokus na další prvek
        if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN) {
            focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
            // Clearing doit cancels the platform's own Return handling, so Enter only moves focus.
            e.doit = false;
        }
    }
}
