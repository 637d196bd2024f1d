package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Handles the Return key in the address dialog.
 */
final class AddressKeyListener implements G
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
    public final void a(F event)
    {
        AddressDialog parent;
        final Control focus;
        final Button btn;

        // Push buttons keep their own handling of the key.
        if (((focus = (parent = owner).dialogShell.bz().t()) instanceof Button) && ((btn = (Button)focus).g() & 8) == 8)
            return;

        switch (event.e)
        {
            // Return: move on from the address to the ICP field, from the specialty to OK, elsewhere to the next control.
            case 4:
                // Return goes from the address to ICP and from the specialty to OK; any other
                // control passes focus to the next one.
                if (focus == (parent = owner).addressText)
                    (parent = owner).iczText.a();
                else if (focus == (parent = owner).specialtyList)
                    (parent = owner).okButton.a();
                else
                    focus.q(16);
                // Clearing this flag stops the Return from reaching the shell's default handling.
                event.d = false;
                break;
        }
    }
}
