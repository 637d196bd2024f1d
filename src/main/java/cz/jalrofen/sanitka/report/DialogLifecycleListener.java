package cz.jalrofen.sanitka.report;

final class DialogLifecycleListener implements org.eclipse.swt.c.D {
	private AddressLookup dialog;

	DialogLifecycleListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b() {/* stores the window size and the column widths*/
		try {
			boolean max;
			org.eclipse.swt.d.t size = dialog.shell.aI();
			// A maximized window keeps its last normal size, so that restoring it reopens at that
			// size.
			if (!(max = dialog.shell.G())) {
				cz.jalrofen.lib.i.AppInfo.service.setString("SELECT_ADDRESS_SHELLX",String.valueOf(size.a));
				cz.jalrofen.lib.i.AppInfo.service.setString("SELECT_ADDRESS_SHELLY",String.valueOf(size.b));
			}
			cz.jalrofen.lib.i.AppInfo.service.setString("SELECT_ADDRESS_SHELLMAX",max ? "1" : "0");
			for (int i = 0; i < dialog.table.B(); i++) {
				// The same rule as on load: widths for columns 5 and 6 are stored only in
				// selectedAddressIco mode, so their hidden zero width never overwrites them.
				if (dialog.selectedAddressIco != null || i < 5) {
					cz.jalrofen.lib.i.AppInfo.service.setInt("SELECT_ADDRESS_COLUMN" + i,dialog.table.l_(i).i());
				}
			}
			cz.jalrofen.lib.i.AppInfo.service.save();
		} catch (Exception ex) {
		}
	}
}
