package cz.jalrofen.lib.ui;

import cz.jalrofen.input.InputVerifier;

/**
 * Overeni vstupu
 */
final class CoordinateFailListener implements org.eclipse.swt.c.L {
	CoordinateFailListener(AddressDialog parentform) {
	}

	public final void a(org.eclipse.swt.c.K arg0) {
		InputVerifier.verify(arg0, true, true, 0, (Integer)null);
	}
}
