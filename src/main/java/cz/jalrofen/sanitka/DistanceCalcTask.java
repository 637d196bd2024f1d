/*
 * Passes a progress runner and a one-element counter to a DistanceCalcWorker, which runs
 * synchronously on the SWT display thread.
 */
package cz.jalrofen.sanitka;

final class DistanceCalcTask implements Runnable
{
  final cz.jalrofen.lib.ui.ProgressRunner result;
  /**
   * The count is kept in an array so the worker can increment a value the creator of this task
   * also reads.
   */
  final int[] counter;

  DistanceCalcTask(cz.jalrofen.lib.ui.ProgressRunner result, int[] counter)
  {
    this.result = result;
    this.counter = counter;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void run()
  {
    org.eclipse.swt.widgets.Display.getDefault().syncExec(new DistanceCalcWorker(this));
  }

}
