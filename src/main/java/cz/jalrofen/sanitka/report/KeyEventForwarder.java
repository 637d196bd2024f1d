package cz.jalrofen.sanitka.report;

final class KeyEventForwarder implements org.eclipse.swt.c.L {

	KeyEventForwarder(AddressDialog dialog) { }

	@Override
	public final void a(org.eclipse.swt.c.K event) {
		// Every event is passed on to the shared database event handler.
		cz.jalrofen.formeditor.Database.handleEvent(event, true, true, 0L, null, true);
		
	}

}
