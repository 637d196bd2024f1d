/*
 * Supplies the text of a transportTable row from the Mission at the same index in transports,
 * formatting dates and times with the window's formats.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Mission;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableRowFillHandler implements Listener {
    private VehicleLogWindow model;
    
    TableRowFillHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void handleEvent(final Event event) {
        final TableItem item;
        // The row index picks the Mission: row 0 is numbered "1." and uses transports.get(0).
        final int rowIndex = this.model.transportTable.indexOf(item = (TableItem)event.item);
        try {
            final Mission mission = (Mission)this.model.transports.get(rowIndex);
            // The columns are: ordinal, priority, type label, date, start and end times (empty
            // when null), place or else comment, address or else comment, serial (empty unless
            // positive), and note or else firstName.
            item.setText(new String[] { String.valueOf(rowIndex + 1) + ".", String.valueOf(mission.priority), mission.typeLabel(), this.model.dateFormat.format(mission.date), (mission.startDate != null) ? this.model.timeFormat.format(mission.startDate) : "", (mission.endDate != null) ? this.model.timeFormat.format(mission.endDate) : "", StringUtils.isEmpty2(mission.place) ? mission.comment : mission.place, StringUtils.isEmpty2(mission.address) ? mission.comment : mission.address, (mission.serial > 0) ? String.valueOf(mission.serial) : "", StringUtils.isBlank(mission.note) ? mission.firstName : mission.note });
        }
        catch (Exception ex) {}
    }
}
