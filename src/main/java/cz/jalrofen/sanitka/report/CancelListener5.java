package cz.jalrofen.sanitka.report;

/**
 * Storno okna pro nastavení přepočtu vzdálenosti.
 */
final class CancelListener5 implements org.eclipse.swt.c.B {

	// okno
	private DistanceCoefficientDialog dialog;

	/*
	 * Konstruktor.
	 * @param wnd okno
	 */
	CancelListener5(DistanceCoefficientDialog wnd) {
		super();
		dialog = wnd;
	}

	/**
	 * Closes without touching result, so open() returns 0.
	 */
	@Override
	public final void a(org.eclipse.swt.c.A event) {
		// výsledek zůstává 0
		// zavřít okno
		dialog.shell.bk();
	}

	@Override
	public final void b(org.eclipse.swt.c.A event) {
	}

}
