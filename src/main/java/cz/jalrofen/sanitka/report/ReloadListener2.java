package cz.jalrofen.sanitka.report;

final class ReloadListener2 implements org.eclipse.swt.c.B
{
  private ItineraryDialog dialog;

  ReloadListener2(ItineraryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(org.eclipse.swt.c.A event) {
    this.dialog.mapView.bk();
  }

  @Override
  public final void b(org.eclipse.swt.c.A event) {
  }
}
