/*
 * Builds midnight Calendar bounds from the from and to dates in AppContext and passes them to
 * TableRow.showRideOrder. Unlike the apply listener, it does not call updateDateRange first.
 */
package cz.jalrofen.sanitka;

 /*********************************************************************************
   Listener for date range (set date range action)
 *********************************************************************************/
final class DateRangeSetListener implements org.eclipse.swt.events.SelectionListener {
    
    // triggered on selection
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        
        // The calendar starts at the current date and time. Every field that matters is
        // overwritten below, and the second DAY_OF_MONTH set wins over the first.
        java.util.Calendar cal1 = new java.util.GregorianCalendar();
        cal1.set(java.util.Calendar.DAY_OF_MONTH,1);
        cal1.set(java.util.Calendar.YEAR,AppContext.dateFrom.getYear());
        // The month goes in as given, so dateFrom's month must already be zero-based, like
        // Calendar.MONTH.
        cal1.set(java.util.Calendar.MONTH, AppContext.dateFrom.getMonth());
        cal1.set(java.util.Calendar.DAY_OF_MONTH, AppContext.dateFrom.getDay());
        // HOUR_OF_DAY is the 24-hour field, so the boundary is midnight whatever the time of
        // the call.
        cal1.set(java.util.Calendar.HOUR_OF_DAY, 0);
        // Minutes, seconds and milliseconds are cleared as well. A call at 09:05:41.120 still
        // gives exactly 00:00:00.000.
        cal1.set(java.util.Calendar.MINUTE, 0);
        cal1.set(java.util.Calendar.SECOND, 0);
        cal1.set(java.util.Calendar.MILLISECOND, 0);
        // The upper bound is also the start of its day, so the to-day is covered only as far as
        // showRideOrder treats that boundary.
        java.util.Calendar cal2 = new java.util.GregorianCalendar();
        cal2.set(java.util.Calendar.DAY_OF_MONTH,1);
        cal2.set(java.util.Calendar.YEAR,AppContext.dateTo.getYear());
        cal2.set(java.util.Calendar.MONTH, AppContext.dateTo.getMonth());
        cal2.set(java.util.Calendar.DAY_OF_MONTH, AppContext.dateTo.getDay());
        cal2.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal2.set(java.util.Calendar.MINUTE, 0);
        cal2.set(java.util.Calendar.SECOND, 0);
        cal2.set(java.util.Calendar.MILLISECOND, 0);
        // find records in range
        TableRow.showRideOrder(AppContext.mainShell, cal1, cal2);
            
    }
    
    // triggered on default selection
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
    }
}
