package cz.jalrofen.lib.ui;

import cz.jalrofen.input.InputVerifier;

/**
 * Overeni vstupu
 */
final class SearchClickListener implements org.eclipse.swt.events.VerifyListener {
	
	SearchClickListener(AddressDialog form) {
	}
	
	public final void verifyText(org.eclipse.swt.events.VerifyEvent arg0) {
		InputVerifier.verify(arg0, true, true, 0.0, null);
	}

}
