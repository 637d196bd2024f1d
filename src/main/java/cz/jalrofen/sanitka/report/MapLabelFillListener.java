package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.d;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills a row with the code, its label, and the code again.
 */
final class MapLabelFillListener implements z {

	MapLabelFillListener(DispatchDialog form) {
	}

	public final void a(o event) {
		d dialog = (d) event.b;
		Q tableItem = (Q) event.e;

		try {
			String code = dialog.f_(event.f);
			// A code with no label puts null in the middle cell.
			String label = (String) AppContext.codeLabels.get(code);
			tableItem.a(new String[] {code, label, code});
		} catch (Exception exception) {
			tableItem.a(new String[] {"", "", ""});
		}
	}
}
