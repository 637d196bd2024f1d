package cz.jalrofen.lib.ui;

import cz.jalrofen.input.InputVerifier;

/**
 * Overeni vstupu
 */
final class SearchClickListener implements org.eclipse.swt.c.L {
	
	SearchClickListener(AddressDialog form) {
	}
	
	public final void a(org.eclipse.swt.c.K arg0) {
		InputVerifier.verify(arg0, true, true, 0.0, null);
	}

}
