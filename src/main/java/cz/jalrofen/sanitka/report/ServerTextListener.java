package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/* Enables the OK button of the dialog only while a server name is entered */
final class ServerTextListener implements ModifyListener {
    private ConnectionDialog dialog;

    ServerTextListener(ConnectionDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void modifyText(ModifyEvent te) {
        try {
            dialog.okButton.setEnabled(!dialog.serverField.getText().trim().isEmpty());
        } catch (Exception localException) {}
    }
}
