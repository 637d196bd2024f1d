/*
 * Closes the exporter's shell when the exit control is selected; default selection is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExitHandler implements SelectionListener {
    private SecondaryTransportExporter exporter;

    ExitHandler(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Closing dispatches the shell's close event to its shell listeners before the shell is
        // disposed.
        exporter.shell.close();
    }
}
