package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Marks either the "supDoprovodAno" or the "supDoprovodNe" item by its line
 * color, depending on the button's selection, then recalculates and
 * refreshes the sheet.
 */
final class AccompanimentToggleListener implements SelectionListener {
	private FormContext form;

	AccompanimentToggleListener(FormContext context) {
		form = context;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		Button button = (Button) e.widget;

		try {
			// Exactly one of the two items gets -1, the other 0, so the marks always stay mutually
			// exclusive.
			ReportDocument.findByName(form.form.itemTree, "supDoprovodAno").getItem("line color").intValue =
					button.getSelection() ? -1 : 0;
		} catch (Exception ignored) {
			;
		}

		// A missing item only skips its own mark; the other one is still set.
		try {
			ReportDocument.findByName(form.form.itemTree, "supDoprovodNe").getItem("line color").intValue =
					!button.getSelection() ? -1 : 0;
		} catch (Exception ignored) {
			;
		}

		form.form.setDateTime(0);
		form.form.controller.refreshSheet();
		// Called on the button after the refresh.
		button.setFocus();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		this.widgetSelected(e);
	}
}
