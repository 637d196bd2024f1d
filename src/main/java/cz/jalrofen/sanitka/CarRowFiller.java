package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills one virtual car table row from AppContext.cars; failures here are swallowed without
 * logging.
 */
final class CarRowFiller implements z
{
	@Override
	public final void a(o event)
	{
		final Q tableItem = (Q) event.e;
		final int index = AppContext.carTable.a(tableItem);
		try {
			final ListingRecord carItem = (ListingRecord) AppContext.cars.get(index);
			tableItem.a(new String[] {carItem.rank,
							carItem.title,
							carItem.subtitle,
							carItem.region,
							carItem.category,
							String.valueOf(carItem.count),
							carItem.status});
		} catch (Exception ex) {}
	} // SetData()
} // CarRowFiller
