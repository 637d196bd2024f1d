/*
 * Builds and runs the window where the user picks which period and which document types to import,
 * starting from and writing back to the shared AddressImport state. open() creates the shell, two
 * groups holding the period buttons, the two month combos and five type checkboxes, then runs its
 * own event loop until the shell is disposed. OkButtonListener gets the widgets, stores the
 * choices in state and sets result to 1; CloseButtonListener only closes. Callers read result
 * after open() returns, then the state fields.
 */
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
     * Stays 0 on a new dialog unless OkButtonListener finishes without an exception and sets it to
     * 1.
     */
    int result;
    
    private org.eclipse.swt.widgets.Shell parentShell;
    org.eclipse.swt.widgets.Shell shell;

    /**
     * open() reads the start period and type flags from it; OkButtonListener writes the chosen
     * range and flags back.
     */
    final AddressImport state;
    
    public ImportDialog(AddressImport state, org.eclipse.swt.widgets.Shell parent)
    {
        this.state = state;

        this.parentShell = null;
        this.shell = null;
        this.parentShell = parent;
    }
    
    /**
     * Must run on the UI thread, because it creates SWT widgets and pumps Display.getDefault()
     * until the shell is gone, then returns result.
     */
    public final int open()
    {
        // The finally block turns shading off even when building fails, for example when a START
        // setting is not a number.
        try
        {
            // stínování 
            AppSupport.enableShading();
                    
            // výška aktuálních tlačítek
            int iButtonHeight = AppContext.getButtonHeight();
                        
            // vlastní okno dialogu
            int iStyle = 67680;
            this.shell = parentShell == null ? new org.eclipse.swt.widgets.Shell(iStyle) : new org.eclipse.swt.widgets.Shell(this.parentShell, iStyle);
            
            // define a size into memory (shell is hidden)
            this.shell.setSize(new org.eclipse.swt.graphics.Point
            (
                600,
                9 * iButtonHeight + 120
            ));
                        
            // posunout okno do středu vlastníka 
            if (parentShell != null)
            {
                org.eclipse.swt.graphics.Rectangle parentBounds = parentShell.getBounds();
                // These bounds already carry the size set above. For example, a parent at 100,100
                // sized 800x600 with button height 25 (shell 600 x 9*25+120 = 345) gives x =
                // 100+400-300 = 200 and y = 100+300-172 = 228.
                org.eclipse.swt.graphics.Rectangle shellBounds = shell.getBounds();
                this.shell.setLocation
                (
                    parentBounds.x + parentBounds.width /2 - shellBounds.width / 2, 
                    parentBounds.y + parentBounds.height /2 - shellBounds.height / 2
                );
            }
            
            // EnterKeyFilter turns Return on any control except a push button into a move to the
            // next control, so Return in a combo or checkbox does not fire the shell's default
            // Return handling.
            this.shell.addTraverseListener(new EnterKeyFilter(this));
            
            // titulek okna
            this.shell.setText("Rozsah importu doklad\u016f");
                                
            this.shell.setLayout(new org.eclipse.swt.layout.FormLayout());
            
            org.eclipse.swt.widgets.Button cmdOK = new org.eclipse.swt.widgets.Button(shell, 8);
            org.eclipse.swt.widgets.Button cmdCancel = new org.eclipse.swt.widgets.Button(shell, 264);
                        
            // skupina Filtr období
            org.eclipse.swt.widgets.Group grpFilter = new org.eclipse.swt.widgets.Group(shell, 0);
            grpFilter.setText(" Filtr obdob\u00ed: ");
            org.eclipse.swt.layout.FormData layData = new org.eclipse.swt.layout.FormData();
            grpFilter.setLayoutData(layData);
            layData.left = new org.eclipse.swt.layout.FormAttachment(0, 10);
            layData.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
            layData.top = new org.eclipse.swt.layout.FormAttachment(0, 10);
            // The period group takes the top 45 % of the client height, with 10 px margins at the
            // sides and top.
            layData.bottom       = new org.eclipse.swt.layout.FormAttachment(45);

            // skupina Typ dokladů
            org.eclipse.swt.widgets.Group grpTypes = new org.eclipse.swt.widgets.Group(shell, 0);
            grpTypes.setText(" Filtr typu doklad\u016f: ");
            layData = new org.eclipse.swt.layout.FormData();
            grpTypes.setLayoutData(layData);
            layData.left = new org.eclipse.swt.layout.FormAttachment(0, 10);
            layData.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
            layData.top = new org.eclipse.swt.layout.FormAttachment(grpFilter, 10);
            // Ends 30 px plus one button height above the bottom, leaving the band where OK and
            // Storno sit 10 px from the edge.
            layData.bottom       = new org.eclipse.swt.layout.FormAttachment(100, -30 - iButtonHeight);
            
            // aktuální období
            org.eclipse.swt.widgets.Button radCurrentPeriod = new org.eclipse.swt.widgets.Button(grpFilter, 16);
            // Shows the start period as MM/YY: startMonth padded to two digits and count cut to
            // its last two digits, so 3 and 2024 give "03/24".
            String tRow = String.valueOf(state.startMonth);
            while (tRow.length() < 2)
            {
                tRow = "0" + tRow;
            }
            String tIndex = String.valueOf(state.count % 100);
            while (tIndex.length() < 2)
            {
                tIndex = "0" + tIndex;
            }
            radCurrentPeriod.setText(" aktu\u00e1ln\u00ed obdob\u00ed " + tRow + "/" + tIndex);
            radCurrentPeriod.setBounds(10, iButtonHeight, shell.getClientArea().width - 70, iButtonHeight);
            // Preselected, so pressing OK at once keeps state's start period and does not read the
            // combos.
            radCurrentPeriod.setSelection(true);

            // období od-do
            org.eclipse.swt.widgets.Button radSpecificPeriod = new org.eclipse.swt.widgets.Button(grpFilter, 16);
            radSpecificPeriod.setText(" od:");
            radSpecificPeriod.setBounds(10, 2 * iButtonHeight + 4, 50, iButtonHeight);

            // všechna období
            org.eclipse.swt.widgets.Button radAllPeriod = new org.eclipse.swt.widgets.Button(grpFilter, 16);
            radAllPeriod.setText(" v\u0161echna obdob\u00ed");
            radAllPeriod.setBounds(10, 3 * iButtonHeight + 8, shell.getClientArea().width - 70, iButtonHeight);

            // checkbox pro transporty pacientů
            org.eclipse.swt.widgets.Button chkCancels = new org.eclipse.swt.widgets.Button(grpTypes, 32);
            chkCancels.setText(" transporty pacient\u016f");
            chkCancels.setBounds(12, iButtonHeight, 168, iButtonHeight);
            // Each checkbox starts from one state flag, and OkButtonListener writes the same flag
            // back (transports to cancelled, LSPP to busy, záchranka to importDoctors, NP to
            // changed, PCR to importOperators); change both places together.
            chkCancels.setSelection(state.cancelled);

            // checkbox pro LSPP
            org.eclipse.swt.widgets.Button chkBusy = new org.eclipse.swt.widgets.Button(grpTypes, 32);
            chkBusy.setText(" LSPP");
            chkBusy.setBounds(182, iButtonHeight, 80, iButtonHeight);
            chkBusy.setSelection(state.busy);

            // checkbox pro záchranku
            org.eclipse.swt.widgets.Button chkImportDoctors = new org.eclipse.swt.widgets.Button(grpTypes, 32);
            chkImportDoctors.setText(" z\u00e1chranka");
            chkImportDoctors.setBounds(270, iButtonHeight, 100, iButtonHeight);
            chkImportDoctors.setSelection(state.importDoctors);

            // checkbox pro NP
            org.eclipse.swt.widgets.Button chkNP = new org.eclipse.swt.widgets.Button(grpTypes, 32);
            chkNP.setText(" NP");
            chkNP.setBounds(380, iButtonHeight, 55, iButtonHeight);
            chkNP.setSelection(state.changed);

            // checkbox pro PCR testy
            org.eclipse.swt.widgets.Button chkPCR = new org.eclipse.swt.widgets.Button(grpTypes, 32);
            chkPCR.setText(" PCR test");
            chkPCR.setBounds(440, iButtonHeight, 100, iButtonHeight);
            chkPCR.setSelection(state.importOperators);

            // popis skupiny typů dokladů
            org.eclipse.swt.widgets.Label lblTypeHint = new org.eclipse.swt.widgets.Label(grpTypes, 64);
            lblTypeHint.setText("Nen\u00ed-li nic zatr\u017eeno, importuj\u00ed se v\u0161echny typy doklad\u016f.");
            lblTypeHint.setBounds(10, 2 * iButtonHeight + 8, shell.getClientArea().width - 50, iButtonHeight);

            // rozsah období od-do
            org.eclipse.swt.widgets.Combo cboDateFrom = new org.eclipse.swt.widgets.Combo(grpFilter, 2060);
            cboDateFrom.setBounds(62, 2 * iButtonHeight + 4, 60, iButtonHeight);
            org.eclipse.swt.widgets.Label lblDateTo = new org.eclipse.swt.widgets.Label(grpFilter, 16777216);
            lblDateTo.setText("do:");
            lblDateTo.setBounds(123, 2 * iButtonHeight + 8, 38, iButtonHeight);
            org.eclipse.swt.widgets.Combo cboDateTo = new org.eclipse.swt.widgets.Combo(grpFilter, 2060);
            cboDateTo.setBounds(162, 2 * iButtonHeight + 4, 60, iButtonHeight);
            // A year below 100 counts as 20xx, so "19" becomes 2019; text that parseInt rejects
            // throws out of open().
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
            // Adds the same MM/YY items to both combos, month by month from the START settings
            // through today's month. The do-while adds at least one item even if the start lies
            // after today. For example, start 11/2023 and today 2/2024 give 11/23, 12/23, 01/24
            // and 02/24, and then month 3 stops the loop.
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
                // OkButtonListener parses this exact MM/YY layout by character position.
                cboDateFrom.add(tRow + "/" + tIndex);
                cboDateTo.add(tRow + "/" + tIndex);

                // preselect the current period
                if 
                (
                    nCurrRow == state.count &&
                    nCurrIndex == state.startMonth
                )
                {
                    // The match is the item just added, hence the last index. Here count is a
                    // four-digit year, since it is compared with nCurrRow. Without a match,
                    // neither combo is preselected.
                    cboDateFrom.select(cboDateFrom.getItemCount() - 1);
                    cboDateTo.select(cboDateTo.getItemCount() - 1);
                }

                // umístit další měsíc
                nCurrIndex++;
                if (nCurrIndex > 12)
                {
                    // přechod na další rok
                    nCurrRow++;
                    nCurrIndex = 1;
                }
            }
            // Goes on while the year is before today's, or equals it with the month not past
            // today's.
            while 
            (
                ((nCurrRow != nNowRow) || (nCurrIndex <= nNowIndex)) &&
                (nCurrRow <= nNowRow)
            );

            // add listeners
            cboDateFrom.addSelectionListener(new OnAllPeriodSelected(this, radSpecificPeriod, radCurrentPeriod, radAllPeriod));
            // Picking a date in either combo moves the period choice to the od-do button and
            // clears the other two.
            cboDateTo.addSelectionListener(new OnRangePeriodSelected(this, radSpecificPeriod, radCurrentPeriod, radAllPeriod));

            // tlačítko OK
            org.eclipse.swt.layout.FormData layout;
            cmdOK.setLayoutData((layout = new org.eclipse.swt.layout.FormData()));
            // OK's right edge is 10 px left of center and Storno's left edge 10 px right of it, so
            // the 90 px buttons flank the center 20 px apart.
            layout.right = new org.eclipse.swt.layout.FormAttachment(50, -10);       // 1. vlevo
            layout.width      = 90;
            layout.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
            layout.height      = AppContext.getButtonHeight();
            cmdOK.setText("&OK");
            cmdOK.setImage(GreenIcon.getImage());
            // The listener gets the widgets themselves and reads them in its handler before
            // closing the shell, since closing disposes them.
            cmdOK.addSelectionListener(new OkButtonListener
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
            cmdCancel.setLayoutData((layout = new org.eclipse.swt.layout.FormData()));
            layout.left = new org.eclipse.swt.layout.FormAttachment(50, 10);        // 2. vpravo
            layout.width      = 90;
            layout.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
            layout.height      = AppContext.getButtonHeight();
            cmdCancel.setText("&Storno");
            cmdCancel.setToolTipText("zav\u0159\u00edt okno");
            cmdCancel.setImage(RedDotIcon.getImage());
            cmdCancel.addSelectionListener(new CloseButtonListener(this));

            // první redraw
            shell.layout();
        }
        finally
        {
            // konec stínování
            AppSupport.disableShading(); 
        }

        // nastav ikonu a otevři okno
        shell.setImage(XpmIconFourteen.getImage());
        shell.open();
        while (!shell.isDisposed())
        {
            boolean isExternal = true;
            
            org.eclipse.swt.widgets.Display objDisplay = org.eclipse.swt.widgets.Display.getDefault();
            try
            {
                // false means no event was waiting, so the thread sleeps until one arrives. An
                // exception from a handler is dropped here, which leaves isExternal true, so the
                // loop goes on without sleeping.
                isExternal = objDisplay.readAndDispatch();
            }
            catch (java.lang.Exception e1)
            {}
            if (isExternal == false)
            {
                try
                {
                    objDisplay.sleep();
                }
                catch (java.lang.Exception e2)
                {}
            }
        }
        shell.dispose();
        
        return result;
    }
}
