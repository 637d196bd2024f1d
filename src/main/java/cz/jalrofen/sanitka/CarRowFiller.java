package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fills one virtual car table row from AppContext.vehicles; failures here are swallowed without
 * logging.
 */
final class CarRowFiller implements Listener
{
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.carTable.indexOf(tableItem);
		try {
			final ListingRecord carItem = (ListingRecord) AppContext.vehicles.get(index);
			tableItem.setText(new String[] {carItem.rank,
							carItem.title,
							carItem.subtitle,
							carItem.region,
							carItem.category,
							String.valueOf(carItem.count),
							carItem.status});
		} catch (Exception ex) {}
	} // SetData()
} // CarRowFiller
