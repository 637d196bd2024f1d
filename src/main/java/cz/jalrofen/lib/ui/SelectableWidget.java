package cz.jalrofen.lib.ui;

public final class SelectableWidget extends org.eclipse.swt.b.a_2
{
    public SelectableWidget()
    {
    }

    /**
     * Delegates to the superclass method.
     */
    @Override
    public final boolean a()
    {
        return super.f_();
    }    
}
