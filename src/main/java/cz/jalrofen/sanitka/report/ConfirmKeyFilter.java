/*
 * Handles Return in an ExportDialog's shell. If a push button has focus, it returns at once so
 * Return presses that button. Otherwise a Return traversal moves focus to the next control and
 * sets doit to false, so Return does not run the default traversal action.
 */
package cz.jalrofen.sanitka.report;

final class ConfirmKeyFilter implements org.eclipse.swt.events.TraverseListener 
{
    private ExportDialog dialog;

    ConfirmKeyFilter(ExportDialog dialog)
    {
        this.dialog = dialog;
    }
	
    @Override
    public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
    {
        org.eclipse.swt.widgets.Control focused = this.dialog.shell.getDisplay().getFocusControl();
        if (focused instanceof org.eclipse.swt.widgets.Button)
        {
            org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button) focused;
            if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
            {
                // Enter je tu správně použit
                return;
            }
        }
        if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
        {
            // zruš jinou implicitní akci
            focused.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);

            // oznam, že jsi zpracoval událost
            e.doit = false;
        }
    }
}
