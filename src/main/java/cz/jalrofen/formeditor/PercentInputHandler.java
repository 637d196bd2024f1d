/*
 * When the zoom combo loses focus, its text is read as a percentage, with an optional trailing
 * "%", and applied through setZoom as a fraction. Text that does not parse leaves the zoom as it
 * is.
 */
package cz.jalrofen.formeditor;

final class PercentInputHandler implements org.eclipse.swt.events.FocusListener {
    private PrintPreview owner;

	PercentInputHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void focusLost(org.eclipse.swt.events.FocusEvent e) {
        // If parsing fails, the current zoom is kept.
        double d = 1.0;
        String ss;
        try {
            ss = owner.zoomCombo.getText().trim();
            if( ss.endsWith( "%" ) )
                ss = ss.substring( 0,
                        ss.length() - 1 ).trim();
            d = Double.valueOf( ss ).doubleValue();
            // Only integer parts are compared, so with zoom 1.5 the entry "150.4 %" changes
            // nothing, while "120" calls setZoom(1.2).
            if( ( int ) d == ( int ) ( 100.0 * owner.zoom ) )
                return;
        } catch( Exception ee ) {
            return;
        }
        owner.setZoom( d / 100.0 );
    }

    @Override
    public void focusGained( org.eclipse.swt.events.FocusEvent e ) {
    }
    
}
