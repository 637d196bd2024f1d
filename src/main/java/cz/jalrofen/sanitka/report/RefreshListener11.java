package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class RefreshListener11 implements B
{
  private RouteDialog planner;


  RefreshListener11(RouteDialog planner)
  {
    super();
    this.planner = planner;
  }

	
	/**
	 * Calls bk() on the planner shell; nothing else happens on this event.
	 */
	public final void a(final A e2)
	{
    planner.shell.bk();
	}


	public final void b(final A e)
	{
		// Empty
	}
}
