/*
 * Turns a Ctrl+Return traversal in an editable Text into an inserted line break instead of the
 * default action.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MultilineEnterHandler implements Listener
{
	MultilineEnterHandler(FormContext form, Text shell)
    {
        this.shell = shell;
    }

    public final void handleEvent(Event e)
    {
        // Ctrl+Return inserts a line break at the caret
        if ((e.detail != 4) || ((e.stateMask & 0x470000) != 262144))
            return;
        if (!shell.getEditable()) return;
        String s = shell.getText();
        Point selection = shell.getSelection();
        // Replaces the selected range with a single line break.
        shell.setText(s.substring(0, selection.x) + "\n" + s.substring(selection.y));
        int p = selection.x + 1;
        s = shell.getText();
        // The caret goes after the break and also skips one more \r or \n directly after it.
        if ((p < s.length()) && ((s.charAt(p) == '\r') || (s.charAt(p) == '\n'))) p++;
        shell.setSelection(p, p);
        // Cancels the event so the default handling does not also run.
        e.detail = 0;
        e.doit = false;
    }

    private Text shell;
}
