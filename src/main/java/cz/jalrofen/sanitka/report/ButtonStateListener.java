package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/**
 * Table selection listener, updates button states
 */
final class ButtonStateListener implements B {
	
	/**
	 * Dialog instance
	 */
	private CostCentreDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	ButtonStateListener(CostCentreDialog owner) {
		this.owner = owner;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.c.B#a(org.eclipse.swt.c.A)
	 */
	@Override
	public void a(A evt) {
		try {
			CostCentreDialog aThis = this.owner;
			int index = -1;
			// When selection is disabled, both buttons stay disabled whatever row is highlighted.
			if (AppContext.selectionEnabled)
				index = aThis.table.bm();
			aThis.editButton.c(index >= 0);
			aThis.deleteButton.c(index >= 0);
		}
		catch (Exception ex) {
			// Ignored
		}
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.c.B#b(org.eclipse.swt.c.A)
	 */
	@Override
	public void b(A evt) {
		try {
			CostCentreDialog aThis = this.owner;
			int index = -1;
			if (AppContext.selectionEnabled)
				index = aThis.table.bm();
			aThis.editButton.c(index >= 0);
			aThis.deleteButton.c(index >= 0);
			o event = new o();
			event.b = aThis.editButton;
			// Default selection opens editing only when the edit button is enabled, i.e. a row is
			// selected.
			if (aThis.editButton.aN())
				aThis.editButton.b(13, event);
		}
		catch (Exception ex) {
			// Ignored
		}
	}
	
}
