/*
 * Deletes from the first table when the delete key is released with no modifier held.
 */
package cz.jalrofen.sanitka;

final class DispatchTableDeleteKeyListener extends org.eclipse.swt.events.KeyAdapter {
    
    @Override
    public final void keyReleased(org.eclipse.swt.events.KeyEvent m1) {
        
        // 0x7F (127) ....... delete key
        if ((m1.stateMask == 0) && (m1.keyCode == 0x7F)) {
            // Any held modifier makes stateMask nonzero, so Shift+Delete and similar combinations
            // do nothing here.
            AppContext.deleteFromFirstTable();
            return;
        }

    }
    
    @Override
    public final void keyPressed(org.eclipse.swt.events.KeyEvent m1) {
    }
    
}
