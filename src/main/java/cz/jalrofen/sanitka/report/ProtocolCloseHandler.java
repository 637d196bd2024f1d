/*
 * Calls the exporter's onProtocolClosed whenever the shell it listens to is closed; activation
 * events are ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ShellAdapter;

final class ProtocolCloseHandler extends ShellAdapter {
    private SecondaryTransportExporter exporter;

    ProtocolCloseHandler(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void shellActivated(org.eclipse.swt.events.ShellEvent e) {
    }

    @Override
    public void shellClosed(org.eclipse.swt.events.ShellEvent e) {
        this.exporter.onProtocolClosed();
    }
}
