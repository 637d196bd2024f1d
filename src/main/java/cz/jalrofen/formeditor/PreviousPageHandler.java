/*
 * Asks the preview to display the sheet before currentPage, so from page 3 it requests page 2;
 * default selection is ignored.
 */
package cz.jalrofen.formeditor;

final class PreviousPageHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    PreviousPageHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e )
    {
        owner.displaySheet( owner.currentPage - 1 );
    }
    
    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e )
    {
    }
}
