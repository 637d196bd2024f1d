package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

/**
 * Writes the chosen period range and type flags into the shared state, then always closes the
 * dialog.
 */
final class OkButtonListener implements org.eclipse.swt.c.B
{
    private org.eclipse.swt.widgets.a_2 allPeriodsRadio;
    private org.eclipse.swt.widgets.d fromDateCombo;
    private org.eclipse.swt.widgets.d toDateCombo;
    private org.eclipse.swt.widgets.a_2 currentPeriodLabel;
    private org.eclipse.swt.widgets.a_2 transportsCheck; 
    private org.eclipse.swt.widgets.a_2 lspCheck; 
    private org.eclipse.swt.widgets.a_2 shelterCheck;
    private org.eclipse.swt.widgets.a_2 npCheck;
    private org.eclipse.swt.widgets.a_2 pcrCheck; 
    
    private ImportDialog dialog;

    OkButtonListener
    (
        ImportDialog dialog, 
        org.eclipse.swt.widgets.a_2 allPeriodRadio, 
        org.eclipse.swt.widgets.d fromDateCombo,        
        org.eclipse.swt.widgets.d toDateCombo,
        org.eclipse.swt.widgets.a_2 currentPeriodRadio, 
        org.eclipse.swt.widgets.a_2 transportsCheck, 
        org.eclipse.swt.widgets.a_2 lspCheck, 
        org.eclipse.swt.widgets.a_2 shelterCheck,
        org.eclipse.swt.widgets.a_2 npCheck, 
        org.eclipse.swt.widgets.a_2 pcrCheck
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
    public final void b(org.eclipse.swt.c.A event)
    {
    }
	
    @Override
    public final void a(org.eclipse.swt.c.A event)
    {
        try
        {
            // if All selected, select the first and the last period
            if (allPeriodsRadio.p())
            {
                // "All periods" is turned into the full combo range, from the first to the last
                // entry.
                fromDateCombo.i(0);
                toDateCombo.i(toDateCombo.y() - 1);
            }
            
            // unless Current period selected, take the dates from the combos
            if (currentPeriodLabel.p() == false)
            {
                // Parses "MM/YY": text after index 3 is the year, plus 2000, and the first two
                // chars are the month. "07/19" gives 2019 and 7.
                dialog.state.count = 2000 + Integer.parseInt(fromDateCombo.C_().substring(3));
                dialog.state.startMonth = Integer.parseInt(fromDateCombo.C_().substring(0, 2));
                dialog.state.selectedIndex = 2000 + Integer.parseInt(toDateCombo.C_().substring(3));
                dialog.state.selectedRow = Integer.parseInt(toDateCombo.C_().substring(0, 2));
            }

            // neplatný konec rozsahu = jen počáteční období
            if 
            (
                (dialog.state.selectedIndex <= 0) ||
                (dialog.state.selectedRow <= 0)
            )
            {
                // With no valid end, the range covers just the start period.
                dialog.state.selectedIndex = dialog.state.count;
                dialog.state.selectedRow = dialog.state.startMonth;
            }

            // if user reversed the range, swap it
            if (dialog.state.count > dialog.state.selectedIndex)
            {
                int nBuffer = dialog.state.count;
                dialog.state.count = dialog.state.selectedIndex;
                dialog.state.selectedIndex = nBuffer;
                nBuffer = dialog.state.startMonth;
                dialog.state.startMonth = dialog.state.selectedRow;
                dialog.state.selectedRow = nBuffer;
            }
            // Within the same year, months are swapped when reversed, e.g. 09 to 03 becomes 03 to
            // 09.
            if ((dialog.state.count == dialog.state.selectedIndex) && (dialog.state.startMonth > dialog.state.selectedRow))
            {
                int nBuffer = dialog.state.startMonth;
                dialog.state.startMonth = dialog.state.selectedRow;
                dialog.state.selectedRow = nBuffer;
            }

            // selected document types
            dialog.state.cancelled = transportsCheck.p();
            dialog.state.busy = lspCheck.p();
            dialog.state.importDoctors = shelterCheck.p();
            dialog.state.changed = npCheck.p();
            dialog.state.importOperators = pcrCheck.p();

            // Set last, so any parse error leaves the result as cancel.
            dialog.result = 1;
        }
        catch (java.lang.Exception e)
        {
            // The error is shown and the dialog still closes below with result unchanged.
            org.eclipse.swt.widgets.C box = new org.eclipse.swt.widgets.C(dialog.shell, 65569);
            box.b(AppInfo.getAppName());
            box.a
            (
                "Do\u0161lo k chyb\u011b:\n\n" +
                e.getMessage()
            );
            box.b();
        }
        dialog.shell.bk();
    }
}
