package cz.jalrofen.sanitka.report;

final class ReloadListener2 implements org.eclipse.swt.events.SelectionListener
{
  private ItineraryDialog dialog;

  ReloadListener2(ItineraryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
    this.dialog.shell.close();
  }

  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
  }
}
