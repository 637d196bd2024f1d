package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

final class KeyHandler extends KeyAdapter {

    private DataControl owner;

    KeyHandler(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // delete, arrow up/down, or backspace on an empty text
        if (event.keyCode == 127 || event.keyCode == 0x1000001 || event.keyCode == 0x1000002
            || (event.keyCode == 8 && this.owner.editor.getText().isEmpty())) {
            // committing guards re-entry: the 0x18 event is sent only when a commit is not already
            // in progress.
            if (this.owner.autoComplete && !this.owner.committing) {
                // When list.bm() is negative, the index of the first entry matching the text from
                // 0 is passed to list.v.
                if (this.owner.list.getSelectionIndex() < 0) {
                    final int index = this.owner.indexOf(this.owner.editor.getText(), 0);
                    if (index >= 0) {
                        this.owner.list.setSelection(index);
                    }
                }

                DataControl.setCommitting(this.owner, true);
                final Event itemEvent = new Event();
                this.owner.notifyListeners(0x18, itemEvent);
            }
            return;
        }
        // These keys return without committing or touching the list.
        if (event.keyCode == 0x1000003 || event.keyCode == 0x1000004 || event.keyCode == 9
            || event.character == '\r') {
            return;
        }
        if (this.owner.autoComplete) {
            boolean completed = false;
            // If commitText throws, the finally still sends the 0x18 event once before the
            // exception propagates.
            try {
                DataControl.commitText(this.owner, this.owner.pendingText);
                completed = true;
            } finally {
                if (!completed && !this.owner.committing) {
                    DataControl.setCommitting(this.owner, true);
                    final Event itemEvent = new Event();
                    this.owner.notifyListeners(0x18, itemEvent);
                }
            }
            // After a normal commit the event is sent only if commitText left committing unset.
            if (this.owner.committing) {
                return;
            }
            DataControl.setCommitting(this.owner, true);
            final Event itemEvent = new Event();
            this.owner.notifyListeners(0x18, itemEvent);
        } else {
            final int index = this.owner.indexOf(this.owner.editor.getText(), 0);
            if (index >= 0) {
                this.owner.list.setSelection(index);
            }
        }
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // When event.c is 0, backspace moves the selection start one left, clamped at 0: 5..8
        // becomes 4..8 and 0..8 stays 0..8.
        if (event.stateMask == 0 && event.keyCode != 127) {
            if (event.keyCode == 8) {
                final Point selection = this.owner.getSelection();
                this.owner.setSelection(new Point(Math.max(0, selection.x - 1),
                    selection.y));
            }
            return;
        }
    }

}
