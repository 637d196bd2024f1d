/*
 * Handles OK in ImportDialog: it reads the period buttons, the two MM/YY combos and five type
 * checkboxes, normalises the range, writes it into the dialog's shared state, sets result to 1 and
 * closes the shell. The range is held as start year count with month startMonth and end year
 * selectedIndex with month selectedRow, and the handler orders them so the start is not later than
 * the end. Any exception is shown in a message box instead, and the shell closes either way.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class OkButtonListener implements org.eclipse.swt.events.SelectionListener
{
    private org.eclipse.swt.widgets.Button allPeriodsRadio;
    private org.eclipse.swt.widgets.Combo fromDateCombo;
    private org.eclipse.swt.widgets.Combo toDateCombo;
    /**
     * Holds the current-period button passed as currentPeriodRadio; when it is selected, the
     * combos are not read.
     */
    private org.eclipse.swt.widgets.Button currentPeriodLabel;
    private org.eclipse.swt.widgets.Button transportsCheck; 
    private org.eclipse.swt.widgets.Button lspCheck; 
    private org.eclipse.swt.widgets.Button shelterCheck;
    private org.eclipse.swt.widgets.Button npCheck;
    private org.eclipse.swt.widgets.Button pcrCheck; 
    
    private ImportDialog dialog;

    OkButtonListener
    (
        ImportDialog dialog, 
        org.eclipse.swt.widgets.Button allPeriodRadio, 
        org.eclipse.swt.widgets.Combo fromDateCombo,        
        org.eclipse.swt.widgets.Combo toDateCombo,
        org.eclipse.swt.widgets.Button currentPeriodRadio, 
        org.eclipse.swt.widgets.Button transportsCheck, 
        org.eclipse.swt.widgets.Button lspCheck, 
        org.eclipse.swt.widgets.Button shelterCheck,
        org.eclipse.swt.widgets.Button npCheck, 
        org.eclipse.swt.widgets.Button pcrCheck
    )
    {
        this.dialog = dialog;
        this.allPeriodsRadio = allPeriodRadio;
        this.fromDateCombo = fromDateCombo;
        this.toDateCombo = toDateCombo;        
        this.currentPeriodLabel = currentPeriodRadio;
        this.transportsCheck = transportsCheck;
        this.lspCheck = lspCheck; 
        this.shelterCheck = shelterCheck;
        this.npCheck = npCheck;
        this.pcrCheck = pcrCheck;        
    }
    
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event)
    {
    }
	
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event)
    {
        try
        {
            // if All selected, select the first and the last period
            if (allPeriodsRadio.getSelection())
            {
                // Forces the widest range: the first item is the START settings' month and the
                // last is the current month, which the next block then reads.
                fromDateCombo.select(0);
                toDateCombo.select(toDateCombo.getItemCount() - 1);
            }
            
            // unless Current period selected, take the dates from the combos
            if (currentPeriodLabel.getSelection() == false)
            {
                // Characters from index 3 give the two-digit year, plus 2000, and the first two
                // give the month, so "03/24" becomes count 2024 and startMonth 3. Empty combo text
                // makes substring throw, which lands in the catch.
                dialog.state.count = 2000 + Integer.parseInt(fromDateCombo.getText().substring(3));
                dialog.state.startMonth = Integer.parseInt(fromDateCombo.getText().substring(0, 2));
                dialog.state.selectedIndex = 2000 + Integer.parseInt(toDateCombo.getText().substring(3));
                dialog.state.selectedRow = Integer.parseInt(toDateCombo.getText().substring(0, 2));
            }

            // neplatný konec rozsahu = jen počáteční období
            if 
            (
                (dialog.state.selectedIndex <= 0) ||
                (dialog.state.selectedRow <= 0)
            )
            {
                // With the current period chosen, the end fields are not read from the combos; if
                // they are not positive, the range collapses to the start period alone.
                dialog.state.selectedIndex = dialog.state.count;
                dialog.state.selectedRow = dialog.state.startMonth;
            }

            // if user reversed the range, swap it
            if (dialog.state.count > dialog.state.selectedIndex)
            {
                // Each year is swapped together with its month so the pairs stay intact; a range
                // from 05/24 to 02/23 becomes 02/23 to 05/24.
                int nBuffer = dialog.state.count;
                dialog.state.count = dialog.state.selectedIndex;
                dialog.state.selectedIndex = nBuffer;
                nBuffer = dialog.state.startMonth;
                dialog.state.startMonth = dialog.state.selectedRow;
                dialog.state.selectedRow = nBuffer;
            }
            // Same year but months reversed: only the months swap, so 2024 from month 9 to month 4
            // becomes 4 to 9.
            if ((dialog.state.count == dialog.state.selectedIndex) && (dialog.state.startMonth > dialog.state.selectedRow))
            {
                int nBuffer = dialog.state.startMonth;
                dialog.state.startMonth = dialog.state.selectedRow;
                dialog.state.selectedRow = nBuffer;
            }

            // selected document types
            dialog.state.cancelled = transportsCheck.getSelection();
            dialog.state.busy = lspCheck.getSelection();
            dialog.state.importDoctors = shelterCheck.getSelection();
            dialog.state.changed = npCheck.getSelection();
            dialog.state.importOperators = pcrCheck.getSelection();

            // Set last, so an exception above leaves result at its earlier value.
            dialog.result = 1;
        }
        catch (java.lang.Exception e)
        {
            // The error is shown, and the shell still closes below.
            org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(dialog.shell, 65569);
            box.setText(AppInfo.getAppName());
            box.setMessage
            (
                "Do\u0161lo k chyb\u011b:\n\n" +
                e.getMessage()
            );
            box.open();
        }
        // Runs in both outcomes; closing disposes the shell and ends ImportDialog.open()'s loop.
        dialog.shell.close();
    }
}
