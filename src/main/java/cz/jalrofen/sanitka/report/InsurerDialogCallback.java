package cz.jalrofen.sanitka.report;

/**
 * Callback that sets the price label texts and positions from the adjusted-rate checkbox.
 */
final class InsurerDialogCallback implements org.eclipse.swt.c.D {

      private InsurerEditDialog owner = null;

      InsurerDialogCallback(InsurerEditDialog owner) {
          this.owner = owner;
      }

	@Override
 public final void a() {
          InsurerEditDialog dlg = owner;
          
            // When on, labels take two lines and are raised 4 pixels above their field; when off,
            // one line placed 3 pixels below the field top.
            if(dlg.adjustedRateCheck.p()) {
                dlg.costLabel.a("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                dlg.costLabel.E(dlg.costLabel.aB().a, (dlg.costField.aB().b - 4));

                dlg.adjustedCostLabel.a("upravená cena [Kč]:\n(pro zdravotní výkony)");
                dlg.adjustedCostLabel.E(dlg.adjustedCostLabel.aB().a, (dlg.adjustedCostField.aB().b - 4));
            }
            else {
                dlg.costLabel.a("&Cena za bod [Kč]:");
                dlg.costLabel.E(dlg.costLabel.aB().a, (dlg.costField.aB().b + 3));

                dlg.adjustedCostLabel.a("upravená (sníž./FS) [Kč]:");
                dlg.adjustedCostLabel.E(dlg.adjustedCostLabel.aB().a, (dlg.adjustedCostField.aB().b + 3));
            }
      }

	@Override
 public final void b() {
      }
}
