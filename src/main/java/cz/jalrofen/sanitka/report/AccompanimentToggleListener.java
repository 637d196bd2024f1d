package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.a_2;

/**
 * Marks either the "supDoprovodAno" or the "supDoprovodNe" item by its line
 * color, depending on the button's selection, then recalculates and
 * refreshes the sheet.
 */
final class AccompanimentToggleListener implements B {
	private FormContext form;

	AccompanimentToggleListener(FormContext context) {
		form = context;
	}

	@Override
	public final void a(A e) {
		a_2 button = (a_2) e.g;

		try {
			// Exactly one of the two items gets -1, the other 0, so the marks always stay mutually
			// exclusive.
			ReportDocument.findByName(form.form.reportRoot, "supDoprovodAno").getItem("line color").intValue =
					button.p() ? -1 : 0;
		} catch (Exception ignored) {
			;
		}

		// A missing item only skips its own mark; the other one is still set.
		try {
			ReportDocument.findByName(form.form.reportRoot, "supDoprovodNe").getItem("line color").intValue =
					!button.p() ? -1 : 0;
		} catch (Exception ignored) {
			;
		}

		form.form.setDateTime(0);
		form.form.controller.refreshSheet();
		// Called on the button after the refresh.
		button.a();
	}

	@Override
	public final void b(A e) {
		this.a(e);
	}
}
