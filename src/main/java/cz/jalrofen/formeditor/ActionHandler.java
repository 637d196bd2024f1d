/*
 * Calls the owning preview's cmdFitWidth when the control is selected; default selection, such as
 * pressing Enter, does nothing.
 */
package cz.jalrofen.formeditor;

final class ActionHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    ActionHandler( PrintPreview w ) {
        owner = w;
    }
    
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e ) {
        owner.cmdFitWidth();
    }

    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e ) {
    }

}
