package cz.jalrofen.sanitka;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills one virtual address table row; null coordinates and a priority of zero or less show blank.
 */
final class AddressRowFiller implements z
{
	@Override
	public final void a(o event)
	{
		final Q tableItem = (Q) event.e;
		final int index = AppContext.addressTable.a(tableItem);
		try {
			final Address a = (Address) AppContext.addresses.get(index);
			tableItem.a(new String[] {a.name,
							a.street,
							a.town,
							a.district,
							a.postcode,
							a.description,
							a.priority > 0 ? String.valueOf(a.priority) : "",
							a.coordX != null ? String.valueOf(a.coordX) : "",
							a.coordY != null ? String.valueOf(a.coordY) : "",
							(a.sortKey != 0) ? "Ano" : "Ne"});
			// The item's checked flag mirrors the same nonzero sortKey that the last column shows
			// as "Ano" or "Ne".
			tableItem.a(a.sortKey != 0);
		} catch (Exception ex) { AppContext.logError("tblAdresy SetData() listener failed", ex); }
	} // SetData()
} // AddressRowFiller
