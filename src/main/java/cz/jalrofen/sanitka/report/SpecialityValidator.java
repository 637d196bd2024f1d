/*
 * Warns in a modal box when an edited specialty code is not a key of AppContext.specialties; the
 * check uses the upper-cased text.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

final class SpecialityValidator implements ModifyListener {
	private DataControl field;
	private FormContext owner;
	SpecialityValidator(FormContext owner, DataControl c1) {
		this.owner = owner;
		this.field = c1;
	}
	@Override
	public final void modifyText(ModifyEvent event) {
		try {
			String value = field.getText();
			// Upper-casing means "abc" is checked as "ABC", and the warning shows the upper-cased
			// form.
			value = value.toUpperCase();
			if (AppContext.specialties.get(value) == null) {
				MessageBox errmsg = new MessageBox(owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
						// vystrazne okno
				errmsg.setText("Doklad #" + owner.form.documentNumber);

				errmsg.setMessage("Odbornost '" + value + "' není v číselníku odborností!");
				// Empty text never opens the warning, so clearing the field is silent.
				if (value.length() > 0)
					errmsg.open();
			}
		} catch (Exception err) {}
	}
}
