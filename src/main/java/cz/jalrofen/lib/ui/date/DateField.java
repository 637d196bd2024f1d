/*
 * A date entry control: a formatted text with an arrow button beside it that opens a pop-up month
 * calendar. Text and value both live in the FormattedField, and the pop-up reads and writes
 * through getDate and setDate. setFormatter must therefore come before setDate or getDate.
 */
package cz.jalrofen.lib.ui.date;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

import cz.jalrofen.lib.ui.formatted.DateFormatter;
import cz.jalrofen.lib.ui.formatted.FormattedField;

/**
 * Date field: a text in the format's pattern, and a button that opens a calendar to pick the
 * date from.
 */
public class DateField extends Composite {

    private final FormattedField field;
    private final Button button;

    public DateField(Composite parent, int style) {
        // Only the border bit of the caller's style reaches the composite; other bits are dropped.
        super(parent, style & SWT.BORDER);
        // With no layout manager, the Resize listener below places both children itself.
        setLayout(null);
        field = new FormattedField(this, SWT.SINGLE);
        button = new Button(this, SWT.ARROW | SWT.DOWN);
        button.addListener(SWT.Selection, event -> openCalendar());
        addListener(SWT.Resize, event -> {
            int height = getClientArea().height, width = getClientArea().width;
            // The arrow keeps its natural width at the full client height and the text takes the
            // rest. For example, width 200 with a 20-pixel arrow gives the text 0–180 and the
            // arrow 180–200.
            int buttonWidth = button.computeSize(SWT.DEFAULT, height).x;
            field.getControl().setBounds(0, 0, width - buttonWidth, height);
            button.setBounds(width - buttonWidth, 0, buttonWidth, height);
        });
    }

    public void setFormatter(DateFormatter formatter) {
        field.setFormatter(formatter);
    }

    public void setDate(Date date) {
        field.setValue(date);
    }

    /** The date of the text, or null when it is no date. */
    public Date getDate() {
        return (Date) field.getValue();
    }

    public void addModifyListener(ModifyListener listener) {
        field.getControl().addModifyListener(listener);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point text = field.getControl().computeSize(wHint, hHint, changed);
        Point arrow = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
        // A width hint is returned as given; otherwise the width is text plus arrow, and the
        // height is the taller of the two.
        return new Point(wHint != SWT.DEFAULT ? wHint : text.x + arrow.x, Math.max(text.y, arrow.y));
    }

    private void openCalendar() {
        Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
        popup.setLayout(new FillLayout());
        DateTime calendar = new DateTime(popup, SWT.CALENDAR);
        Calendar current = Calendar.getInstance();
        // When the text holds no date the calendar opens on today; current also carries the time
        // of day, which set(year, month, day) below keeps.
        if (getDate() != null) current.setTime(getDate());
        calendar.setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        calendar.addListener(SWT.Selection, event -> {
            current.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            setDate(current.getTime());
        });
        // Each single pick is already stored, so Enter or a double click in the calendar, or the
        // pop-up losing focus, only closes it.
        calendar.addListener(SWT.DefaultSelection, event -> popup.dispose());
        popup.addListener(SWT.Deactivate, event -> popup.dispose());
        popup.pack();
        popup.setLocation(toDisplay(0, getSize().y));
        popup.open();
    }
}
