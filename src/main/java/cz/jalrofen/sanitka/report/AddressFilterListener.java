/*
 * Keeps the open-document button enabled only while the document-number field holds at least one
 * character, re-checked on every text change.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AddressFilterListener implements ModifyListener
{
	private DispatchDialog owner;
	
	AddressFilterListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void modifyText(ModifyEvent event)
	{
		owner.openDocumentButton.setEnabled(owner.documentNumberField.getText().length() > 0);
	}
}
