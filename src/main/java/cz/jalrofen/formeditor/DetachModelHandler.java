/*
 * When the Button it listens to is disposed, takes that button's image, clears it from the button
 * and disposes it; the constructor ignores its argument.
 */
package cz.jalrofen.formeditor;

final class DetachModelHandler implements org.eclipse.swt.events.DisposeListener {
    DetachModelHandler( PrintPreview w ) {
    }
    
    @Override
    public void widgetDisposed( org.eclipse.swt.events.DisposeEvent ev ) {
        org.eclipse.swt.widgets.Button t;
        org.eclipse.swt.graphics.Image d;
        
        // The cast assumes the listener is registered only on a Button.
        t = ( org.eclipse.swt.widgets.Button ) ev.widget;
        
        d = t.getImage();
        if( d != null ) {
            t.setImage( ( org.eclipse.swt.graphics.Image ) null );
            d.dispose();
        }
    }
}
