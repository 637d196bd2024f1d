/*
 * Upper-cases the first letter of the PersonDialog first-name field on every edit while keeping
 * the caret selection in place.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;

final class CapitalizeNameListener implements ModifyListener {
	private PersonDialog owner;

	CapitalizeNameListener(PersonDialog owner) {
		this.owner = owner;
	}

    public final void modifyText(ModifyEvent event) {
		try {
			String name = owner.firstNameText.getText();
			String firstLetter = name.substring(0, 1).toUpperCase();
			String tail = name.substring(1);
			String capitalized = firstLetter + tail;
			// setText fires this listener again, and on that pass "Jan" already matches its
			// capitalized form, so this check ends the loop; an empty field throws in substring
			// and the exception is ignored.
			if (!name.equals(capitalized)) {
				Point selection = owner.firstNameText.getSelection();
				owner.firstNameText.setText(capitalized);
				owner.firstNameText.setSelection(selection);
			}
		} catch (Exception exception) {
		}
    }
}
