/*
 * Checks each pending edit of the adjusted-price field through Database.validateFormattedDouble,
 * using the priceFormat also used to display and save prices; the dialog argument is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class OpenAdjustedCostListener implements org.eclipse.swt.events.VerifyListener {

    OpenAdjustedCostListener(InsurerEditDialog d) {
    }

	@Override
 public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        Database.validateFormattedDouble(event, true, true, 0.0d, null, InsurerListDialog.priceFormat);
    }
}
