/*
 * Describes a DataControl to accessibility clients as a single element with no children. A hit
 * test inside its bounds answers the control itself. Its location is given in display coordinates,
 * and its value is the current text of owner.editor. Role and state are fixed values.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

final class AccessibleTextExtListener extends AccessibleControlAdapter {

    private DataControl owner;

    AccessibleTextExtListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void getChildAtPoint(final AccessibleControlEvent event) {
        // event.a becomes -1 only when the point lies inside owner.getBounds(); otherwise it is left as
        // it was.
        final Point ht = this.owner.toControl(event.x, event.y);
        if (this.owner.getBounds().contains(ht)) {
            // -1 is SWT's id for the control itself, not for a child.
            event.childID = -1;
        }
    }

    @Override
    public final void getLocation(final AccessibleControlEvent event) {
        final Rectangle bounds = this.owner.getBounds();
        // Only the origin is converted through getParent().toDisplay; width and height are copied unchanged.
        final Point location = this.owner.getParent().toDisplay(bounds.x, bounds.y);
        event.x = location.x;
        event.y = location.y;
        event.width = bounds.width;
        event.height = bounds.height;
    }

    @Override
    public final void getChildCount(final AccessibleControlEvent event) {
        // Zero children means the editor text and button are not exposed as separate accessible
        // elements.
        event.detail = 0;
    }

    @Override
    public final void getRole(final AccessibleControlEvent event) {
        // A fixed role that does not depend on whether the editor is editable; ToggleStateListener
        // chooses its role differently.
        event.detail = 0x2e;
    }

    @Override
    public final void getState(final AccessibleControlEvent event) {
        // Detail 0 sets no state flags at all, whatever the focus or enabled state.
        event.detail = 0;
    }

    @Override
    public final void getValue(final AccessibleControlEvent event) {
        // Read live from owner.editor at each query, so it always matches the visible text.
        event.result = this.owner.editor.getText();
    }

}
