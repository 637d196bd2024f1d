package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Refreshes the form title whenever the event fires.
 */
final class RunActionListener2 implements ModifyListener {
	private DispatchDialog form;

	RunActionListener2(DispatchDialog form) {
		this.form = form;
	}

	public final void modifyText(ModifyEvent event) {
		form.updateTitle();
	}
}
