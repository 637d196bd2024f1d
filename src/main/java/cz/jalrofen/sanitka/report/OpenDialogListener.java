package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class OpenDialogListener implements B
{
	private VehicleLogWindow form;
	
	OpenDialogListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(A e) { form.shell.bk(); }
	
	@Override
	public final void b(A e) { }
}
