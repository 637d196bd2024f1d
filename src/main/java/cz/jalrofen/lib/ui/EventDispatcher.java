/*
 * Routes events from a DataControl's parts to handlers on DataControl. Popup events go to
 * handleEditorEvent, both editors share handleTextEvent, and the list, the button and the control
 * itself each have their own handler. Shell events are deferred through asyncExec to a
 * DeferredFocusTask, which sends a key to the owner later.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EventDispatcher implements Listener {

    /**
     * Package-visible so that DeferredFocusTask can reach the owner.
     */
    final DataControl owner;

    EventDispatcher(final DataControl owner) {
        this.owner = owner;
    }

    /**
     * Routes by event source, first match wins, and nothing runs once owner.isDisposed() is true.
     */
    @Override
    public final void handleEvent(final Event event) {
        if (this.owner.isDisposed()) {
            return;
        }
        if (this.owner.popup == event.widget) {
            DataControl.handleEditorEvent(this.owner, event);
        } else if (this.owner.editor == event.widget) {
            this.owner.handleTextEvent(event);
        } else if (this.owner.secondEditor != null && this.owner.secondEditor == event.widget) {
            this.owner.handleTextEvent(event);
        } else if (this.owner.list == event.widget) {
            DataControl.handleListEvent(this.owner, event);
        } else if (this.owner.button == event.widget) {
            DataControl.handleButtonEvent(this.owner, event);
        } else if (this.owner == event.widget) {
            DataControl.handleSelfEvent(this.owner, event);
        } else if (this.owner.getShell() == event.widget) {
            // asyncExec runs the task after the current shell event has been fully dispatched, not
            // inside it.
            this.owner.getDisplay().asyncExec(new DeferredFocusTask(this));
        }
    }

}
