/*
 * Recomputes the end fuel balance whenever the window's fuel inputs change, as start plus added
 * minus consumed, floored at 0. A field that does not parse counts as 0. autoFuelCalc is cleared
 * only while the result is written, so a handler that checks it, such as BalanceRecalcHandler,
 * writes nothing back in response. After the write it selects the text, refreshes consumption and
 * sets modified to 1.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class BalanceRecalcAltHandler implements ModifyListener {
    private VehicleLogWindow model;
    
    BalanceRecalcAltHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void modifyText(final ModifyEvent event) {
        // No work is done while the window is still initializing.
        if (!this.model.initializing) {
            double fuelStartValue = 0.0;
            try {
                fuelStartValue = Double.parseDouble(this.model.fuelStartText.getText());
            }
            catch (Exception ex) {}
            double fuelConsumedValue = 0.0;
            try {
                fuelConsumedValue = Double.parseDouble(this.model.fuelConsumedText.getText());
            }
            catch (Exception ex2) {}
            double fuelAddedValue = 0.0;
            try {
                fuelAddedValue = Double.parseDouble(this.model.fuelAddedText.getText());
            }
            catch (Exception ex3) {}
            // Example: start 40, added 10 and consumed 15 give 35; with consumed 60 the result is
            // -10, which is clamped to 0.
            double fuelEndValue = fuelStartValue + fuelAddedValue - fuelConsumedValue;
            if (fuelEndValue < 0.0) {
                fuelEndValue = 0.0;
            }
            // Results are written only while automatic calculation is on; the flag is restored
            // straight after the write.
            if (this.model.autoFuelCalc) {
                this.model.autoFuelCalc = false;
                try {
                    this.model.fuelEndText.setText(this.model.decimalFormat.format(fuelEndValue));
                }
                catch (Exception ex4) {}
                this.model.autoFuelCalc = true;
                // Selecting the whole value lets the next typing replace it; this is skipped when
                // the end field itself has focus, so the user's caret stays put.
                if (this.model.shell.getDisplay().getFocusControl() != this.model.fuelEndText) {
                    this.model.fuelEndText.setSelection(0, this.model.fuelEndText.getText().length());
                }
                this.model.updateConsumption();
                this.model.modified = 1;
            }
        }
    }
}
