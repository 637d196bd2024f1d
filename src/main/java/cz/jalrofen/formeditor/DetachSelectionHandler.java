/*
 * Releases a Button's image on disposal: the image is detached from the button first and then
 * disposed, and a button without an image is left alone.
 */
package cz.jalrofen.formeditor;

final class DetachSelectionHandler implements org.eclipse.swt.events.DisposeListener {
    DetachSelectionHandler( PrintPreview w ) {
    }
    
    @Override
    public void widgetDisposed( org.eclipse.swt.events.DisposeEvent e ) {
        org.eclipse.swt.widgets.Button t;
        org.eclipse.swt.graphics.Image d;
        
        t = ( org.eclipse.swt.widgets.Button ) e.widget;
        
        d = t.getImage();
        if( d != null ) {
            t.setImage( ( org.eclipse.swt.graphics.Image ) null );
            d.dispose();
        }
    }
}
