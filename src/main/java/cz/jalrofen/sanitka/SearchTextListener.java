/*
 * Stores the non-empty search field text and turns the search flag on, or turns it off for null or
 * empty text, then applies the search.
 */
package cz.jalrofen.sanitka;

final class SearchTextListener implements org.eclipse.swt.events.SelectionListener
{
  /**
   * Applies the search text.
   * 
   * @param evt the event
   */
  @Override
  public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
    String text;
    if (((text = AppContext.searchField.getText()) != null) && (!text.isEmpty()))
    {
      AppContext.searchActive = true;
      AppContext.searchText = text;
    }
    else
    {
      // The previous searchText is kept; only the flag stops it from being used.
      AppContext.searchActive = false;
    }
    AppContext.applySearch();
  }

  /**
   * Does nothing.
   */
  @Override
  public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
  {
  }
}
