/*
 * Sets ODKUD_HRADIZP to 1 when the user types into an editable origin field, then calls
 * controller.refreshSheet().
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

final class OriginChangeAdapter extends KeyAdapter
{
	OriginChangeAdapter(FormContext form, int caseIndex, Text shell)
    {
        this.form  = form;
        this.caseIndex = caseIndex;
        this.shell = shell;
    }

    public final void keyPressed(KeyEvent e) {}

    public final void keyReleased(KeyEvent event)
    {
        try
        {
            // Only caseIndex 0 and 1 are handled. The value check avoids refreshing on every key
            // release, and exceptions such as a missing item are ignored.
            if (caseIndex >= 2) return;
            if (shell.getEditable() && (ReportDocument.findByName(form.form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue != 1))
            {
                ReportDocument.findByName(form.form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue = 1;
                form.form.controller.refreshSheet();
            }
        }
        catch (Exception exception) {}
    }

    private int caseIndex;
    private FormContext form;
    private Text shell;
}
