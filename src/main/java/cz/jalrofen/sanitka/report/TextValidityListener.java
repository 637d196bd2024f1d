package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Watches a text field whose previous text is kept as its data. When the
 * text switches between empty and non-empty, the tied item's value becomes
 * 0 (empty) or 1 (filled) and the sheet is recalculated and refreshed.
 */
final class TextValidityListener implements ModifyListener {
	private FormContext form;
	private Text textField;
	private ItemTree settings;

	TextValidityListener(FormContext context, Text text, ItemTree tree) {
		form = context;
		textField = text;
		settings = tree;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		boolean isEmpty = textField.getText().trim().length() == 0;
		// The field's data holds the text seen at the last call; it must be a String or this cast
		// fails.
		boolean wasEmpty = ((String) textField.getData()).trim()
				.length() == 0;
		// Stores the current text so the next call compares against it.
		textField.setData((Object) textField.getText());
		// Only a change between empty and filled updates the item; edits within filled text do
		// nothing here.
		if (wasEmpty != isEmpty) {
			try {
				// Whitespace-only text counts as empty, giving 0.
				settings.getItem("value").intValue = isEmpty ? 0 : 1;
				form.form.setDateTime(0);
				form.form.controller.refreshSheet();
				textField.setFocus();
			} catch (Exception ignored) {
				;
			}
		}
	}
}
