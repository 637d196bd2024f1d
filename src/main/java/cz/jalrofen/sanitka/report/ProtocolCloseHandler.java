package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.D;

/**
 * Forwards only the second callback of the interface to the exporter's onProtocolClosed.
 */
final class ProtocolCloseHandler implements D {
    private SecondaryTransportExporter exporter;

    ProtocolCloseHandler(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        this.exporter.onProtocolClosed();
    }
}
