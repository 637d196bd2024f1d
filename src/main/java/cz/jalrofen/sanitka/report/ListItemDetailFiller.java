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
	public final void handleEvent(Event event) {
		try {
			TableItem tableItem = (TableItem) event.item;
			// The row index comes from the table instead of the event, so values must be in table
			// row order.
			int index = ((Table) event.widget).indexOf(tableItem);
			String code = (String) (this.values[index]);
			// A code with no property throws on trim, and the catch leaves the row blank.
			String nameStr = AppContext.properties.getProperty(code).trim();
			PersonRecord person = null;
			try {
				person = (PersonRecord) (AppContext.personRecords.get(code));
			} catch (Exception e) {
			}
			// Rows without a person record show empty person-code and address columns.
			String rcStr = (person != null) ? String.valueOf(person.id) : "";
			String addrStr = (person != null) ? Address.formatAddress(person.town,
					"", person.postalCode, person.street, "", "", null, null)
					: "";
			// Column order is code, person code, name, address.
			tableItem.setText(new String[] { code, rcStr, nameStr,
					addrStr });
		} catch (Throwable t) {
		}
	}

}
