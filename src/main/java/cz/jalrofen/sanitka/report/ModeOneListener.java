package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class ModeOneListener implements B
{
	private VehicleLogWindow form;
	
	ModeOneListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(A e) { this.form.switchMode(1); }
	
	@Override
	public final void b(A e) { }
}
