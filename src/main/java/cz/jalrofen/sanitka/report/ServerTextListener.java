package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/* Enables the OK button of the dialog only while a server name is entered */
final class ServerTextListener implements ModifyListener {
    private ConnectionDialog dialog;

    ServerTextListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void modifyText(ModifyEvent event) {
        try {
            dialog.okButton.setEnabled(!dialog.serverField.getText().trim().isEmpty());
        } catch (Exception ignored) {}
    }
}
