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
            // these two event details are always suppressed
            if( e.detail == 32 ) {
                e.doit = false;
                return;
            } else
            if( e.detail == 64 ) {
                e.doit = false;
                return;
            }
            org.eclipse.swt.widgets.Control fc;
            fc = owner.getDisplay().getFocusControl();
            // A child of a DataControl is treated as the DataControl itself when compared with the
            // editor's focused control.
            if( fc.getParent() instanceof DataControl )
                fc = fc.getParent();
            // Only keys aimed at the editor's focused control are handed to it; its result decides
            // whether the event proceeds.
            if( fc == owner.editor.widget )
                e.doit = owner.editor.updateSelection( e.detail,
                                    e.stateMask );
        } catch( Exception ee ) {
        }
    }

}
