/*
 * Shows sheet 1 of the preview when the control is selected; default selection is ignored.
 */
package cz.jalrofen.formeditor;

final class FirstPageHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    FirstPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e )
    {
        owner.displaySheet( 1 );
    }
    
    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e )
    {
    }
}
