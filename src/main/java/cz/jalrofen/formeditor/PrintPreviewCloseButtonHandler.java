/*
 * Closes the preview's shell when the control is selected; default selection does nothing.
 */
package cz.jalrofen.formeditor;

final class PrintPreviewCloseButtonHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview owner;
    
    PrintPreviewCloseButtonHandler( PrintPreview w ) {
        owner = w;
    }
    
    @Override
    public void widgetSelected( org.eclipse.swt.events.SelectionEvent e ) {
        owner.shell.close();
    }

    @Override
    public void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent e ) {
    }
}
