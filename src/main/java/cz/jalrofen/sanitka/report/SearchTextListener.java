package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Splits the search field into lower-case words without accents, the form Address.matchesKeywords
 * compares with, and shows the matching addresses.
 */
final class SearchTextListener implements ModifyListener {
	private AddressLookup dialog;

	SearchTextListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void modifyText(ModifyEvent event) {
		String text = StringUtils.removeAccents(((Text) event.widget).getText().toLowerCase()).trim();
		// An empty field gives zero words, whereas splitting "" would give one empty word. "  Nová
		// Ves " gives ["nova", "ves"].
		dialog.searchWords = text.isEmpty() ? new String[0] : text.split("\\s+");
		dialog.refreshList();
	}
}
