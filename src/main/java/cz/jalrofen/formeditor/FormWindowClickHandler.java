/*
 * Handles a left click by converting it to page millimetres: (pixel minus offset) divided by zoom
 * times DPI. With offsetX 20, zoom 1 and dpiX 3.78, x 398 maps to 100 mm. Children are tested from
 * last to first, so later ones win, and only editable ones are considered. Bounds are read fresh
 * from the items, and edges count as inside.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;

final class FormWindowClickHandler extends org.eclipse.swt.events.MouseAdapter {
	private FormWindow owner;

	FormWindowClickHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void mouseDown(org.eclipse.swt.events.MouseEvent event) {
		if (event.button != 1) {
			return;
		}

		ItemTree folder = owner.sheet.getElement(owner.sheetIndex);
		double pageX = (event.x - owner.offsetX) / (owner.zoom * owner.dpiX);
		double pageY = (event.y - owner.offsetY) / (owner.zoom * owner.dpiY);
		for (int i = folder.children.size() - 1; i >= 0; --i) {
			ItemTree control = folder.children.get(i);
			if (!FormWindow.isEditable(control)) {
				continue;
			}
			control.boundTop = 0.0;
			control.boundLeft = 0.0;
			control.boundBottom = 1.0;
			control.boundRight = 1.0;
			try {
				control.boundLeft = control.getItem("left").doubleValue;
			} catch (Exception exception) {
			}
			try {
				control.boundTop = control.getItem("top").doubleValue;
			} catch (Exception exception) {
			}
			try {
				control.boundRight = control.getItem("width").doubleValue;
			} catch (Exception exception) {
			}
			try {
				control.boundBottom = control.getItem("height").doubleValue;
			} catch (Exception exception) {
			}

			if (((control.boundLeft <= pageX) && (pageX <= control.boundLeft
					+ control.boundRight)) && (control.boundTop <= pageY)
					&& (pageY <= control.boundTop + control.boundBottom)) {
				owner.selectedControl = control;
				// A check box flips its value on the click itself and redraws before its editor is
				// shown.
				if (control.getItem("class").stringValue.equalsIgnoreCase("Check box")) {
					control.getItem("value").intValue = control.getItem("value").intValue != 0 ? 0
							: 1;
					FormWindow.supportsEditing();
					owner.dirty = true;
					owner.refreshSheet();
				}
				owner.showEditor();
				break;
			}
		}
	}

	public final void mouseUp(org.eclipse.swt.events.MouseEvent event) {
	}
}
