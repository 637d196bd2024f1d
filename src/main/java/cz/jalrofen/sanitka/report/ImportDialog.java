package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
	modální okno pro výběr rozsahu importu dokladů:
        filtr období (aktuální období, období od-do, všechna období)
        a filtr typů dokladů
*/
final class ImportDialog
{	
    /**
     * Stays 0 unless the OK handler succeeds and sets it to 1, so closing the window or any error
     * counts as cancel.
     */
    int result;
    
    private org.eclipse.swt.widgets.K parentShell;
    org.eclipse.swt.widgets.K shell;

    final AddressImport state;
    
    /**
     * Only stores references; no widgets are built until open() runs.
     */
    public ImportDialog(AddressImport state, org.eclipse.swt.widgets.K parent)
    {
        this.state = state;

        this.parentShell = null;
        this.shell = null;
        this.parentShell = parent;
    }
    
    /**
     * Builds the widgets, runs a local event loop until the shell is disposed, then returns result
     * (1 after a successful OK, otherwise 0).
     */
    public final int open()
    {
        try
        {
            // stínování 
            AppSupport.enableShading();
                    
            // výška aktuálních tlačítek
            int iButtonHeight = AppContext.getButtonHeight();
                        
            // vlastní okno dialogu
            int iStyle = 67680;
            // Without an owner the shell is top-level; with one it is created as its child.
            this.shell = parentShell == null ? new org.eclipse.swt.widgets.K(iStyle) : new org.eclipse.swt.widgets.K(this.parentShell, iStyle);
            
            // define a size into memory (shell is hidden)
            this.shell.c(new org.eclipse.swt.d.t
            (
                600,
                9 * iButtonHeight + 120
            ));
                        
            // posunout okno do středu vlastníka 
            if (parentShell != null)
            {
                // Centring needs the shell's size to be set first, which the preceding size call
                // does.
                org.eclipse.swt.d.v parentBounds = parentShell.ar();
                org.eclipse.swt.d.v shellBounds = shell.ar();
                this.shell.E
                (
                    parentBounds.a + parentBounds.c /2 - shellBounds.c / 2, 
                    parentBounds.b + parentBounds.d /2 - shellBounds.d / 2
                );
            }
            
            // Installed before any child exists, so every key event in this shell passes through
            // the filter.
            this.shell.a(new EnterKeyFilter(this));
            
            // titulek okna
            this.shell.a("Rozsah importu doklad\u016f");
                                
            this.shell.a(new org.eclipse.swt.e.e());
            
            // Both buttons are created before the groups because the group layout and button
            // layout refer to the same shell area.
            org.eclipse.swt.widgets.a_2 cmdOK = new org.eclipse.swt.widgets.a_2(shell, 8);
            org.eclipse.swt.widgets.a_2 cmdCancel = new org.eclipse.swt.widgets.a_2(shell, 264);
                        
            // skupina Filtr období
            org.eclipse.swt.widgets.r grpFilter = new org.eclipse.swt.widgets.r(shell, 0);
            grpFilter.a(" Filtr obdob\u00ed: ");
            org.eclipse.swt.e.d layData = new org.eclipse.swt.e.d();
            grpFilter.a(layData);
            layData.c = new org.eclipse.swt.e.c(0, 10);
            layData.d = new org.eclipse.swt.e.c(100, -10);
            layData.e = new org.eclipse.swt.e.c(0, 10);
            layData.f       = new org.eclipse.swt.e.c(45);

            // skupina Typ dokladů
            org.eclipse.swt.widgets.r grpTypes = new org.eclipse.swt.widgets.r(shell, 0);
            grpTypes.a(" Filtr typu doklad\u016f: ");
            layData = new org.eclipse.swt.e.d();
            grpTypes.a(layData);
            layData.c = new org.eclipse.swt.e.c(0, 10);
            layData.d = new org.eclipse.swt.e.c(100, -10);
            // Attached below the period group with a 10 pixel gap; its bottom leaves room for the
            // button row (30 plus one button height).
            layData.e = new org.eclipse.swt.e.c(grpFilter, 10);
            layData.f       = new org.eclipse.swt.e.c(100, -30 - iButtonHeight);
            
            // aktuální období
            org.eclipse.swt.widgets.a_2 radCurrentPeriod = new org.eclipse.swt.widgets.a_2(grpFilter, 16);
            // Zero-pads to two digits: month 3 becomes "03".
            String tRow = String.valueOf(state.startMonth);
            while (tRow.length() < 2)
            {
                tRow = "0" + tRow;
            }
            // Year is shown as two digits: 2024 % 100 = 24, and 2005 gives 5, padded to "05".
            String tIndex = String.valueOf(state.count % 100);
            while (tIndex.length() < 2)
            {
                tIndex = "0" + tIndex;
            }
            radCurrentPeriod.a(" aktu\u00e1ln\u00ed obdob\u00ed " + tRow + "/" + tIndex);
            radCurrentPeriod.b(10, iButtonHeight, shell.e_().c - 70, iButtonHeight);
            // The current period is the default choice, which OK leaves untouched when it stays
            // selected.
            radCurrentPeriod.g(true);

            // období od-do
            org.eclipse.swt.widgets.a_2 radSpecificPeriod = new org.eclipse.swt.widgets.a_2(grpFilter, 16);
            radSpecificPeriod.a(" od:");
            radSpecificPeriod.b(10, 2 * iButtonHeight + 4, 50, iButtonHeight);

            // všechna období
            org.eclipse.swt.widgets.a_2 radAllPeriod = new org.eclipse.swt.widgets.a_2(grpFilter, 16);
            radAllPeriod.a(" v\u0161echna obdob\u00ed");
            radAllPeriod.b(10, 3 * iButtonHeight + 8, shell.e_().c - 70, iButtonHeight);

            // checkbox pro transporty pacientů
            org.eclipse.swt.widgets.a_2 chkCancels = new org.eclipse.swt.widgets.a_2(grpTypes, 32);
            chkCancels.a(" transporty pacient\u016f");
            chkCancels.b(12, iButtonHeight, 168, iButtonHeight);
            chkCancels.g(state.cancelled);

            // checkbox pro LSPP
            org.eclipse.swt.widgets.a_2 chkBusy = new org.eclipse.swt.widgets.a_2(grpTypes, 32);
            chkBusy.a(" LSPP");
            chkBusy.b(182, iButtonHeight, 80, iButtonHeight);
            chkBusy.g(state.busy);

            // checkbox pro záchranku
            org.eclipse.swt.widgets.a_2 chkImportDoctors = new org.eclipse.swt.widgets.a_2(grpTypes, 32);
            chkImportDoctors.a(" z\u00e1chranka");
            chkImportDoctors.b(270, iButtonHeight, 100, iButtonHeight);
            chkImportDoctors.g(state.importDoctors);

            // checkbox pro NP
            org.eclipse.swt.widgets.a_2 chkNP = new org.eclipse.swt.widgets.a_2(grpTypes, 32);
            chkNP.a(" NP");
            chkNP.b(380, iButtonHeight, 55, iButtonHeight);
            chkNP.g(state.changed);

            // checkbox pro PCR testy
            org.eclipse.swt.widgets.a_2 chkPCR = new org.eclipse.swt.widgets.a_2(grpTypes, 32);
            chkPCR.a(" PCR test");
            chkPCR.b(440, iButtonHeight, 100, iButtonHeight);
            chkPCR.g(state.importOperators);

            // popis skupiny typů dokladů
            org.eclipse.swt.widgets.u lblTypeHint = new org.eclipse.swt.widgets.u(grpTypes, 64);
            lblTypeHint.a("Nen\u00ed-li nic zatr\u017eeno, importuj\u00ed se v\u0161echny typy doklad\u016f.");
            lblTypeHint.b(10, 2 * iButtonHeight + 8, shell.e_().c - 50, iButtonHeight);

            // rozsah období od-do
            org.eclipse.swt.widgets.d cboDateFrom = new org.eclipse.swt.widgets.d(grpFilter, 2060);
            cboDateFrom.b(62, 2 * iButtonHeight + 4, 60, iButtonHeight);
            org.eclipse.swt.widgets.u lblDateTo = new org.eclipse.swt.widgets.u(grpFilter, 16777216);
            lblDateTo.a("do:");
            lblDateTo.b(123, 2 * iButtonHeight + 8, 38, iButtonHeight);
            org.eclipse.swt.widgets.d cboDateTo = new org.eclipse.swt.widgets.d(grpFilter, 2060);
            cboDateTo.b(162, 2 * iButtonHeight + 4, 60, iButtonHeight);
            // A two-digit START_ROK such as 19 is read as 2019; a missing or non-numeric setting
            // throws here.
            int nCurrRow = Integer.parseInt(AppContext.getSetting("START_ROK"));
            if (nCurrRow < 100)
            {
                nCurrRow += 2000;
            }
            int nCurrIndex = Integer.parseInt(AppContext.getSetting("START_MESIC"));
            SimpleDateFormat objYYFormat = new SimpleDateFormat("yyyy");
            int nNowRow = Integer.parseInt(objYYFormat.format(new Date()));
            SimpleDateFormat objMMFormat = new SimpleDateFormat("M");
            int nNowIndex = Integer.parseInt(objMMFormat.format(new Date()));
            // Lists every month from the configured start up to and including the current month,
            // each as "MM/YY".
            do
            {
                tRow = String.valueOf(nCurrIndex);
                while (tRow.length() < 2)
                {
                    tRow = "0" + tRow;
                }
                tIndex = String.valueOf(nCurrRow % 100);
                while (tIndex.length() < 2)
                {
                    tIndex = "0" + tIndex;
                }
                cboDateFrom.a(tRow + "/" + tIndex);
                cboDateTo.a(tRow + "/" + tIndex);

                // preselect the current period
                if 
                (
                    nCurrRow == state.count &&
                    nCurrIndex == state.startMonth
                )
                {
                    // The item just added is the last one, so count-1 selects the state's current
                    // period in both combos.
                    cboDateFrom.i(cboDateFrom.y() - 1);
                    cboDateTo.i(cboDateTo.y() - 1);
                }

                // umístit další měsíc
                nCurrIndex++;
                // Month wraps from 12 to January of the next year.
                if (nCurrIndex > 12)
                {
                    // přechod na další rok
                    nCurrRow++;
                    nCurrIndex = 1;
                }
            }
            // Stops once the month after the current one is reached; if the start lies after
            // today, the do-while still adds exactly one entry.
            while 
            (
                ((nCurrRow != nNowRow) || (nCurrIndex <= nNowIndex)) &&
                (nCurrRow <= nNowRow)
            );

            // add listeners
            cboDateFrom.a(new OnAllPeriodSelected(this, radSpecificPeriod, radCurrentPeriod, radAllPeriod));
            // Picking a date in either combo switches the radio choice to the from/to range.
            cboDateTo.a(new OnRangePeriodSelected(this, radSpecificPeriod, radCurrentPeriod, radAllPeriod));

            // tlačítko OK
            org.eclipse.swt.e.d layout;
            cmdOK.a((layout = new org.eclipse.swt.e.d()));
            // OK sits left of the centre line and Storno right of it, each 10 pixels from the
            // centre.
            layout.d = new org.eclipse.swt.e.c(50, -10);       // 1. vlevo
            layout.a      = 90;
            layout.f = new org.eclipse.swt.e.c(100, -10);
            layout.b      = AppContext.getButtonHeight();
            cmdOK.a("&OK");
            cmdOK.b(GreenIcon.getImage());
            cmdOK.a(new OkButtonListener
            (this,
                radAllPeriod, 
                cboDateFrom, 
                cboDateTo,                
                radCurrentPeriod, 
                chkCancels, 
                chkBusy, 
                chkImportDoctors,
                chkNP,
                chkPCR));

            // tlačítko Storno
            cmdCancel.a((layout = new org.eclipse.swt.e.d()));
            layout.c = new org.eclipse.swt.e.c(50, 10);        // 2. vpravo
            layout.a      = 90;
            layout.f = new org.eclipse.swt.e.c(100, -10);
            layout.b      = AppContext.getButtonHeight();
            cmdCancel.a("&Storno");
            cmdCancel.c("zav\u0159\u00edt okno");
            cmdCancel.b(RedDotIcon.getImage());
            cmdCancel.a(new CloseButtonListener(this));

            // první redraw
            shell.U();
        }
        finally
        {
            // konec stínování
            AppSupport.disableShading(); 
        }

        // nastav ikonu a otevři okno
        shell.b(XpmIconFourteen.getImage());
        // Local modal loop: sleeps when no event is pending, and exceptions from either call are
        // swallowed so the loop keeps running.
        shell.bl();
        while (!shell.bA())
        {
            boolean isExternal = true;
            
            org.eclipse.swt.widgets.m objDisplay = org.eclipse.swt.widgets.m.s();
            try
            {
                isExternal = objDisplay.G();
            }
            catch (java.lang.Exception e1)
            {}
            if (isExternal == false)
            {
                try
                {
                    objDisplay.K();
                }
                catch (java.lang.Exception e2)
                {}
            }
        }
        // Disposing an already closed shell is a harmless second call in this path.
        shell.h();
        
        return result;
    }
}
