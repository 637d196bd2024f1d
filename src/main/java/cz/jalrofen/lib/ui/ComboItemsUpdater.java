package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class ComboItemsUpdater implements z {

    private DataControl owner;

    ComboItemsUpdater(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final o event) {
        try {
            final Q item = (Q)event.e;
            final O combo = (O)event.b;
            // The item's position in the combo indexes owner.items; any failure, such as an index
            // out of range, is swallowed and the item is left untouched.
            final int index = combo.a(item);
            final String[] texts = new String[1];
            // Non-string entries go through String.valueOf, so a null entry shows as "null".
            if (this.owner.items[index] instanceof String) {
                texts[0] = (String)(texts[0] = (String)this.owner.items[index]);
            } else {
                texts[0] = String.valueOf((Object)this.owner.items[index]);
            }
            item.a(texts);
        } catch(final Throwable th) {
        }
    }

}
