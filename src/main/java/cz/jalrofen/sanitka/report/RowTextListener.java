package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener pro naplnění textu řádků tabulky diagnóz
 */
final class RowTextListener implements Listener {

	private DiagnosisPanel owner;

	RowTextListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void handleEvent(final Event event) {
		TableItem row = (TableItem) event.item;
		// The table asks for text lazily, one row at a time, so the row's position in the table is
		// used as the index into owner.rows.
		int index = owner.table.indexOf(row);
		// Any failure, such as an index past the end of rows, leaves the row blank instead of
		// breaking table painting.
		try {
			// vytažení DiagnosisRow z daného řádku tabulky diagnóz
			DiagnosisRow record = owner.rows.get(index);
			// vyplnění položek diagnózy do daného řádku tabulky
			String[] data = new String[] {
				record.code,
				record.type,
				record.description,
				record.validFrom == null ? "" : owner.dateFormat.format(record.validFrom),
				record.validTo == null ? "" : owner.dateFormat.format(record.validTo)
			};
			row.setText(data);
		} catch (Exception e) {
		}
	}

}
