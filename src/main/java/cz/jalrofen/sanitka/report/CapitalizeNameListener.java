package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;

/**
 * Makes the first letter of the first name a capital.
 */
final class CapitalizeNameListener implements r {
	private PersonDialog owner;

	CapitalizeNameListener(PersonDialog owner) {
		this.owner = owner;
	}

    public final void a(q event) {
		try {
			String name = owner.firstNameText.C();
			// An empty name makes substring throw, and the catch block ignores it.
			String firstLetter = name.substring(0, 1).toUpperCase();
			String tail = name.substring(1);
			String capitalized = firstLetter + tail;
			// The text is rewritten only when it changes, and the selection is put back so the
			// caret stays in place.
			if (!name.equals(capitalized)) {
				t selection = owner.firstNameText.B();
				owner.firstNameText.b(capitalized);
				owner.firstNameText.a(selection);
			}
		} catch (Exception exception) {
		}
    }
}
