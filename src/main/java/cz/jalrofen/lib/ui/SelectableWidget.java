/*
 * A CLabel whose setFocus forces focus, so it takes keyboard focus when asked.
 */
package cz.jalrofen.lib.ui;

public final class SelectableWidget extends org.eclipse.swt.custom.CLabel
{
    public SelectableWidget(org.eclipse.swt.widgets.Composite parent, int style)
    {
        super(parent, style);
    }

    @Override
    public final boolean setFocus()
    {
        return super.forceFocus();
    }    
}
