package cz.jalrofen.sanitka;

 /*********************************************
   Listener of the OK button: stores the checkbox state and closes the dialog
 *********************************************/
final class NewYearReminderOkListener implements org.eclipse.swt.events.SelectionListener {
    /**
     * Holds the dialog so the listener can read its checkbox and close its shell.
     */
    private NewYearReminderDialog d;
    private String vKey;
    NewYearReminderOkListener(NewYearReminderDialog d, String vKey) {
        this.d = d;
        this.vKey = vKey;
    }

    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        try {
            // A failed save is ignored and the dialog still closes.
            AppContext.saveSetting(vKey, d.skipReminderCheckbox.getSelection() ? "1" : "0");
        } catch (Exception e1) {
            // ignore
        }
        // Disposing the shell ends the wait loop in NewYearReminderDialog.show.
        d.reminderShell.close();
        return;
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
        return;
    }
}
