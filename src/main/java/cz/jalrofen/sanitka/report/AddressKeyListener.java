package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Handles the Return key in the address dialog.
 */
final class AddressKeyListener implements TraverseListener
{
    private AddressDialog owner;

    /**
     * Constructor.
     * 
     * @param owner Owner dialog.
     */
    AddressKeyListener(AddressDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void keyTraversed(TraverseEvent event)
    {
        AddressDialog parent;
        final Control focus;
        final Button btn;

        // Push buttons keep their own handling of the key.
        if (((focus = (parent = owner).dialogShell.getDisplay().getFocusControl()) instanceof Button) && ((btn = (Button)focus).getStyle() & 8) == 8)
            return;

        switch (event.detail)
        {
            // Return: move on from the address to the ICP field, from the specialty to OK, elsewhere to the next control.
            case 4:
                // Return goes from the address to ICP and from the specialty to OK; any other
                // control passes focus to the next one.
                if (focus == (parent = owner).addressText)
                    (parent = owner).iczText.setFocus();
                else if (focus == (parent = owner).specialtyList)
                    (parent = owner).okButton.setFocus();
                else
                    focus.traverse(16);
                // Clearing this flag stops the Return from reaching the shell's default handling.
                event.doit = false;
                break;
        }
    }
}
