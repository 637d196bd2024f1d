/*
 * Fills a table row on request. It finds the row's index in the owner's table and sets its seven
 * column texts from the Address at the same index in workplaces.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowValuesUpdater implements Listener {

	private WorkplacePickerDialog	owner;

	RowValuesUpdater(WorkplacePickerDialog owner) {
		this.owner = owner;
	}
	
	public final void handleEvent(Event event) {
		TableItem row = (TableItem)event.item;

		int index = this.owner.table.indexOf(row);
		// Any exception, such as an index past the end of workplaces, is swallowed and leaves the
		// row text unchanged.
		try {
			Address p = (Address)this.owner.workplaces.get(index);
			row.setText(new String[]{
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
