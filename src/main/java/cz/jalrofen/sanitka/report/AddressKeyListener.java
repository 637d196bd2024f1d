package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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
        final Control focus;

        // Push buttons keep their own handling of the key.
        if (((focus = owner.dialogShell.getDisplay().getFocusControl()) instanceof Button) && (((Button)focus).getStyle() & SWT.PUSH) == SWT.PUSH)
            return;

        switch (event.detail)
        {
            // Return: move on from the address to the ICP field, from the specialty to OK, elsewhere to the next control.
            case SWT.TRAVERSE_RETURN:
                // Return goes from the address to ICP and from the specialty to OK; any other
                // control passes focus to the next one.
                if (focus == owner.addressText)
                    owner.iczText.setFocus();
                else if (focus == owner.specialtyList)
                    owner.okButton.setFocus();
                else
                    focus.traverse(SWT.TRAVERSE_TAB_NEXT);
                // Clearing this flag stops the Return from reaching the shell's default handling.
                event.doit = false;
                break;
        }
    }
}
