package cz.jalrofen.lib.ui;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class ValueParser implements r {

    private AddressDialog host;

    ValueParser(AddressDialog host) {
        this.host = host;
    }

    @Override
    public final void a(final q event) {
        try {
            // Text that Double.valueOf rejects, including empty or null, sets coordinateX to null
            // instead of leaving an earlier value.
            this.host.coordinateX = Double.valueOf(this.host.coordinateXText.C());
        } catch(final Exception ex) {
            this.host.coordinateX = null;
        }
    }

}
