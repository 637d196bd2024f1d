package cz.jalrofen.sanitka;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Enables the person edit and remove buttons only while a row is selected; double click edits the
 * row.
 */
final class PersonSelectionListener implements B
{
    @Override
    public final void a(A event)
    {
        try {
            final int index = AppContext.personTable.bm();
            AppContext.personEditButton.c(index >= 0);
            AppContext.personRemoveButton.c(index >= 0);
        } catch (Exception ignored) {}
    }
    @Override
    public final void b(A event)
    {
        try {
            final int index = AppContext.personTable.bm();
            if (index >= 0) AppContext.editPerson(index);
        } catch (Exception ignored) {}
    }
} // PersonSelectionListener
