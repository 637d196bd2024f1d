/*
 * Re-sorts and optionally filters the address list whenever the parent filter or sort setting
 * changes, then resizes and redraws the virtual address table. The filter's selection index is
 * stored in Address.sequence, the value that RecordComparator groups by.
 */
package cz.jalrofen.sanitka;

import java.util.Collections;

final class TableSortListener implements org.eclipse.swt.events.SelectionListener {
   public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
      int sortDirection = AppContext.addressTable.getSortDirection();
      org.eclipse.swt.widgets.TableColumn sortColumn = AppContext.addressTable.getSortColumn();
      // Index 0 means no filter. A positive index sorts with the current column's comparator
      // (column 0 if no sort column is set), then counts the leading run of addresses whose
      // parentId matches. For example, sorted parents 3, 3, 3, 5 with index 3 give 3 rows.
      // Counting stops at the first address that does not match.
      if((Address.sequence = AppContext.parentFilter.getSelectionIndex()) > 0) {
         AppContext.addressCount = 0;
         int size = AppContext.addresses.size();
         int columnIndex = 0;
         if(sortColumn != null) {
            columnIndex = AppContext.addressTable.indexOf(sortColumn);
         }

         // 128 is SWT.UP and selects rightComparators; any other direction, including none,
         // selects leftComparators.
         if(sortDirection == 128) {
            Collections.sort(AppContext.addresses, Address.rightComparators[columnIndex]);
         } else {
            Collections.sort(AppContext.addresses, Address.leftComparators[columnIndex]);
         }

         for(int i = 0; i < size; ++i) {
            Address address = (Address)AppContext.addresses.get(i);
            if(address.parentId != Address.sequence) {
               break;
            }

            ++AppContext.addressCount;
         }
      } else {
         // Without a sort column the list keeps its current order, and every address is shown.
         if(sortColumn != null) {
            int index = AppContext.addressTable.indexOf(sortColumn);
            if(sortDirection == 128) {
               Collections.sort(AppContext.addresses, Address.rightComparators[index]);
            } else {
               Collections.sort(AppContext.addresses, Address.leftComparators[index]);
            }
         }

         AppContext.addressCount = AppContext.addresses.size();
      }

      // Only the first addressCount entries of the list become table rows, and clearAll makes
      // those rows refetch their contents.
      AppContext.addressTable.setItemCount(AppContext.addressCount);
      AppContext.addressTable.clearAll();
   }

   public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
   }
}
