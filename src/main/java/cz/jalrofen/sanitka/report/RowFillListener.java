/*
 * Fills one table row on demand. For the row index carried by the event, it takes the key at that
 * index in the dialog's birthNumberTable and writes the key and its display name into the row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RowFillListener implements Listener
{

  /**
   * The variable <code>form</code>.
   */
  private DispatchDialog form;

  /**
   * Creates a new <code>RowFillListener</code> instance.
   * 
   * @param form a <code>DispatchDialog</code> value
   */
  RowFillListener(final DispatchDialog form)
  {
    super();
    this.form = form;
  }

  @Override
  public void handleEvent(final Event event)
  {
    final TableItem item = (TableItem)event.item;
    final String key = this.form.birthNumberTable.getItem(event.index);
    // Uses get rather than getProperty, so the result is cast from Object and must be a String.
    final String value = (String)AppContext.displayNames.get(key);
    // The two-element array sets the row's first two columns: the key first, then its display
    // name.
    item.setText(new String[] { key, value });
  }

}
