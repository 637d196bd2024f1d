package cz.jalrofen.formeditor;

import cz.jalrofen.lib.ui.DataControl;

final class KeyFilter implements org.eclipse.swt.c.G {
    private FormWindow owner;
    
    KeyFilter( FormWindow w ) {
        owner = w;
    }
    
    
    @Override
    public void a( org.eclipse.swt.c.F e ) {
        try {
            // these two event details are always suppressed
            if( e.e == 32 ) {
                e.d = false;
                return;
            } else
            if( e.e == 64 ) {
                e.d = false;
                return;
            }
            org.eclipse.swt.widgets.f fc;
            fc = owner.bz().t();
            // A child of a DataControl is treated as the DataControl itself when compared with the
            // editor's focused control.
            if( fc.aF() instanceof DataControl )
                fc = fc.aF();
            // Only keys aimed at the editor's focused control are handed to it; its result decides
            // whether the event proceeds.
            if( fc == owner.editor.focused )
                e.d = owner.editor.handleKey( e.e,
                                    e.c );
        } catch( Exception ee ) {
        }
    }

}
