package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.m;
import org.eclipse.swt.c.n;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.o;

final class MenuKeyListener implements n {
	private a_2 menu;

	MenuKeyListener(FormContext context, a_2 button) {
		menu = button;
	}

	@Override
	public final void a(m e) {
		// key code 16777227 (F2) without state bits fires a selection on the button
		if (e.c == 0 && e.b == 16777227) {
			o event;
			(event = new o()).b = menu;
			menu.b(13, event);
		}
	}

	@Override
	public final void b(m e) {
	}
}
