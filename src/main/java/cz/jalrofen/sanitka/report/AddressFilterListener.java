package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class AddressFilterListener implements r
{
	private DispatchDialog owner;
	
	AddressFilterListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(q event)
	{
		// The open button is enabled only while the document number field is non-empty.
		owner.openDocumentButton.c(owner.documentNumberField.C_().length() > 0);
	}
}
