/*
 * Answers accessibility queries for a DataControl from its mnemonic label. The accessible name and
 * the Alt shortcut both come from the text of the Label returned by DataControl.getMnemonicItem,
 * and help comes from the owner's tooltip. Each query reads the label again, so a label changed
 * after construction shows up on the next request.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Label;

final class AccessibleMnemonicListener extends AccessibleAdapter {

    /**
     * The control whose label and tooltip answer every query; it is set once in the constructor.
     */
    private DataControl owner;

    AccessibleMnemonicListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void getName(AccessibleEvent event) {
        // Without a mnemonic item the name stays null; otherwise it is built from the label text.
        String label = null;
        final Label mnemonicSource = DataControl.getMnemonicItem(this.owner);
        if (mnemonicSource != null) {
            label = DataControl.formatMnemonic(this.owner, mnemonicSource.getText());
        }
        event.result = label;
    }

    @Override
    public final void getKeyboardShortcut(final AccessibleEvent event) {
        String shortcut = null;
        final Label mnemonicSource = DataControl.getMnemonicItem(this.owner);
        char mnemonic;
        if (mnemonicSource != null) {
            final String name = mnemonicSource.getText();
            // A label with null text is skipped before findMnemonicChar, so the shortcut stays
            // null.
            if (name != null) {
                mnemonic = DataControl.findMnemonicChar(this.owner, name);
                // A returned char of 0 leaves the shortcut null; a mnemonic 'F' gives "Alt+F".
                if (mnemonic != 0) {
                    shortcut = "Alt+" + mnemonic;
                }
            }
        }
        event.result = shortcut;
    }

    @Override
    public final void getHelp(final AccessibleEvent event) {
        event.result = this.owner.getToolTipText();
    }

}
