/*
 * Filters keyboard traversal in the form window. Arrow traversals are cancelled. For any other
 * traversal from the editor widget, editor.updateSelection decides whether it goes ahead. Any
 * exception is swallowed and leaves e.doit unchanged.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.lib.ui.DataControl;

final class KeyFilter implements org.eclipse.swt.events.TraverseListener {
    private FormWindow owner;
    
    KeyFilter( FormWindow w ) {
        owner = w;
    }
    
    
    @Override
    public void keyTraversed( org.eclipse.swt.events.TraverseEvent e ) {
        try {
            // arrow traversals are always suppressed
            if( e.detail == org.eclipse.swt.SWT.TRAVERSE_ARROW_PREVIOUS ) {
                e.doit = false;
                return;
            } else
            if( e.detail == org.eclipse.swt.SWT.TRAVERSE_ARROW_NEXT ) {
                e.doit = false;
                return;
            }
            org.eclipse.swt.widgets.Control focusControl;
            focusControl = owner.getDisplay().getFocusControl();
            // A focused child of a DataControl is treated as that control, so focus inside a
            // composite editor still matches editor.widget.
            if( focusControl.getParent() instanceof DataControl )
                focusControl = focusControl.getParent();
            if( focusControl == owner.editor.widget )
                e.doit = owner.editor.updateSelection( e.detail,
                                    e.stateMask );
        } catch( Exception ee ) {
        }
    }

}
