package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class RowValuesUpdater implements z {

	private WorkplaceDialog4	owner;

	RowValuesUpdater(WorkplaceDialog4 owner) {
		this.owner = owner;
	}
	
	/**
	 * Fills a table row from the workplace at the same index; an out-of-range index or a bad
	 * element leaves the row empty.
	 */
	public final void a(o event) {
		Q row = (Q)event.e;

		int index = this.owner.table.a(row);
		try {
			Address p = (Address)this.owner.workplaces.get(index);
			row.a(new String[]{
					p.name,
					p.street, 
					p.town, 
					p.district, 
					p.postcode,
					p.description,
					p.secondaryInfo});
		} catch (Exception e) {
		}
	}

}
