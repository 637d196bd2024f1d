package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.c;
import org.eclipse.swt.d.t;

/**
 * Saves the dialog size when the shell closes, so the next open() can restore it.
 */
final class SizeSaveListener implements c {

	private OpenDbDialog owner;
	
	SizeSaveListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void a() {
		t size = this.owner.shell.aI();
		AppInfo.service.setValue("DbOpenSize_X", size.a);
		AppInfo.service.setValue("DbOpenSize_Y", size.b);
	}
	@Override
	public final void b() {
	}
}
