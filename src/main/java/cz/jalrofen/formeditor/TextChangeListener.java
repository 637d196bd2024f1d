package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class TextChangeListener implements org.eclipse.swt.c.r {
    private FormWindow owner;
    
    TextChangeListener( FormWindow w ) {
        owner = w;
    }
    
    @Override
    public void a( org.eclipse.swt.c.q e ) {
        // Edits made while the editor is disabled are ignored, so neither the property nor the
        // modified and dirty flags change.
        if( owner.editor.enabled == false )
            return;
        org.eclipse.swt.widgets.S t = ( org.eclipse.swt.widgets.S ) e.g;
        // The text is always written to the currently selected control, not to the widget that
        // fired the event.
        ReportDocument.setStringProperty( owner.selectedControl,
                "text", t.C() );
        FormWindow.notifyControlChanged();
        owner.editor.modified = true;
        owner.dirty = true;
    }

}
