/*
 * Opens the workplace dialog over the main shell. If creating or opening it throws, the
 * exception's message is shown in a message box.
 */
package cz.jalrofen.sanitka;

final class OpenFormAction implements org.eclipse.swt.widgets.Listener {

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        try {

            // create dialog instance
            cz.jalrofen.sanitka.report.WorkplaceDialog wd = new cz.jalrofen.sanitka.report.WorkplaceDialog(AppContext.mainShell);
            wd.open();
            return;

        } catch (Exception e1) {
            // The method ends after the box is closed, and nothing is refreshed afterwards, unlike
            // the reason and specialty actions.
            org.eclipse.swt.widgets.MessageBox b = new org.eclipse.swt.widgets.MessageBox(AppContext.mainShell, 65569);
            b.setText("Dispatch.example");
            b.setMessage(e1.getMessage());
            b.open();
            return;
        }
    }
}
