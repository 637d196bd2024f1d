package cz.jalrofen.sanitka.report;

/**
 * Storno okna pro nastavení přepočtu vzdálenosti.
 */
final class DistanceCoefficientDialogCancelListener implements org.eclipse.swt.events.SelectionListener {

	// okno
	private DistanceCoefficientDialog dialog;

	/*
	 * Konstruktor.
	 * @param wnd okno
	 */
	DistanceCoefficientDialogCancelListener(DistanceCoefficientDialog wnd) {
		super();
		dialog = wnd;
	}

	/**
	 * Closes without touching result, so open() returns 0.
	 */
	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		// výsledek zůstává 0
		// zavřít okno
		dialog.shell.close();
	}

	/**
	 * Default selection is ignored; only widgetSelected closes the dialog, and it sets no result.
	 */
	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}

}
