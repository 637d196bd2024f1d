/*
 * Re-applies the price-label layout each time the insurer dialog's shell is activated. open() sets
 * the adjusted-rate checkbox from the database after adding its listener, and setting a selection
 * from code does not fire AdjustedRateToggleListener. This hook is therefore what first brings the
 * captions and their positions in line with the loaded value. Its caption texts and its -4 and +3
 * offsets duplicate the toggle listener's and must stay identical to them.
 */
package cz.jalrofen.sanitka.report;

final class InsurerDialogCallback extends org.eclipse.swt.events.ShellAdapter {

      private InsurerEditDialog owner = null;

      InsurerDialogCallback(InsurerEditDialog owner) {
          this.owner = owner;
      }

	@Override
 public final void shellActivated(org.eclipse.swt.events.ShellEvent e) {
          InsurerEditDialog dlg = owner;
          
            if(dlg.adjustedRateCheck.getSelection()) {
                dlg.costLabel.setText("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                dlg.costLabel.setLocation(dlg.costLabel.getLocation().x, (dlg.costField.getLocation().y - 4));

                dlg.adjustedCostLabel.setText("upravená cena [Kč]:\n(pro zdravotní výkony)");
                dlg.adjustedCostLabel.setLocation(dlg.adjustedCostLabel.getLocation().x, (dlg.adjustedCostField.getLocation().y - 4));
            }
            else {
                dlg.costLabel.setText("&Cena za bod [Kč]:");
                dlg.costLabel.setLocation(dlg.costLabel.getLocation().x, (dlg.costField.getLocation().y + 3));

                dlg.adjustedCostLabel.setText("upravená (sníž./FS) [Kč]:");
                dlg.adjustedCostLabel.setLocation(dlg.adjustedCostLabel.getLocation().x, (dlg.adjustedCostField.getLocation().y + 3));
            }
      }

	@Override
 public final void shellClosed(org.eclipse.swt.events.ShellEvent e) {
      }
}
