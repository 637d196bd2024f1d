package cz.jalrofen.sanitka.report;

/**
 * Relabels the two price fields when the adjusted-rate checkbox changes.
 */
final class AdjustedRateToggleListener implements org.eclipse.swt.c.B {

      private InsurerEditDialog owner = null;

      AdjustedRateToggleListener(InsurerEditDialog owner) {
            this.owner = owner;
      }

      /**
       * Two-line labels are raised 4 pixels and one-line labels sit 3 pixels lower so the text
       * stays lined up with its field.
       */
      public final void a(org.eclipse.swt.c.A event) {
            
            if(owner.adjustedRateCheck.p()) {
                owner.costLabel.a("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                owner.costLabel.E(owner.costLabel.aB().a, (owner.costField.aB().b - 4));

                owner.adjustedCostLabel.a("upravená cena [Kč]:\n(pro zdravotní výkony)");
                owner.adjustedCostLabel.E(owner.adjustedCostLabel.aB().a, (owner.adjustedCostField.aB().b - 4));
            }
            else {
                owner.costLabel.a("&Cena za bod [Kč]:");
                owner.costLabel.E(owner.costLabel.aB().a, (owner.costField.aB().b + 3));

                owner.adjustedCostLabel.a("upravená (sníž./FS) [Kč]:");
                owner.adjustedCostLabel.E(owner.adjustedCostLabel.aB().a, (owner.adjustedCostField.aB().b + 3));
            }
      }

      /**
       * Default selection applies the same layout so both events leave the labels in the same
       * state.
       */
      public final void b(org.eclipse.swt.c.A event) {
            if(owner.adjustedRateCheck.p()) {
                owner.costLabel.a("&Cena za bod [Kč]:\n(pro přepr. výk.)");
                owner.costLabel.E(owner.costLabel.aB().a, (owner.costField.aB().b - 4));

                owner.adjustedCostLabel.a("upravená cena [Kč]:\n(pro zdravotní výkony)");
                owner.adjustedCostLabel.E(owner.adjustedCostLabel.aB().a, (owner.adjustedCostField.aB().b - 4));
            }
            else {
                owner.costLabel.a("&Cena za bod [Kč]:");
                owner.costLabel.E(owner.costLabel.aB().a, (owner.costField.aB().b + 3));

                owner.adjustedCostLabel.a("upravená (sníž./FS) [Kč]:");
                owner.adjustedCostLabel.E(owner.adjustedCostLabel.aB().a, (owner.adjustedCostField.aB().b + 3));
            }
      }
}
