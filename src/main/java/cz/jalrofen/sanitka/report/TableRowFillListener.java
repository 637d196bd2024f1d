/*
 * Fills a table row on demand from its position. Row idx shows AppContext.diagnosisCodes[idx] as
 * the code, then the same code followed by " *" when it appears in markedDiagnoses, then its text
 * from DiagnosisCatalog. Any error, such as an index beyond the code array, is swallowed and
 * leaves the row unchanged.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class TableRowFillListener implements org.eclipse.swt.widgets.Listener {

      TableRowFillListener(PersonDialog owner) {
      }

      public final void handleEvent(org.eclipse.swt.widgets.Event event) {
          try {
              org.eclipse.swt.widgets.TableItem item;
              item = (org.eclipse.swt.widgets.TableItem)event.item;

              org.eclipse.swt.widgets.Table table;
              table = (org.eclipse.swt.widgets.Table)event.widget;

              int idx = table.indexOf(item);

              String diagnosis = (String) AppContext.diagnosisCodes[idx];
              String mark = diagnosis;
              if (AppContext.markedDiagnoses.get(diagnosis) != null) {
                  mark =mark + " *";
              }

              item.setText(new String[]{diagnosis, mark, AppContext.DiagnosisCatalog.getProperty(diagnosis)});
          }
          catch (Throwable e) {
          }
      }
}
