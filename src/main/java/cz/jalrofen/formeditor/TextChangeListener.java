/*
 * Copies the edited Text widget's content into the "text" property of the window's selected
 * control, then calls FormWindow.supportsEditing and marks both editor and window dirty.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class TextChangeListener implements org.eclipse.swt.events.ModifyListener {
    private FormWindow owner;
    
    TextChangeListener( FormWindow w ) {
        owner = w;
    }
    
    @Override
    public void modifyText( org.eclipse.swt.events.ModifyEvent e ) {
        // While the editor is not visible, modifications neither update the property nor set the
        // dirty flags.
        if( owner.editor.visible == false )
            return;
        org.eclipse.swt.widgets.Text t = ( org.eclipse.swt.widgets.Text ) e.widget;
        ReportDocument.setStringProperty( owner.selectedControl,
                "text", t.getText() );
        FormWindow.supportsEditing();
        owner.editor.dirty = true;
        owner.dirty = true;
    }

}
