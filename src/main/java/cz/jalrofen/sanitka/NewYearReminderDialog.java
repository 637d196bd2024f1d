package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

/**
 * Dialog reminding the user to create a new file for the new year.
 * Has an OK button and a checkbox to stop the reminder.
 */
final class NewYearReminderDialog {
    private int  result = 0;        // return value

    
    /** parent shell */
    private org.eclipse.swt.widgets.K parentShell = null;    
    
    /** dialog shell */
    org.eclipse.swt.widgets.K reminderShell = null; 
    
    /** "do not remind again" checkbox */
    org.eclipse.swt.widgets.a_2 skipReminderCheckbox;
    
    /** Constructor
     * @param parent parent shell
     */
    public NewYearReminderDialog(org.eclipse.swt.widgets.K parent) {
        this.parentShell = parent;
    }
    

    /**
     * Method to display the dialog
     * @return always 0
     */
    public final int show() {

        // The key is per database user, so each user keeps their own "do not remind again" choice.
        String vKey = "NEWYEAR_" + AppContext.dbUser;
        try {      
            // Shading is switched off in the finally block, so it is cleared even when building
            // the dialog throws.
            AppSupport.enableShading();   
            int h = AppContext.getRowHeight();  
            
            // create dialog shell
            if (parentShell == null)
                reminderShell = new org.eclipse.swt.widgets.K(67680);
            else 
                reminderShell = new org.eclipse.swt.widgets.K(parentShell, 67680);
            // Height scales with the row height: with h = 20 the dialog is 400 by 120.
            reminderShell.c(new org.eclipse.swt.d.t(400, h*6)); 
            
            // center dialog over the parent, if there is one
            org.eclipse.swt.d.v r1 = parentShell != null ? parentShell.ar() : null;   // parent's bounds
            org.eclipse.swt.d.v r2 = reminderShell.ar(); // dialog's bounds
            org.eclipse.swt.d.v r3 = reminderShell.e_(); // client area
            // Without a parent the dialog keeps its default position. Example: parent at x 100,
            // width 800 and dialog width 400 gives x = 100 + 400 - 200 = 300.
            if (r1 != null)
                reminderShell.E(r1.a + r1.c/2-r2.c/2, r1.b + r1.d/2-r2.d/2);
            
            // top-left label
            org.eclipse.swt.widgets.u titleLabel = new org.eclipse.swt.widgets.u(reminderShell, 16384);
            titleLabel.b(reminderShell.bz().j(1));
            titleLabel.E(15, 15);
            titleLabel.aR();
            
            
            // text label
            org.eclipse.swt.widgets.u textLabel = new org.eclipse.swt.widgets.u(reminderShell, 16384);
            textLabel.a("Při přechodu na nový rok je třeba založit nový soubor!\n(pro každý rok založte samostastný soubor)");
            textLabel.E(80, 20);
            textLabel.aR();
            
            // add OK button
            org.eclipse.swt.widgets.a_2 okButton = new org.eclipse.swt.widgets.a_2(reminderShell, 264);
            // Placed from the client area's bottom-right corner: with a client width of 390, the
            // button starts at x 260 and sits 10 pixels above the bottom edge.
            okButton.a(new org.eclipse.swt.d.v(r3.c-130, r3.d-h-10, 90, h));
            okButton.a("&OK");
            org.eclipse.swt.d.k icon = cz.jalrofen.icons.GreenIcon.getImage();
    	    icon.a(okButton.g_());
            okButton.b(icon);
            okButton.a(new NewYearReminderOkListener(this, vKey));
            

            // add checkbox
            skipReminderCheckbox = new org.eclipse.swt.widgets.a_2(reminderShell, 32);
            skipReminderCheckbox.a(new org.eclipse.swt.d.v(115, 45, r3.c-130, h));
            skipReminderCheckbox.a(" již nepřipomínat");
            skipReminderCheckbox.E(25,r3.d-h-7);
            skipReminderCheckbox.aR();
            
            // set checkbox value
            try {
                // A stored "1" means the user asked not to be reminded. A missing or unreadable
                // value leaves the box unchecked, so the dialog is shown.
                String q = AppContext.getReminderValue(vKey);
                boolean c = q.equals("1");
                skipReminderCheckbox.g(c);
            } catch (Exception e2) {
                // ignore
            }

        } finally {
            AppSupport.disableShading();
        }

        // set shell icon and title
        reminderShell.a(cz.jalrofen.icons.AppIcon.getImage());
        reminderShell.a("Dispatch.example");

        // When the checkbox is already set, the dialog is never opened and is only disposed below.
        if (!skipReminderCheckbox.p())  {
            // call the dialog's event loop
            reminderShell.bl();
            
            // The loop runs until the OK listener disposes the shell. Exceptions from event
            // dispatch or sleep are swallowed so the loop keeps running.
            while (!reminderShell.bA()) {
                boolean okp = true;
                org.eclipse.swt.widgets.m d = org.eclipse.swt.widgets.m.s();
                try {
                    okp = d.G();
                } catch (Exception e1) {
                    // ignore
                }
                // The thread sleeps only when no event was processed, which avoids busy waiting.
                if (!okp) {
                    try {
                        d.K();
                    } catch (Exception e1) {
                        // ignore...
                    }
                }
            }
        }
        
        // dispose widgets and return
        reminderShell.h();
        
        // result is never changed, so callers always get 0.
        return result;
    }


}
