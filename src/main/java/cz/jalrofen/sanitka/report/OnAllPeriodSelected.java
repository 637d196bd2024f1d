/*
 * Attached by ImportDialog to the From combo. Picking a date there selects the od-do button and
 * clears the current-period and all-periods buttons, so OkButtonListener then reads the range from
 * the combos.
 */
package cz.jalrofen.sanitka.report;

final class OnAllPeriodSelected implements org.eclipse.swt.events.SelectionListener
{
    private org.eclipse.swt.widgets.Button fromLabel;
    private org.eclipse.swt.widgets.Button currentPeriodLabel;
    private org.eclipse.swt.widgets.Button allPeriodsRadio;

    OnAllPeriodSelected(ImportDialog state, org.eclipse.swt.widgets.Button fromLabel, org.eclipse.swt.widgets.Button currentPeriodLabel, org.eclipse.swt.widgets.Button allPeriodsRadio)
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
        // Selection is set by hand on all three buttons, leaving exactly one period choice on.
        fromLabel.setSelection(true);
        currentPeriodLabel.setSelection(false);
        allPeriodsRadio.setSelection(false);
    }
}
