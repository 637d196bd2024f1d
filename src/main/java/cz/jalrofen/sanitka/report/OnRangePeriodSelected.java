package cz.jalrofen.sanitka.report;

/**
 * Same as the from-combo handler, attached to the "to" combo.
 */
final class OnRangePeriodSelected implements org.eclipse.swt.c.B
{
    private org.eclipse.swt.widgets.a_2 fromLabel;
    private org.eclipse.swt.widgets.a_2 currentPeriodLabel;
    private org.eclipse.swt.widgets.a_2 allPeriodsRadio;

    OnRangePeriodSelected(ImportDialog state, org.eclipse.swt.widgets.a_2 fromLabel, org.eclipse.swt.widgets.a_2 currentPeriodLabel, org.eclipse.swt.widgets.a_2 allPeriodsRadio)
    {
        this.fromLabel = fromLabel;        
        this.currentPeriodLabel = currentPeriodLabel;
        this.allPeriodsRadio = allPeriodsRadio;
    }
	
    @Override
    public final void b(org.eclipse.swt.c.A e)
    {
    }
	
    @Override
    public final void a(org.eclipse.swt.c.A e)
    {
        // Keeps exactly one period radio selected after a change in the to combo.
        fromLabel.g(true);
        currentPeriodLabel.g(false);
        allPeriodsRadio.g(false);
    }
}
