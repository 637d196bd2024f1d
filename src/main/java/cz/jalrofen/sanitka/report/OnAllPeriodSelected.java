package cz.jalrofen.sanitka.report;

/**
 * Attached to the "from" combo; any selection makes the from/to radio the only one selected.
 */
final class OnAllPeriodSelected implements org.eclipse.swt.c.B
{
    private org.eclipse.swt.widgets.a_2 fromLabel;
    private org.eclipse.swt.widgets.a_2 currentPeriodLabel;
    private org.eclipse.swt.widgets.a_2 allPeriodsRadio;

    OnAllPeriodSelected(ImportDialog state, org.eclipse.swt.widgets.a_2 fromLabel, org.eclipse.swt.widgets.a_2 currentPeriodLabel, org.eclipse.swt.widgets.a_2 allPeriodsRadio)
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
        // Radio buttons in a group are not cleared by a programmatic set, so the other two are
        // cleared explicitly.
        fromLabel.g(true);
        currentPeriodLabel.g(false);
        allPeriodsRadio.g(false);
    }
}
