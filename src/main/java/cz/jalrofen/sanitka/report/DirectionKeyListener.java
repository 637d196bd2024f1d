package cz.jalrofen.sanitka.report;

final class DirectionKeyListener implements org.eclipse.swt.c.G {

	private org.eclipse.swt.widgets.a_2 control;

	DirectionKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.a_2 control) {
		this.control = control;
		
	}

	@Override
	public final void a(org.eclipse.swt.c.F event) {
		
		// arrow up traverses to the previous control, arrow down to the next one
		if (event.b == 16777217) {
			this.control.q(8);
			event.d = false;
		}
		
		if (event.b == 16777218) {
			this.control.q(16);
			event.d = false;
		}
	}

}
