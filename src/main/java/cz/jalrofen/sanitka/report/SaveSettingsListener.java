package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

/**
 * Listener of "Save" button in Settings dialog.
 *
 */

final class SaveSettingsListener implements B {
    private S hostField;
    private S portField;
    private S proxyUserField;
    private S proxyPasswordField;
    private a_2 updateCheck;
    private a_2 transportCheck;
    private S speedField;
    private SettingsDialog dialog;

    SaveSettingsListener(SettingsDialog dialog, S hostField, S portField,
            S proxyUserField, S proxyPasswordField, a_2 updateCheck,
            a_2 transportCheck, S speedField) {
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
    public final void a(A event) {
        if (dialog.wmsCheckbox != null) {
            AppInfo.service.setAppInt("MapOption",
                    dialog.wmsCheckbox.p() ? 0 : 1);
        }
        if (dialog.gdbPathText != null) {
            AppInfo.service.setAppString("GdbPath", dialog.gdbPathText.C());
        }
        if (dialog.wmsUrlText != null) {
            AppInfo.service.setAppString("WmsUrl", dialog.wmsUrlText.C());

            AppInfo.service.setUserString("WmsUrl", dialog.wmsUrlText.C());
        }
        String transitPath = dialog.transitPathCombo.C_();
        AppInfo.service.setUserString("TranisPath", transitPath);
        AppInfo.service.setAppString("TranisPath", transitPath);
        AppInfo.service.setUserString("TranisPath_0", transitPath);

        for (int i = 1; i < 3; i++) {
            try {
                String path = dialog.transitPathCombo.f_(i - 1);
                if (!transitPath.equalsIgnoreCase(path) && path != null) {
                    AppInfo.service.setUserString("TranisPath_" + i, path);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        switch (dialog.methodCombo.C()) {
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
                dialog.showErrorCheckbox.p() ? "1" : "0");
        try {
            AppContext.setConfig("VZDALENOST_MET", String.valueOf(AppContext.distanceMethod));
        } catch (Exception e) {
            C dd = new C(dialog.shell, 65569);
            dd.b(AppInfo.getAppName());
            dd.a("Došlo k chybě při ukládání nastavení:\n\n" + e.getMessage());
            dd.b();
        }

        if (dialog.monthCombo != null) {
            int month;
            if ((month = dialog.monthCombo.C()) == 4) {
                dialog.validity.year = 2010;
                dialog.validity.month = 1;
                AppInfo.service.setAppInt("Transport2009_Month", 13);
            } else {
                dialog.validity.year = 2009;
                dialog.validity.month = month + 9;
                AppInfo.service.setAppInt("Transport2009_Month", dialog.validity.month);
            }
        }

        try {
            AppInfo.service.setUserString("dis1", dialog.dispatchServerText.C());
            AppInfo.service.setAppString("dis1", dialog.dispatchServerText.C());
            AppInfo.service.setUserHex("diu1", SettingsDialog.encodeHex(dialog.dispatchUserText.C()).trim());
            AppInfo.service.setAppHex("diu1", SettingsDialog.encodeHex(dialog.dispatchUserText.C()).trim());
            AppInfo.service.setUserHex("dip1", SettingsDialog.encodeHex(dialog.dispatchPasswordText.C()).trim());
            AppInfo.service.setAppHex("dip1", SettingsDialog.encodeHex(dialog.dispatchPasswordText.C()).trim());

            AppInfo.service.setUserString("DispecinkIntegration", dialog.dispatchCheckbox.p() ? "1" : "0");
            AppInfo.service.setAppString("DispecinkIntegration", dialog.dispatchCheckbox.p() ? "1" : "0");
        } catch (Exception e) {
            C dd = new C(dialog.shell, 65569);
            dd.b(AppInfo.getAppName());
            dd.a("Došlo k chybě při ukládání nastavení:\n\n" + e.getMessage());
            dd.b();
        }

        AppInfo.service.setAppString("http.proxyHost", hostField.C().trim());
        AppInfo.service.setAppString("http.proxyPort", portField.C().trim());
        AppInfo.service.setAppString("http.proxyUser", proxyUserField.C().trim());
        AppInfo.service.setAppString("http.proxyPassword", proxyPasswordField.C().trim());
        AppContext.setChanged(true);

        AppInfo.service.setAppString("AutomaticUpdate", updateCheck.p() ? "1" : "0");
        AppInfo.service.setAppString("CheckTransportTime", transportCheck.p() ? "1" : "0");
        AppInfo.service.setAppString("MaxAvgSpeed", speedField.C().trim());
        try {
            AppInfo.service.save();
        } catch (Exception e) {
            // ignore
        }
        try {
            Sanitka.deinitKlm();
        } catch (Throwable t) {
            // ignore
        }

        AppContext.refreshSettings();
        dialog.result = 1;
        dialog.shell.bk();
    }

    @Override
    public final void b(A event) {
    }
}
