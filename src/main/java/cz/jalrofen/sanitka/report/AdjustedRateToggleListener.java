/*
 * Switches the two price labels of an InsurerEditDialog between a one-line and a two-line caption
 * whenever the adjusted-rate checkbox is toggled. Each label's y position is recomputed from its
 * text field: 4 pixels above it for the two-line caption and 3 below it for the one-line caption.
 * The x coordinate is kept. Both event methods repeat the code of
 * InsurerDialogCallback.shellActivated, so any change to captions or offsets must be made in all
 * three places.
 */
package cz.jalrofen.sanitka.report;

final class AdjustedRateToggleListener implements org.eclipse.swt.events.SelectionListener {

      private InsurerEditDialog owner = null;

      AdjustedRateToggleListener(InsurerEditDialog owner) {
            this.owner = owner;
      }

      public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
            
            // Example: with costField at y=57, a selected box moves costLabel to y=53 and a
            // cleared one to y=60.
            if(owner.adjustedRateCheck.getSelection()) {
                owner.costLabel.setText("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                owner.costLabel.setLocation(owner.costLabel.getLocation().x, (owner.costField.getLocation().y - 4));

                owner.adjustedCostLabel.setText("upravená cena [Kč]:\n(pro zdravotní výkony)");
                owner.adjustedCostLabel.setLocation(owner.adjustedCostLabel.getLocation().x, (owner.adjustedCostField.getLocation().y - 4));
            }
            else {
                owner.costLabel.setText("&Cena za bod [Kč]:");
                owner.costLabel.setLocation(owner.costLabel.getLocation().x, (owner.costField.getLocation().y + 3));

                owner.adjustedCostLabel.setText("upravená (sníž./FS) [Kč]:");
                owner.adjustedCostLabel.setLocation(owner.adjustedCostLabel.getLocation().x, (owner.adjustedCostField.getLocation().y + 3));
            }
      }

      public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
            // Same captions and offsets as widgetSelected, applied on default selection as well.
            if(owner.adjustedRateCheck.getSelection()) {
                owner.costLabel.setText("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                owner.costLabel.setLocation(owner.costLabel.getLocation().x, (owner.costField.getLocation().y - 4));

                owner.adjustedCostLabel.setText("upravená cena [Kč]:\n(pro zdravotní výkony)");
                owner.adjustedCostLabel.setLocation(owner.adjustedCostLabel.getLocation().x, (owner.adjustedCostField.getLocation().y - 4));
            }
            else {
                owner.costLabel.setText("&Cena za bod [Kč]:");
                owner.costLabel.setLocation(owner.costLabel.getLocation().x, (owner.costField.getLocation().y + 3));

                owner.adjustedCostLabel.setText("upravená (sníž./FS) [Kč]:");
                owner.adjustedCostLabel.setLocation(owner.adjustedCostLabel.getLocation().x, (owner.adjustedCostField.getLocation().y + 3));
            }
      }
}
