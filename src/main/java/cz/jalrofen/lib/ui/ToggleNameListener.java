/*
 * Gives the accessible default action of a DataControl's toggle as SWT's localized Close message
 * while DataControl.isPopupOpen is true, and Open otherwise.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.SWT;

final class ToggleNameListener extends AccessibleControlAdapter {

    private DataControl owner;

    ToggleNameListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void getDefaultAction(AccessibleControlEvent event) {
        event.result = (DataControl.isPopupOpen(this.owner) ? SWT.getMessage("SWT_Close")
            : SWT.getMessage("SWT_Open"));
    }

}
