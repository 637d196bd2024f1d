package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the settings dialog; only the default-selection callback reacts, the other one is left
 * empty.
 */
final class SettingsOkListener implements B {

	private SettingsDialog2 owner;
	
	SettingsOkListener(SettingsDialog2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		this.owner.dialogShell.bk();
	}
	
	@Override
	public final void b(A e) {}
}
