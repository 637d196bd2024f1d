/*
 * Moves keyboard focus to the preview canvas when the control is selected, and treats default
 * selection, such as Enter, the same way.
 */
package cz.jalrofen.formeditor;

final class ApplyHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    ApplyHandler( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e ) {
        owner.canvas.forceFocus();
    }

    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e ) {
        widgetSelected( e );
    }

}
