/*
 * Upper-cases the text of a DataControl's editor after each change while owner.upperCase is set,
 * and puts the selection back afterwards.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;

final class CaseToggleListener implements ModifyListener {

    private DataControl owner;

    CaseToggleListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void modifyText(final ModifyEvent event) {
        try {
            String text = this.owner.editor.getText();
            final String initial = text;
            if (this.owner.upperCase) {
                text = text.toUpperCase();
            }
            if (this.owner.upperCase) {
                text = text.toUpperCase();
            }
            // The selection is taken before setText and restored after it, so the caret stays
            // where the user left it.
            final Point selection = this.owner.editor.getSelection();
            // setText is skipped when nothing changed. The Modify event it fires re-enters this
            // method, and that second pass sees text that is already upper case, so it stops.
            if (!text.equals(initial)) {
                this.owner.editor.setText(text);
            }
            this.owner.setSelection(selection);
        } catch(final Throwable th) {
        }
    }

}
