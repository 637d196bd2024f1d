package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.c;
import org.eclipse.swt.d.t;

final class WindowStateSaver3 implements c {

	private WorkplaceDialog4	owner;

	WindowStateSaver3(WorkplaceDialog4 owner) {
		this.owner = owner;
	}
	
	/**
	 * The size is stored only when not maximized, so a later restore keeps the last normal size;
	 * the flag is stored as "1" or "0".
	 */
	public final void a() {
		t size = this.owner.dialogShell.aI();
		boolean maximized;
		if (!(maximized = this.owner.dialogShell.G())) {
			AppInfo.service.setInt("SelectIcpSize_X", size.a);
			AppInfo.service.setInt("SelectIcpSize_Y", size.b);
		}
		AppInfo.service.setString("SelectIcpMaximized", maximized ? "1" : "0");
	}

	public final void b() {
	}

}
