/*
 * After each edit of a combo, writes its text with at least two digits into the combo's ItemTree
 * and recalculates the distance from the transport time.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

final class ZeroPadListener implements ModifyListener {
	private Combo field;
	private FormContext owner;
	ZeroPadListener(FormContext owner, Combo c1) {
		this.owner = owner;
		this.field = c1;
	}
	@Override
	public final void modifyText(ModifyEvent event) {
		// The combo's data must be an ItemTree; the padded value is stored there, and the combo
		// keeps its unpadded text.
		ItemTree control = (ItemTree)field.getData();
		String value = field.getText();
		// Left-pads with zeros to two characters: "5" becomes "05" and "" becomes "00", while
		// longer text is unchanged.
		while (value.length() < 2)
			value = "0" + value;
		control.getItem("text").stringValue = value;
		owner.form.setVzdalenostByDobaTransportu();
		// Clearing the selection and then setting an empty selection at the end leaves the caret
		// after the last character.
		field.clearSelection();
		// caret to the end of the text
		field.setSelection(new Point(field.getText().length(), field.getText().length()));
	}
}
