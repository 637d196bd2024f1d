/*
 * Fills virtual table rows. For each requested row index it takes a code from the list and its
 * name from the properties, then sets them as the two columns.
 */
package cz.jalrofen.sanitka.report;

import java.util.ArrayList;
import java.util.Properties;

final class ListRowFiller implements org.eclipse.swt.widgets.Listener {
   private ArrayList codes;
   private Properties names;

   ListRowFiller(FormContext context, ArrayList codes, Properties names) {
      this.codes = codes;
      this.names = names;
   }

   @Override
   public final void handleEvent(org.eclipse.swt.widgets.Event event) {
      org.eclipse.swt.widgets.TableItem item = (org.eclipse.swt.widgets.TableItem)event.item;
      String code = "";
      String name = "";

      try {
         // An out-of-range row index leaves the code empty instead of failing.
         code = (String)this.codes.get(event.index);
      } catch (Exception ignored) {
         ;
      }

      try {
         // getProperty returns null for a code with no entry, so the name may be null.
         name = this.names.getProperty(code);
      } catch (Exception ignored) {
         ;
      }

      String[] columns = new String[]{code, name};
      item.setText(columns);
   }
}
