package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills a virtual table row on demand with a property key and its value from the application
 * properties.
 */
final class RowFillListener implements z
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
  public void a(final o event)
  {
    final Q item = (Q)event.e;
    // The row index from the event selects the key; the value may be null if the key is missing.
    final String key = this.form.birthNumberTable.a(event.f);
    final String value = (String)AppContext.properties.get(key);
    item.a(new String[] { key, value });
  }

}
