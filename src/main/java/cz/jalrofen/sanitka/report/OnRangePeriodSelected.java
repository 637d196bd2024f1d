/*
 * Attached by ImportDialog to the To combo, it does the same as the From combo's listener.
 * Choosing an end date switches the period choice to od-do and clears the current and all-periods
 * buttons, so the chosen range is what OK reads.
 */
package cz.jalrofen.sanitka.report;

final class OnRangePeriodSelected implements org.eclipse.swt.events.SelectionListener
{
    private org.eclipse.swt.widgets.Button fromLabel;
    private org.eclipse.swt.widgets.Button currentPeriodLabel;
    private org.eclipse.swt.widgets.Button allPeriodsRadio;

    OnRangePeriodSelected(ImportDialog state, org.eclipse.swt.widgets.Button fromLabel, org.eclipse.swt.widgets.Button currentPeriodLabel, org.eclipse.swt.widgets.Button allPeriodsRadio)
    {
        this.fromLabel = fromLabel;        
        this.currentPeriodLabel = currentPeriodLabel;
        this.allPeriodsRadio = allPeriodsRadio;
    }
	
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
    {
    }
	
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
    {
        // One button is set and two are cleared, so only od-do stays selected.
        fromLabel.setSelection(true);
        currentPeriodLabel.setSelection(false);
        allPeriodsRadio.setSelection(false);
    }
}
