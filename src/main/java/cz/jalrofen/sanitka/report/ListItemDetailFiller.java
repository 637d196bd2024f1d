package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills the table items of a virtual table with code, person code, name and
 * address.
 */
final class ListItemDetailFiller implements Listener {

	/** Attribute holding the array of row values. */
	private Object[] values;

	/**
	 * Creates the filler.
	 * 
	 * @param owner
	 *            the form context
	 * @param values
	 *            the codes shown on the rows
	 */
	ListItemDetailFiller(FormContext owner, Object[] values) {
		this.values = values;
	}

	/**
	 * Fill table with rows.
	 * 
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public final void handleEvent(Event arg0) {
		try {
			TableItem tableItem = (TableItem) arg0.item;
			// The row index comes from the table instead of the event, so values must be in table
			// row order.
			int index = ((Table) arg0.widget).indexOf(tableItem);
			String code = (String) (this.values[index]);
			// A code with no property throws on trim, and the catch leaves the row blank.
			String nameStr = AppContext.properties.getProperty(code).trim();
			PersonRecord r = null;
			try {
				r = (PersonRecord) (AppContext.personRecords.get(code));
			} catch (Exception e) {
			}
			// Rows without a person record show empty person-code and address columns.
			String rcStr = (r != null) ? String.valueOf(r.id) : "";
			String addrStr = (r != null) ? Address.formatAddress(r.town,
					"", r.postalCode, r.street, "", "", null, null)
					: "";
			// Column order is code, person code, name, address.
			tableItem.setText(new String[] { code, rcStr, nameStr,
					addrStr });
		} catch (Throwable t) {
		}
	}

}
