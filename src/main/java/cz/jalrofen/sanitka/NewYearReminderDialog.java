package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;

/**
 * Dialog reminding the user to create a new file for the new year.
 * Has an OK button and a checkbox to stop the reminder.
 */
final class NewYearReminderDialog {
    private int  result = 0;        // return value

    
    /** parent shell */
    private org.eclipse.swt.widgets.Shell parentShell = null;    
    
    /** dialog shell */
    org.eclipse.swt.widgets.Shell reminderShell = null; 
    
    /** "do not remind again" checkbox */
    org.eclipse.swt.widgets.Button skipReminderCheckbox;
    
    /** Constructor
     * @param parent parent shell
     */
    public NewYearReminderDialog(org.eclipse.swt.widgets.Shell parent) {
        this.parentShell = parent;
    }
    

    /**
     * Method to display the dialog
     * @return always 0
     */
    public final int show() {

        // The key is per database user, so each user keeps their own "do not remind again" choice.
        String vKey = "NEWYEAR_" + AppContext.userName;
        try {      
            // Shading is switched off in the finally block, so it is cleared even when building
            // the dialog throws.
            AppSupport.enableShading();   
            int h = AppContext.getRowHeight();  
            
            // create dialog shell
            if (parentShell == null)
                reminderShell = new org.eclipse.swt.widgets.Shell(67680);
            else 
                reminderShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
            // Height scales with the row height: with h = 20 the dialog is 400 by 120.
            reminderShell.setSize(new org.eclipse.swt.graphics.Point(400, h*6)); 
            
            // center dialog over the parent, if there is one
            org.eclipse.swt.graphics.Rectangle r1 = parentShell != null ? parentShell.getBounds() : null;   // parent's bounds
            org.eclipse.swt.graphics.Rectangle r2 = reminderShell.getBounds(); // dialog's bounds
            org.eclipse.swt.graphics.Rectangle r3 = reminderShell.getClientArea(); // client area
            // Without a parent the dialog keeps its default position. Example: parent at x 100,
            // width 800 and dialog width 400 gives x = 100 + 400 - 200 = 300.
            if (r1 != null)
                reminderShell.setLocation(r1.x + r1.width/2-r2.width/2, r1.y + r1.height/2-r2.height/2);
            
            // top-left label
            org.eclipse.swt.widgets.Label titleLabel = new org.eclipse.swt.widgets.Label(reminderShell, 16384);
            titleLabel.setImage(reminderShell.getDisplay().getSystemImage(1));
            titleLabel.setLocation(15, 15);
            titleLabel.pack();
            
            
            // text label
            org.eclipse.swt.widgets.Label textLabel = new org.eclipse.swt.widgets.Label(reminderShell, 16384);
            textLabel.setText("Při přechodu na nový rok je třeba založit nový soubor!\n(pro každý rok založte samostastný soubor)");
            textLabel.setLocation(80, 20);
            textLabel.pack();
            
            // add OK button
            org.eclipse.swt.widgets.Button okButton = new org.eclipse.swt.widgets.Button(reminderShell, 264);
            // Placed from the client area's bottom-right corner: with a client width of 390, the
            // button starts at x 260 and sits 10 pixels above the bottom edge.
            okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(r3.width-130, r3.height-h-10, 90, h));
            okButton.setText("&OK");
            org.eclipse.swt.graphics.Image icon = cz.jalrofen.icons.GreenIcon.getImage();
    	    icon.setBackground(okButton.getBackground());
            okButton.setImage(icon);
            okButton.addSelectionListener(new NewYearReminderOkListener(this, vKey));
            

            // add checkbox
            skipReminderCheckbox = new org.eclipse.swt.widgets.Button(reminderShell, 32);
            skipReminderCheckbox.setBounds(new org.eclipse.swt.graphics.Rectangle(115, 45, r3.width-130, h));
            skipReminderCheckbox.setText(" již nepřipomínat");
            skipReminderCheckbox.setLocation(25,r3.height-h-7);
            skipReminderCheckbox.pack();
            
            // set checkbox value
            try {
                // A stored "1" means the user asked not to be reminded. A missing or unreadable
                // value leaves the box unchecked, so the dialog is shown.
                String q = AppContext.getSetting(vKey);
                boolean c = q.equals("1");
                skipReminderCheckbox.setSelection(c);
            } catch (Exception e2) {
                // ignore
            }

        } finally {
            AppSupport.disableShading();
        }

        // set shell icon and title
        reminderShell.setImage(cz.jalrofen.icons.AppIcon.getImage());
        reminderShell.setText("Dispatch.example");

        // When the checkbox is already set, the dialog is never opened and is only disposed below.
        if (!skipReminderCheckbox.getSelection())  {
            // call the dialog's event loop
            reminderShell.open();
            
            // The loop runs until the OK listener disposes the shell. Exceptions from event
            // dispatch or sleep are swallowed so the loop keeps running.
            while (!reminderShell.isDisposed()) {
                boolean okp = true;
                org.eclipse.swt.widgets.Display d = org.eclipse.swt.widgets.Display.getDefault();
                try {
                    okp = d.readAndDispatch();
                } catch (Exception e1) {
                    // ignore
                }
                // The thread sleeps only when no event was processed, which avoids busy waiting.
                if (!okp) {
                    try {
                        d.sleep();
                    } catch (Exception e1) {
                        // ignore...
                    }
                }
            }
        }
        
        // dispose widgets and return
        reminderShell.dispose();
        
        // result is never changed, so callers always get 0.
        return result;
    }


}
