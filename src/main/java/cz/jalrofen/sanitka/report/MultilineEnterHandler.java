package cz.jalrofen.sanitka.report;

import org.eclipse.swt.d.t;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Key listener for a text field that lets Ctrl+Return insert a line break instead of taking its
 * default action.
 */
final class MultilineEnterHandler implements z
{
	MultilineEnterHandler(FormContext form, S shell)
    {
        this.shell = shell;
    }

    public final void a(o e)
    {
        // Ctrl+Return inserts a line break at the caret
        if ((e.d != 4) || ((e.r & 0x470000) != 262144))
            return;
        // The check on the field comes before reading text and selection; when it fails the key
        // keeps its default behaviour.
        if (!shell.y()) return;
        String s = shell.C();
        t selection = shell.B();
        shell.b(s.substring(0, selection.a) + "\n" + s.substring(selection.b));
        int p = selection.a + 1;
        s = shell.C();
        // Steps past a following CR or LF so the caret lands after the break just inserted.
        if ((s.charAt(p) == '\r') || (s.charAt(p) == '\n')) p++;
        shell.av(p, p);
        // Clearing the key code and the flag stops the default Return handling after the break is
        // inserted.
        e.d = 0;
        e.x = false;
    }

    private S shell;
}
