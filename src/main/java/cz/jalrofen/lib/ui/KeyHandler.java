package cz.jalrofen.lib.ui;

import org.eclipse.swt.SWT;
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
        if (event.keyCode == SWT.DEL || event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN
            || (event.keyCode == SWT.BS && this.owner.editor.getText().isEmpty())) {
            // committing guards re-entry: the Modify event is sent only when a commit is not already
            // in progress.
            if (this.owner.autoComplete && !this.owner.committing) {
                // When the list has no selection, the first entry matching the text from index 0 is
                // selected.
                if (this.owner.list.getSelectionIndex() < 0) {
                    final int index = this.owner.indexOf(this.owner.editor.getText(), 0);
                    if (index >= 0) {
                        this.owner.list.setSelection(index);
                    }
                }

                DataControl.setCommitting(this.owner, true);
                final Event itemEvent = new Event();
                this.owner.notifyListeners(SWT.Modify, itemEvent);
            }
            return;
        }
        // These keys return without committing or touching the list.
        if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.TAB
            || event.character == SWT.CR) {
            return;
        }
        if (this.owner.autoComplete) {
            boolean completed = false;
            // If commitText throws, the finally still sends the Modify event once before the
            // exception propagates.
            try {
                DataControl.commitText(this.owner, this.owner.pendingText);
                completed = true;
            } finally {
                if (!completed && !this.owner.committing) {
                    DataControl.setCommitting(this.owner, true);
                    final Event itemEvent = new Event();
                    this.owner.notifyListeners(SWT.Modify, itemEvent);
                }
            }
            // After a normal commit the event is sent only if commitText left committing unset.
            if (this.owner.committing) {
                return;
            }
            DataControl.setCommitting(this.owner, true);
            final Event itemEvent = new Event();
            this.owner.notifyListeners(SWT.Modify, itemEvent);
        } else {
            final int index = this.owner.indexOf(this.owner.editor.getText(), 0);
            if (index >= 0) {
                this.owner.list.setSelection(index);
            }
        }
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // With no modifier held, backspace moves the selection start one left, clamped at 0: 5..8
        // becomes 4..8 and 0..8 stays 0..8.
        if (event.stateMask == 0 && event.keyCode != SWT.DEL) {
            if (event.keyCode == SWT.BS) {
                final Point selection = this.owner.getSelection();
                this.owner.setSelection(new Point(Math.max(0, selection.x - 1),
                    selection.y));
            }
            return;
        }
    }

}
