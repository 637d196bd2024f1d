package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills the table items of a virtual table from an array of codes.
 */
final class ListItemFiller implements Listener {

    /** Attribute holding the array of codes. */
    private String[] codes;

    /**
     * Creates the filler.
     * 
     * @param owner
     *            the form context
     * @param codes
     *            the codes shown on the rows
     */
    ListItemFiller(FormContext owner, String[] codes) {
        this.codes = codes;
    }

    /**
     * Fills the requested table item with values.
     * 
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    @Override
    public final void handleEvent(Event event) {
        try {
            TableItem tableItem = (TableItem) event.item;
            int index = event.index;
            // The virtual table asks for rows by index, so the codes array must follow the row
            // order; an index past the end is swallowed by the outer catch and leaves the row
            // blank.
            String code = this.codes[index];
            String nameStr = AppContext.properties.getProperty(code);
            String firstName = "";
            try {
                // The first whitespace-separated word becomes the first column; a code with no
                // property gives a null name, and the catch leaves this column empty.
                firstName = nameStr.split("\\s+")[0];
            } catch (Exception e) {
                firstName = "";
            }
            PersonRecord person = null;
            try {
                person = (PersonRecord) (AppContext.personRecords.get(code));
            } catch (Exception e) {
            }
            // Rows without a person record show an empty address instead of failing.
            String addrStr = (person != null) ? Address.formatAddress(person.town,
                    "", person.postalCode, person.street, "", "", null, null) : "";

            // Column order is first word, full name, address, code.
            tableItem.setText(new String[] { firstName, nameStr, addrStr,
                    code });
        } catch (Throwable t) {
        }
    }

}
