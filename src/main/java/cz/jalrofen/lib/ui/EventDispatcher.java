package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class EventDispatcher implements z {

    final DataControl owner;

    EventDispatcher(final DataControl owner) {
        this.owner = owner;
    }

    /**
     * Routes by event source, first match wins, and nothing runs once owner.bA() is true.
     */
    @Override
    public final void a(final o event) {
        if (this.owner.bA()) {
            return;
        }
        if (this.owner.popup == event.b) {
            DataControl.handleEditorEvent(this.owner, event);
        } else if (this.owner.editor == event.b) {
            this.owner.handleTextEvent(event);
        } else if (this.owner.secondEditor != null && this.owner.secondEditor == event.b) {
            this.owner.handleTextEvent(event);
        } else if (this.owner.list == event.b) {
            DataControl.handleListEvent(this.owner, event);
        } else if (this.owner.button == event.b) {
            DataControl.handleButtonEvent(this.owner, event);
        } else if (this.owner == event.b) {
            DataControl.handleSelfEvent(this.owner, event);
        } else if (this.owner.aH() == event.b) {
            this.owner.bz().a(new DeferredFocusTask(this));
        }
    }

}
