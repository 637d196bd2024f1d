/*
 * Keeps host.coordinateX in step with host.coordinateXText. On each change it parses the text as a
 * Double, and sets null when parsing fails, for example on empty or non-numeric text.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ValueParser implements ModifyListener {

    private AddressDialog host;

    ValueParser(AddressDialog host) {
        this.host = host;
    }

    @Override
    public final void modifyText(final ModifyEvent event) {
        try {
            this.host.coordinateX = Double.valueOf(this.host.coordinateXText.getText());
        } catch(final Exception ex) {
            this.host.coordinateX = null;
        }
    }

}
