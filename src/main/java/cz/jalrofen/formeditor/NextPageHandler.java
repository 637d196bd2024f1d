/*
 * Asks the preview to display the sheet after currentPage, so from page 3 it requests page 4;
 * default selection is ignored.
 */
package cz.jalrofen.formeditor;

final class NextPageHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    NextPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e )
    {
        owner.displaySheet( owner.currentPage + 1 );
    }
    
    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e )
    {
    }
}
