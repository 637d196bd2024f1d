package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.D;

final class IcpColumnSaver implements D {

	private WorkplaceDialog4	owner;

	IcpColumnSaver(WorkplaceDialog4 owner) {
		this.owner = owner;
	}
	
	public final void a() {
	}

	/**
	 * Writes one width per column, keyed by column position, then saves; a failed save is ignored
	 * so closing still goes on.
	 */
	public final void b() {
		// Remember the column widths
		for (int i = 0; i < this.owner.table.B(); i++) {
			AppInfo.service.setInt("SelectIcpColumn_" + i, this.owner.table.l_(i).i());
		}
		try {
			AppInfo.service.save();
		} catch (Exception e) {
		}
	}

}
