package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Resets the ODNEST_VSEDE value and enables the XxlPacient item only when
 * the check for "69" passes, taking its value from the given settings item.
 * Then recalculates the report, refreshes the sheet and marks it as changed.
 */
final class ClearDepartureListener implements SelectionListener {
	private FormContext form;
	private ItemTree settings;

	ClearDepartureListener(FormContext context, ItemTree tree) {
		form = context;
		settings = tree;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// A missing ODNEST_VSEDE item or value is skipped, so the rest of the update still runs.
		try {
			ReportDocument.findByName(form.form.itemTree, "ODNEST_VSEDE").getItem("value").intValue = 0;
		} catch (Exception ignored) {
			;
		}

		if (ReportDocument.findByName(form.form.itemTree, "XxlPacient") != null) {
			int enabled = 0;
			// Without the "69" check passing, enabled stays 0 whatever the settings item holds.
			if (form.form.containsId("69")) {
				enabled = settings.getItem("value").intValue;
			}

			ReportDocument.findByName(form.form.itemTree, "XxlPacient").getItem("enabled").intValue = enabled;
			// A disabled XxlPacient item also loses its value, so no stale value stays behind
			// while it is off.
			if (enabled == 0) {
				ReportDocument.findByName(form.form.itemTree, "XxlPacient").getItem("value").intValue = 0;
			}
		}

		// Recalculation failures are swallowed so the sheet is still refreshed and marked as
		// changed below.
		try {
			form.form.applyTransportCodeByKm();
			form.form.setDateTime(0);
		} catch (Exception ignored) {
			;
		}

		form.form.controller.refreshSheet();
		// Sets both the controller's and the context's changed flags to true in one statement.
		form.form.controller.dirty = form.dirty = true;
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		this.widgetSelected(e);
	}
}
