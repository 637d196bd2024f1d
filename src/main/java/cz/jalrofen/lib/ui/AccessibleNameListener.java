/*
 * Supplies the accessible name, shortcut and help for a DataControl's drop-down toggle. The name
 * is SWT's localized Close or Open message, chosen by DataControl.isPopupOpen. The shortcut is a
 * fixed string, and help is the owner's tooltip.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.SWT;

final class AccessibleNameListener extends AccessibleAdapter {

	private DataControl owner;

	AccessibleNameListener(DataControl owner) {
		this.owner = owner;
	}

	@Override
	public final void getName(AccessibleEvent event) {
		event.result = DataControl.isPopupOpen(this.owner) ? SWT.getMessage("SWT_Close")
				: SWT.getMessage("SWT_Open");
	}

	@Override
	public final void getKeyboardShortcut(AccessibleEvent event) {
		event.result = "Alt+Down Arrow";
	}

	@Override
	public final void getHelp(AccessibleEvent event) {
		event.result = this.owner.getToolTipText();
	}

}
