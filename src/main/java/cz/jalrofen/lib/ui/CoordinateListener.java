/*
 * Keeps coordinateY in step with its text field by reparsing the text as a Double on each edit;
 * text that fails to parse, including an empty field, stores null.
 */
package cz.jalrofen.lib.ui;

/**
 * Zjistuje souradnici Y
 */
final class CoordinateListener implements org.eclipse.swt.events.ModifyListener {
	private AddressDialog form;
	
	CoordinateListener(AddressDialog parentform) {
		this.form = parentform;
	}
	
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		try {
			this.form.coordinateY = Double.valueOf(this.form.coordinateYText.getText());
		} catch (Exception e) {
			this.form.coordinateY = null;
		}
	}
	
}
