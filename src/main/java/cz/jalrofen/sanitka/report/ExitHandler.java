package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the exporter's shell. No result value is set here.
 */
final class ExitHandler implements B {
    private SecondaryTransportExporter exporter;

    ExitHandler(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void b(A e) {
    }

    @Override
    public void a(A e) {
        exporter.shell.bk();
    }
}
