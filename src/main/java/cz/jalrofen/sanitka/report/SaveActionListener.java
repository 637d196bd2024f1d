package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class SaveActionListener implements B
{
	private VehicleLogWindow form;
	
	SaveActionListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(A e) { form.moveToPrevious(); }
	
	@Override
	public final void b(A e) { }	
}
