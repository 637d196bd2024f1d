package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.l;
import org.eclipse.swt.a.q;
import org.eclipse.swt.widgets.u;

final class AccessibleMnemonicListener extends l {

    private DataControl owner;

    AccessibleMnemonicListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(q event) {
        // Without a mnemonic item the name stays null; otherwise it is built from the editor text.
        String label = null;
        final u mnemonicSource = DataControl.getMnemonicItem(this.owner);
        if (mnemonicSource != null) {
            label = DataControl.formatMnemonic(this.owner, this.owner.editor.C());
        }
        event.b = label;
    }

    @Override
    public final void b(final q event) {
        String shortcut = null;
        final u mnemonicSource = DataControl.getMnemonicItem(this.owner);
        char mnemonic;
        // A shortcut such as "Alt+F" is reported only when the item, its name and a non-zero
        // mnemonic char all exist.
        if (mnemonicSource != null) {
            final String name = mnemonicSource.y();
            if (name != null) {
                mnemonic = DataControl.findMnemonicChar(this.owner, name);
                if (mnemonic != 0) {
                    shortcut = "Alt+" + mnemonic;
                }
            }
        }
        event.b = shortcut;
    }

    @Override
    public final void c(final q event) {
        event.b = this.owner.h_();
    }

}
