/*
 * Saves the AddressLookup window's layout to AppInfo.service when its shell closes, so the next
 * open() can restore it: size, maximized flag and column widths, followed by save(). Any exception
 * is swallowed, so closing goes on regardless. shellActivated does nothing.
 */
package cz.jalrofen.sanitka.report;

final class DialogLifecycleListener extends org.eclipse.swt.events.ShellAdapter {
	private AddressLookup dialog;

	DialogLifecycleListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void shellActivated(org.eclipse.swt.events.ShellEvent e) {
	}

	@Override
	public final void shellClosed(org.eclipse.swt.events.ShellEvent e) {/* stores the window size and the column widths*/
		try {
			boolean max;
			org.eclipse.swt.graphics.Point size = dialog.shell.getSize();
			// The size is stored only while the shell is not maximized, so the last normal size
			// survives a maximized close.
			if (!(max = dialog.shell.getMaximized())) {
				cz.jalrofen.lib.i.AppInfo.service.setUserString("SELECT_ADDRESS_SHELLX",String.valueOf(size.x));
				cz.jalrofen.lib.i.AppInfo.service.setUserString("SELECT_ADDRESS_SHELLY",String.valueOf(size.y));
			}
			cz.jalrofen.lib.i.AppInfo.service.setUserString("SELECT_ADDRESS_SHELLMAX",max ? "1" : "0");
			for (int i = 0; i < dialog.table.getColumnCount(); i++) {
				// This is the same column subset open() restores: the first five, plus the rest
				// when selectedAddressIco is set.
				if (dialog.selectedAddressIco != null || i < 5) {
					cz.jalrofen.lib.i.AppInfo.service.setUserInt("SELECT_ADDRESS_COLUMN" + i,dialog.table.getColumn(i).getWidth());
				}
			}
			cz.jalrofen.lib.i.AppInfo.service.save();
		} catch (Exception ex) {
		}
	}
}
