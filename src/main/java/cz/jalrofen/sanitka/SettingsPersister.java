/*
 * Handles main shell events for settings. Each time the shell is activated, it reloads six speed
 * limits into AppContext.velocityLimits. When the shell closes, it saves application state, writes
 * the width of every column of six tables under per-table keys, and then saves AppInfo.service.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.config.ConfigStore;
import org.eclipse.swt.events.ShellAdapter;

final class SettingsPersister extends ShellAdapter
{
	@Override
	public final void shellActivated(org.eclipse.swt.events.ShellEvent e)
    {
        try
        {
            // AppInfo.service is used only when a ConfigStore named "MapaCZ.info" cannot be
            // created. Otherwise the limits come from that store.
            ConfigStore service = AppInfo.service;
            try {
                service = new ConfigStore("MapaCZ.info");
            } catch (Exception ignored) {}
            // A missing key uses the default shown. A non-numeric value makes parseInt throw. The
            // error is logged, this limit and the later ones keep their old values, and the
            // earlier ones keep their new ones. velocityLimits must hold at least six entries.
            AppContext.velocityLimits[0] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.0", "100"));
            AppContext.velocityLimits[1] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.1", "70"));
            AppContext.velocityLimits[2] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.2", "55"));
            AppContext.velocityLimits[3] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.3", "50"));
            AppContext.velocityLimits[4] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.4", "40"));
            AppContext.velocityLimits[5] = Integer.parseInt(service.getString("optimalization.velocity.sanitka.5", "30"));
        } catch (Exception ex) { AppContext.logError("shellActivated() failed", ex); }
    } // shellActivated()
    @Override
    public final void shellClosed(org.eclipse.swt.events.ShellEvent e)
    {
        // saveState runs first. This handler catches nothing except the save, so an exception here
        // ends it before the store is saved.
        AppContext.saveState();
        // Keys join a table prefix and the column index, so a three-column transport table writes
        // TransportColumn_0 to TransportColumn_2.
        for (int i = 0, cnt = AppContext.transportTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("TransportColumn_" + i, AppContext.transportTable.getColumn(i).getWidth());
        for (int i = 0, cnt = AppContext.dispatchTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("DispecinkColumn_" + i, AppContext.dispatchTable.getColumn(i).getWidth());
        for (int i = 0, cnt = AppContext.stazkaTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("StazkaColumn_" + i, AppContext.stazkaTable.getColumn(i).getWidth());
        for (int i = 0, cnt = AppContext.personTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("PeopleColumn_" + i, AppContext.personTable.getColumn(i).getWidth());
        for (int i = 0, cnt = AppContext.carTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("CarColumn_" + i, AppContext.carTable.getColumn(i).getWidth());
        for (int i = 0, cnt = AppContext.addressTable.getColumnCount(); i < cnt; i++) AppInfo.service.setUserInt("AddressColumn_" + i, AppContext.addressTable.getColumn(i).getWidth());
		// Writes the store that received these widths and ShellStateSaver's values. A failed save
		// is silently ignored.
		try { AppInfo.service.save(); } catch (Exception ex) {}
    }
} // SettingsPersister
