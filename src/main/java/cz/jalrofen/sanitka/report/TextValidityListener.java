package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.widgets.S;

/**
 * Watches a text field whose previous text is kept as its data. When the
 * text switches between empty and non-empty, the tied item's value becomes
 * 0 (empty) or 1 (filled) and the sheet is recalculated and refreshed.
 */
final class TextValidityListener implements r {
	private FormContext form;
	private S textField;
	private ItemTree settings;

	TextValidityListener(FormContext context, S text, ItemTree tree) {
		form = context;
		textField = text;
		settings = tree;
	}

	@Override
	public final void a(q e) {
		boolean isEmpty = textField.C().trim().length() == 0;
		// The field's data holds the text seen at the last call; it must be a String or this cast
		// fails.
		boolean wasEmpty = ((String) textField.by()).trim()
				.length() == 0;
		// Stores the current text so the next call compares against it.
		textField.b((Object) textField.C());
		// Only a change between empty and filled updates the item; edits within filled text do
		// nothing here.
		if (wasEmpty != isEmpty) {
			try {
				// Whitespace-only text counts as empty, giving 0.
				settings.getItem("value").intValue = isEmpty ? 0 : 1;
				form.form.setDateTime(0);
				form.form.controller.refreshSheet();
				textField.a();
			} catch (Exception ignored) {
				;
			}
		}
	}
}
