/*
 * Writes the settings dialog's fields to AppInfo.service and AppContext when Save is pressed, then
 * persists them, refreshes the settings and closes the dialog with result 1. Several values go to
 * both the user and application scopes, and optional widgets that are null are skipped. Failures
 * while storing the distance method or the dispecink values are shown in a message box but do not
 * stop the save. Failures in save() and deinitKlm are swallowed, so the dialog still closes.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

/**
 * Listener of "Save" button in Settings dialog.
 *
 */

final class SaveSettingsListener implements SelectionListener {
    /**
     * The proxy, update, transport-time and speed widgets are passed in by the dialog rather than
     * read from its fields.
     */
    private Text hostField;
    private Text portField;
    private Text proxyUserField;
    private Text proxyPasswordField;
    private Button updateCheck;
    private Button transportCheck;
    private Text speedField;
    private SettingsDialog dialog;

    SaveSettingsListener(SettingsDialog dialog, Text hostField, Text portField,
            Text proxyUserField, Text proxyPasswordField, Button updateCheck,
            Button transportCheck, Text speedField) {
        this.dialog = dialog;
        this.hostField = hostField;
        this.portField = portField;
        this.proxyUserField = proxyUserField;
        this.proxyPasswordField = proxyPasswordField;
        this.updateCheck = updateCheck;
        this.transportCheck = transportCheck;
        this.speedField = speedField;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        if (dialog.wmsCheckbox != null) {
            // MapOption is 0 when WMS is selected and 1 otherwise.
            AppInfo.service.setAppInt("MapOption",
                    dialog.wmsCheckbox.getSelection() ? 0 : 1);
        }
        if (dialog.gdbPathText != null) {
            AppInfo.service.setAppString("GdbPath", dialog.gdbPathText.getText());
        }
        if (dialog.wmsUrlText != null) {
            AppInfo.service.setAppString("WmsUrl", dialog.wmsUrlText.getText());

            AppInfo.service.setUserString("WmsUrl", dialog.wmsUrlText.getText());
        }
        // The current path is stored under TranisPath in both scopes and as history slot
        // TranisPath_0.
        String transitPath = dialog.transitPathCombo.getText();
        AppInfo.service.setUserString("TranisPath", transitPath);
        AppInfo.service.setAppString("TranisPath", transitPath);
        AppInfo.service.setUserString("TranisPath_0", transitPath);

        // Fills slots 1 and 2 from combo items 0 and 1, skipping any item equal to the current
        // path ignoring case. With items "C:\a" and "D:\b" and current "c:\A", only TranisPath_2
        // is written. A missing item throws and is ignored, which leaves that slot unchanged.
        for (int i = 1; i < 3; i++) {
            try {
                String path = dialog.transitPathCombo.getItem(i - 1);
                if (!transitPath.equalsIgnoreCase(path) && path != null) {
                    AppInfo.service.setUserString("TranisPath_" + i, path);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Index 0 maps to 40, index 1 to 41, and anything else, including -1 for no selection, to
        // 6.
        switch (dialog.methodCombo.getSelectionIndex()) {
        case 0:
            AppContext.distanceMethod = 40;
            break;
        case 1:
            AppContext.distanceMethod = 41;
            break;
        default:
            AppContext.distanceMethod = 6;
            break;
        }
        AppInfo.service.setUserString("ShowKlmError",
                dialog.showErrorCheckbox.getSelection() ? "1" : "0");
        try {
            AppContext.saveSetting("VZDALENOST_MET", String.valueOf(AppContext.distanceMethod));
        } catch (Exception e) {
            MessageBox dd = new MessageBox(dialog.shell, 65569);
            dd.setText(AppInfo.getAppName());
            dd.setMessage("Došlo k chybě při ukládání nastavení:\n\n" + e.getMessage());
            dd.open();
        }

        if (dialog.monthCombo != null) {
            int month;
            // Index 4 means January 2010 and is stored as month 13. Indexes 0 to 3 give months 9
            // to 12 of 2009, so index 2 gives 11. Both cases also update dialog.validity.
            if ((month = dialog.monthCombo.getSelectionIndex()) == 4) {
                dialog.validity.validFromYear = 2010;
                dialog.validity.validFromMonth = 1;
                AppInfo.service.setAppInt("Transport2009_Month", 13);
            } else {
                dialog.validity.validFromYear = 2009;
                dialog.validity.validFromMonth = month + 9;
                AppInfo.service.setAppInt("Transport2009_Month", dialog.validity.validFromMonth);
            }
        }

        try {
            AppInfo.service.setUserString("dis1", dialog.dispecinkUrlText.getText());
            AppInfo.service.setAppString("dis1", dialog.dispecinkUrlText.getText());
            // The user and password are passed through encodeHex and trimmed before being stored
            // in both scopes.
            AppInfo.service.setUserHex("diu1", SettingsDialog.encodeHex(dialog.dispecinkUserText.getText()).trim());
            AppInfo.service.setAppHex("diu1", SettingsDialog.encodeHex(dialog.dispecinkUserText.getText()).trim());
            AppInfo.service.setUserHex("dip1", SettingsDialog.encodeHex(dialog.dispecinkPassText.getText()).trim());
            AppInfo.service.setAppHex("dip1", SettingsDialog.encodeHex(dialog.dispecinkPassText.getText()).trim());

            AppInfo.service.setUserString("DispecinkIntegration", dialog.dispecinkCheckbox.getSelection() ? "1" : "0");
            AppInfo.service.setAppString("DispecinkIntegration", dialog.dispecinkCheckbox.getSelection() ? "1" : "0");
        } catch (Exception e) {
            MessageBox dd = new MessageBox(dialog.shell, 65569);
            dd.setText(AppInfo.getAppName());
            dd.setMessage("Došlo k chybě při ukládání nastavení:\n\n" + e.getMessage());
            dd.open();
        }

        // The proxy values are trimmed and stored only in the application scope.
        AppInfo.service.setAppString("http.proxyHost", hostField.getText().trim());
        AppInfo.service.setAppString("http.proxyPort", portField.getText().trim());
        AppInfo.service.setAppString("http.proxyUser", proxyUserField.getText().trim());
        AppInfo.service.setAppString("http.proxyPassword", proxyPasswordField.getText().trim());
        AppContext.setChanged(true);

        AppInfo.service.setAppString("AutomaticUpdate", updateCheck.getSelection() ? "1" : "0");
        AppInfo.service.setAppString("CheckTransportTime", transportCheck.getSelection() ? "1" : "0");
        AppInfo.service.setAppString("MaxAvgSpeed", speedField.getText().trim());
        try {
            // A failed save is swallowed so the rest of this method still runs.
            AppInfo.service.save();
        } catch (Exception e) {
            // ignore
        }
        try {
            // Throwable is caught, so even an Error from deinitKlm cannot keep the dialog open.
            Sanitka.deinitKlm();
        } catch (Throwable t) {
            // ignore
        }

        AppContext.refreshSettings();
        // CloseDialogListener closes without setting result, so 1 marks a save.
        dialog.result = 1;
        dialog.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
