/*
 * Autocompletes a combo-like DataControl as keys are released: the typed text is located in a
 * sorted item list by binary search, the matching item is selected and written into the box, and
 * the part past the caret stays selected so further typing replaces it. The list is the dialog's
 * insurerIds when set, otherwise the box's own items. keyPressed widens the selection by one
 * character on backspace so the completed tail and the last typed character are removed together.
 */
package cz.jalrofen.sanitka.report;

import java.util.Arrays;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import cz.jalrofen.lib.ui.DataControl;

final class AutoCompleteKeyListener extends KeyAdapter {

    private DispatchDialog form;

    AutoCompleteKeyListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Keys pressed with any modifier, and key code 127 (SWT's DEL), are ignored.
        if (event.stateMask == 0 && event.keyCode != 127) {
            DataControl box = (DataControl)event.getSource();
            String[] items = this.form.insurerIds;
            String typed = box.getText();
            if (items == null) {
                items = box.getItems();
            }

            // Empty text is completed only when the list has at most one item. Arrays.binarySearch
            // needs items sorted in the comparator's order; a miss returns -(insertion point) - 1,
            // so -3 becomes abs(-3) - 1 = 2, the first item sorting after the typed text.
            if (typed.length() != 0 || items.length <= 1) {
                int index;
                if ((index = Arrays.binarySearch(items, typed, new PrefixComparator(this.form))) < 0) {
                    index = Math.abs(index) - 1;
                }

                try {
                    // An index equal to items.length, or an item shorter than the typed text,
                    // throws here; the exception is swallowed and the bounds check below decides
                    // what happens.
                    String prefix = items[index].substring(0, typed.length());
                    // a trailing "c" may begin the Czech letter "ch", so retry the search with "h" appended
                    if (typed.endsWith("c") && !prefix.endsWith("c")) {
                        int chIndex;
                        if ((chIndex = Arrays.binarySearch(items, typed + "h", new StringCollatorComparator(this.form))) < 0) {
                            chIndex = Math.abs(chIndex) - 1;
                        }

                        String chPrefix = items[chIndex].substring(0, typed.length());
                        if (typed.endsWith("c") && chPrefix.endsWith("c")) {
                            index = chIndex;
                        }
                    }
                } catch (Exception e) {
                }

                if (index < items.length) {
                    Point selection = box.getSelection();
                    box.select(index);
                    box.setText(items[index]);
                    // The selection runs from the old caret start to the end of the item, so the
                    // completed tail is highlighted.
                    box.setSelection(new Point(selection.x, items[index].length()));
                }
            }

        }
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (event.stateMask == 0 && event.keyCode != 127) {
            // Moving the selection start back one, never below 0, makes the backspace also cover
            // the last typed character before the highlighted completion.
            if (event.keyCode == 8) {
                DataControl box = (DataControl)event.getSource();
                Point selection = box.getSelection();
                box.setSelection(new Point(Math.max(0, selection.x - 1), selection.y));
            }

        }
    }
}
