/*
 * Binds one SWT control to an ItemTree form item, sizing, placing and styling it from the model's
 * coordinates scaled by the FormWindow's zoom, DPI and offsets, and moves the editor selection
 * between controls. Static helpers beside it check numeric text edits in VerifyEvents, pick a
 * gray-level threshold from a histogram by one of several methods, find text-normalization members
 * by reflection and fetch a content length under a time limit. The remaining statics choose
 * connections, table names, column names, queries and new IDs by whether AppContext.onlineDatabase
 * is set.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.j.Converter;
import cz.jalrofen.lib.j.ReflectiveInstanceInvoker;
import cz.jalrofen.lib.j.ReflectiveStaticInvoker;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.mapping.EnumSwitchMap;
import cz.jalrofen.lib.ui.TextRenderer;
import cz.jalrofen.lib.update.ContentLengthFetcher;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PropertiesConnection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Each instance holds the binding state for a single widget, filled by applyFieldRules. Every
 * method from validateDouble onward is static and touches no instance field.
 */
public class Database {
	/**
	 * Supplies zoom, dpiX, dpiY, offsetX and offsetY for the pixel geometry, and selectedControl,
	 * findNextControl and showEditor for keyboard navigation.
	 */
	private FormWindow context;
	public org.eclipse.swt.widgets.Control widget;
	public ItemTree model;
    /**
     * Cleared each time applyFieldRules binds a non-null widget; no other code in this class sets
     * it.
     */
    public boolean dirty;

	/**
	 * Kept across bindings: it is refreshed only while the widget is visible, and when true the
	 * widget is given focus again after it is laid out.
	 */
	private boolean wasVisible;
    public boolean visible = true;
	
	/**
	 * Model coordinates in form units; pixels are value * zoom * dpi. Because each is read in its
	 * own try, a missing model item leaves the value from the previous binding.
	 */
	private double left, top, width, height;
    /**
     * Added to the scaled width of every non-Button widget; its absolute value is also the width
     * given to labelWidget, so a negative padding shrinks the control and hands that space to the
     * label.
     */
    public int widthPadding = 0;

    public org.eclipse.swt.events.ModifyListener minBounds = null, maxBounds = null;
    /**
     * FontData array taken from the model's "font" item. Its heights are scaled only for the
     * moment the Font is built and are then put back.
     */
    private org.eclipse.swt.graphics.FontData[] fontStyles;
    /**
     * The Font this object created and set on the widget. It is disposed before a new one replaces
     * it, so one binding holds at most one live Font.
     */
    private org.eclipse.swt.graphics.Font textLayout = null;
    /**
     * Optional companion control, placed right after the widget's right edge by applyFieldRules
     * when non-null.
     */
    public org.eclipse.swt.widgets.Control labelWidget = null;

    /**
     * Stores only the window; widget, model and geometry stay unset until applyFieldRules is
     * called.
     */
    public Database(org.eclipse.swt.widgets.Composite parent, FormWindow context) {
		this.context = context;
		fontStyles = null;
        textLayout = null;
	}

	public final FormWindow getContext() {
		return context;
	}

	public final org.eclipse.swt.widgets.Control getWidget() {
		return widget;
	}
	/**
	 * Passing a null widget clears widget, labelWidget and model and returns early. Otherwise the
	 * method reads left, top, width, height and font from the model, builds a zoomed Font,
	 * computes pixel bounds (a centred or edge-aligned square for Buttons, a plain rectangle for
	 * anything else), places the label, adjusts Combo height, and finally shows and focuses the
	 * widget. It should be called again whenever the model or zoom changes, since the geometry is
	 * recomputed from scratch each time.
	 */
	public void applyFieldRules(final org.eclipse.swt.widgets.Control widget, ItemTree model) {
        if (widget == null) {
            this.widget = null;
            this.labelWidget = null;
            this.model = null;
            return;
        }

		dirty = false;
		this.widget = widget;
		this.model = model;
		
        try { left =       model.getItem("left").doubleValue; } catch (Exception exc) { }
        try { top =        model.getItem("top").doubleValue; } catch (Exception exc) { }
        try { width =      model.getItem("width").doubleValue; } catch (Exception exc) { }
        try { height =     model.getItem("height").doubleValue; } catch (Exception exc) { }
        fontStyles = null;
        try {
            // TextRenderer.reset runs only when the font item was found; a missing item throws
            // first and leaves fontStyles null, so no font is applied.
            fontStyles = model.getItem("font").items;
            TextRenderer.reset();
        } catch (Exception exc) { }

        if (widget != null && !this.widget.isDisposed()) {
            // wasVisible changes only when getVisible() is true; otherwise the value from an earlier
            // binding decides the re-show below.
            if (this.widget.getVisible()) wasVisible = this.widget.isFocusControl();

            if (fontStyles != null) {
                // The first entry's height is applied to every entry. With oldHeight 10 and zoom
                // 1.5, every FontData is set to 15, the Font is built, and all are set back to 10;
                // without that restore the model's FontData would grow on each call.
                int oldHeight = fontStyles[0].getHeight();
                int newHeight;
                
                newHeight = (int)(oldHeight * context.zoom);
                   
                for (int i = 0; i < fontStyles.length; i++) {
                    fontStyles[i].setHeight(newHeight);
                }

                try {
                    // Releases the previous Font before a new one is created; exceptions from
                    // dispose are ignored so a stale Font cannot stop the rebind.
                    if (textLayout != null) textLayout.dispose();
                } catch (Exception exc) { }

                // The Font is built from the scaled FontData array on the widget's own Display.
                textLayout = new org.eclipse.swt.graphics.Font(this.widget.getDisplay(), fontStyles);

                for (int i = 0; i < fontStyles.length; i++) {
                    fontStyles[i].setHeight(oldHeight);
                }
                this.widget.setFont(textLayout);
            }

            if (this.widget instanceof org.eclipse.swt.widgets.Button) {
                // Parks the button at (-50, -50) and packs it so getSize() below reports its
                // preferred size; the real bounds are set further down.
                this.widget.setLocation(-50, -50);
                this.widget.pack();

                // The inset from an edge is one form unit in pixels, zoom * dpiX horizontally and
                // zoom * dpiY vertically.
                int horizontalPadding = (int)(context.zoom * context.dpiX);
                int verticalPadding = (int)(context.zoom * context.dpiY);

                int boundsX = (int)(left * context.zoom * context.dpiX);
                int boundsY = (int)(top * context.zoom * context.dpiY);
                // The square's side is the larger of the two values from getSize().
                int baseSize = Math.max(this.widget.getSize().x, this.widget.getSize().y);

                int finalX;
                // Alignment values 2 and 1 pick the far-edge and centred branches below; every
                // other value, the default 0 included, takes the near-edge branch.
                int horizontalAlignment = TypedValue.getNumberOr(model.getItem("align"), 0);
                int finalY;
                int verticalAlignment = TypedValue.getNumberOr(model.getItem("vertical align"), 0);

                // With boundsX 100, a scaled width of 200, baseSize 20 and padding 10: alignment 2
                // gives 100 + 200 - 20 - 10 = 270, alignment 1 gives 100 + (200 - 20) / 2 = 190,
                // and any other value gives 100 + 10 = 110. The vertical case below works the same
                // way with height and dpiY.
                if (horizontalAlignment == 2) {
                    finalX = boundsX + (int)(width * context.zoom * context.dpiX) - baseSize - horizontalPadding;
                } else if (horizontalAlignment == 1) {
                    finalX = boundsX + ((int)(width * context.zoom * context.dpiX) - baseSize) / 2;
                } else {
                    finalX = boundsX + horizontalPadding;
                }

                if (verticalAlignment == 2) {
                    finalY = boundsY + (int)(height * context.zoom * context.dpiY) - baseSize - verticalPadding;
                } else if (verticalAlignment == 1) {
                    finalY = boundsY + ((int)(height * context.zoom * context.dpiY) - baseSize) / 2;
                } else {
                    finalY = boundsY + verticalPadding;
                }

                // The window offsets are added only here, so the alignment arithmetic above stays
                // relative to the form's own origin.
                this.widget.setBounds(new org.eclipse.swt.graphics.Rectangle(context.offsetX + finalX, context.offsetY + finalY, baseSize, baseSize));
            } else {
                if (this.widget instanceof org.eclipse.swt.widgets.Combo) {
                    // pack(true) makes the Combo take its natural size, whose height is then used
                    // in place of the model height in the bounds below.
                    this.widget.pack(true);
                }

                // Width gets widthPadding added, which may be negative; for a Combo widget the height
                // is taken from the widget's own getSize().y instead of the model height.
                this.widget.setBounds(new org.eclipse.swt.graphics.Rectangle(
                        context.offsetX + (int)(left * context.zoom * context.dpiX),
                        context.offsetY + (int)(top * context.zoom * context.dpiY),
                        (int)(width * context.zoom * context.dpiX) + widthPadding,
                        this.widget instanceof org.eclipse.swt.widgets.Combo? this.widget.getSize().y : (int)(height * context.zoom * context.dpiY)));
            }

            if (labelWidget != null) {
                // The label starts where the widget ends, shares the widget's top from the model
                // and its pixel height, and is |widthPadding| wide. With widthPadding -40 the
                // widget loses 40 pixels and the label fills exactly those 40.
                this.labelWidget.setBounds(new org.eclipse.swt.graphics.Rectangle(this.widget.getLocation().x + this.widget.getSize().x, context.offsetY + (int)(top * context.zoom * context.dpiY), Math.abs(widthPadding), this.widget.getSize().y));
            }

            if (this.widget instanceof org.eclipse.swt.widgets.Combo) {
                try {
                    // The item count comes from boundBottom and only counts above 2 resize the
                    // widget; 5 items with an item height of 17 give a height of 102.
                    int listItems = model.getItem("number of list items").intValue;
                    if (listItems > 2) {
                        int height = ((org.eclipse.swt.widgets.Combo)this.widget).getItemHeight();
                        this.widget.setSize(this.widget.getSize().x, (listItems + 1) * height);
                    }
                } catch (Exception exc) { }

                try {
                    // Both widths are scaled with the same zoom and dpiX so the comparison is in
                    // pixels.
                    int width = (int)(model.getItem("width").doubleValue * context.zoom * context.dpiX);
                    int listWidth = (int)(model.getItem("list width").doubleValue * context.zoom * context.dpiX);
                    if (listWidth > width) {
                        // CB_SETDROPPEDWIDTH (widen the drop-down list) is Win32 only; SWT has no
                        // portable call for it, so the list keeps the combo's width.
                    }
                } catch (Exception exc) { }
            }

			// Focus is given back only if the widget was focused at a binding where it was
			// visible, and only while it is not disposed.
			if (wasVisible) {
                if (this.widget != null && !this.widget.isDisposed()) this.widget.setFocus();
            }
		}

        // This final step uses the widget parameter, so any non-disposed widget passed in ends up
        // visible and focused whatever wasVisible says.
        if (widget != null && !widget.isDisposed()) {
            widget.setVisible(true);
            widget.setFocus();
        }
	}
	
	/**
	 * Returns false when one of the handled key codes produced a next control, meaning the key is
	 * handled here, and true when nothing moved or the widget is missing or disposed. When the
	 * found control is already the selected one, showEditor is not called but false is still
	 * returned.
	 */
	public final boolean updateSelection(int keyCode, int direction) {
        if (widget != null && !widget.isDisposed()) {
            ItemTree newSelected = null;
            // Key codes 4 and 16 search forward from context.selectedControl, 8 searches backward;
            // any other code leaves newSelected null and the method returns true.
            if (keyCode == 4) {
                newSelected = context.findNextControl(context.selectedControl, true);
                // Key 4 with direction 0 does not move the selection when bit 2 of getStyle() is set.
                if (direction == 0 && (widget.getStyle() & 2) != 0) newSelected = null;
            }
            if (keyCode == 16) {
                newSelected = context.findNextControl(context.selectedControl, true);
            }
            if (keyCode == 8) {
                newSelected = context.findNextControl(context.selectedControl, false);
            }
            if (newSelected != null) {
                if (context.selectedControl != newSelected) {
                    context.selectedControl = newSelected;
                    context.showEditor();
                }
                return false;
            }
            return true;
        }
        return true;
	}

	/**
	 * The candidate text is the current text with the range evt.start to evt.end replaced by evt.text;
	 * rejection is signalled only by setting evt.doit to false, it is never set back to true.
	 */
	public static void validateDouble(org.eclipse.swt.events.VerifyEvent evt, boolean isRequired, boolean positiveOnly, double minValue, Double maxValue) {
		String oldValue = null;
        org.eclipse.swt.widgets.Text text = null;
        org.eclipse.swt.widgets.Combo combo = null;

        // A DataControl is read through its text field; any other source that is not a Text is cast
        // to Combo, and a third widget type throws ClassCastException
        // outside the try.
        if (evt.widget instanceof org.eclipse.swt.widgets.Text) {
            text = (org.eclipse.swt.widgets.Text)evt.widget;
        } else if (evt.widget instanceof cz.jalrofen.lib.ui.DataControl) {
            text = ((cz.jalrofen.lib.ui.DataControl)evt.widget).editor;
        } else {
            combo = (org.eclipse.swt.widgets.Combo)evt.widget;
        }

		try {
            oldValue = text != null? text.getText() : combo.getText();

            // The edit is applied to a copy of the current text: with "12", start 1, end 1 and
            // text "5" the candidate is "152"; replacing the range 0 to 2 with "" gives "".
            String newValue = oldValue.substring(0, evt.start) + evt.text + oldValue.substring(evt.end);
			// An empty result is accepted, so the whole value can always be deleted.
			if (newValue.isEmpty()) return;

            // Text Double.parseDouble cannot read, such as "1a" or a lone "-", throws and is
            // rejected in the catch below.
            double value = Double.parseDouble(newValue);

            if (value < 0) evt.doit = false;
			// The upper bound applies only when maxValue is given; with maxValue 100, "150" is
			// rejected and "99.5" passes.
			if (maxValue != null && (value < 0 || value > maxValue)) evt.doit = false;
		} catch (Exception exc) {
			evt.doit = false;
		}
		
		try {
			if (!evt.doit) oldValue.isEmpty();
		} catch (Exception exc) { }
	}

    /**
     * Same contract as validateDouble, but the candidate text is read with the given NumberFormat,
     * so separators follow that format; the whole text must be consumed by the parse for the edit
     * to pass.
     */
    public static void validateFormattedDouble(org.eclipse.swt.events.VerifyEvent evt, boolean isRequired, boolean positiveOnly, double minValue, Double maxValue, NumberFormat format) {
        String oldValue = null;
        org.eclipse.swt.widgets.Text text = null;
        org.eclipse.swt.widgets.Combo combo = null;

        if (evt.widget instanceof org.eclipse.swt.widgets.Text) {
            text = (org.eclipse.swt.widgets.Text)evt.widget;
        } else if (evt.widget instanceof cz.jalrofen.lib.ui.DataControl) {
            text = ((cz.jalrofen.lib.ui.DataControl)evt.widget).editor;
        } else {
            combo = (org.eclipse.swt.widgets.Combo)evt.widget;
        }

        try {
            oldValue = text != null? text.getText() : combo.getText();

            String newValue = oldValue.substring(0, evt.start) + evt.text + oldValue.substring(evt.end);
            if (newValue.isEmpty()) return;

            double value;

            ParsePosition parsePosition = new ParsePosition(0);
            // On failure NumberFormat.parse returns null; the doubleValue call below then throws
            // and the catch rejects the edit.
            Number result = format.parse(newValue, parsePosition);
            value = result.doubleValue();

            // A partial parse is rejected: with a format reading "12x", parsing stops at index 2,
            // which is less than length 3.
            if (parsePosition.getErrorIndex() >= 0) evt.doit = false;
            else if (parsePosition.getIndex() < newValue.length()) evt.doit = false;

            if (value < 0) evt.doit = false;
            // minValue is checked only together with a non-null maxValue; with minValue 1 and
            // maxValue 10, "0.5" and "11" are both rejected.
            if (maxValue != null && (value < minValue || value > maxValue)) evt.doit = false;
        } catch (Exception exc) {
            evt.doit = false;
        }

        try {
            if (!evt.doit) oldValue.isEmpty();
        } catch (Exception exc) { }
    }
	
	/**
	 * Checks an int edit in a Text, a DataControl's editor or a Combo; evt.doit is only ever set
	 * to false. When isRequired is true an empty result skips every check and is accepted; when it
	 * is false the empty text reaches parseInt, throws and is rejected.
	 */
	public static void validateInt(org.eclipse.swt.events.VerifyEvent evt, boolean isRequired, boolean positiveOnly, int minValue, Integer maxValue) {
		String oldValue;
        org.eclipse.swt.widgets.Text text = null;
        org.eclipse.swt.widgets.Combo combo = null;
        // Negative values are always rejected here, whatever positiveOnly says
        boolean rejectNegative = true;

        if (evt.widget instanceof org.eclipse.swt.widgets.Text) {
            text = (org.eclipse.swt.widgets.Text)evt.widget;
        } else if (evt.widget instanceof cz.jalrofen.lib.ui.DataControl) {
            text = ((cz.jalrofen.lib.ui.DataControl)evt.widget).editor;
        } else {
            combo = (org.eclipse.swt.widgets.Combo)evt.widget;
        }

		try {
            oldValue = text != null? text.getText() : combo.getText();
            String newValue = oldValue.substring(0, evt.start) + evt.text + oldValue.substring(evt.end);
			
			if (!isRequired || newValue.length() != 0) {			
				// A lone "+" becomes "+0" and then "0" after the next step, so typing a sign first
				// is not refused.
				if (newValue.equals("+")) newValue += "0";
				if (!rejectNegative && newValue.equals("-")) newValue += "0";
				if (newValue.startsWith("+")) newValue = newValue.substring(1);

                // Text outside the int range, such as "3000000000", makes parseInt throw and the
                // edit is rejected.
                int value = Integer.parseInt(newValue);

                if (rejectNegative && value < 0) evt.doit = false;
                // The range check runs only with a non-null maxValue; minValue 5 and maxValue 10
                // reject "4" and "11".
                if (maxValue != null && (value < minValue || value > maxValue)) evt.doit = false;
			}
		} catch (Exception exc) {
			evt.doit = false;
		}
	}

    /**
     * Works as validateInt on long values, except that negatives are refused only when
     * positiveOnly is set, and spaces can be removed before parsing.
     */
    public static void validateLong(org.eclipse.swt.events.VerifyEvent evt, boolean isRequired, boolean positiveOnly, long minValue, Long maxValue, boolean stripSpaces) {
        String oldValue;
        org.eclipse.swt.widgets.Text text = null;
        org.eclipse.swt.widgets.Combo combo = null;

        if (evt.widget instanceof org.eclipse.swt.widgets.Text) {
            text = (org.eclipse.swt.widgets.Text)evt.widget;
        } else if (evt.widget instanceof cz.jalrofen.lib.ui.DataControl) {
            text = ((cz.jalrofen.lib.ui.DataControl)evt.widget).editor;
        } else {
            combo = (org.eclipse.swt.widgets.Combo)evt.widget;
        }

        try {
            oldValue = text != null? text.getText() : combo.getText();
            String newValue = oldValue.substring(0, evt.start) + evt.text + oldValue.substring(evt.end);

            if (!isRequired || newValue.length() != 0) {
                if (newValue.equals("+")) newValue += "0";
                // With positiveOnly false a lone "-" is read as "-0", so a minus sign can be typed
                // before the digits.
                if (!positiveOnly && newValue.equals("-")) newValue += "0";
                if (newValue.startsWith("+")) newValue = newValue.substring(1);

                // Runs after the sign handling and just before Long.parseLong.
                if (stripSpaces) newValue = StringUtils.replaceAll2(newValue, " ", "");

                long value = Long.parseLong(newValue);

                if (positiveOnly && value < 0) evt.doit = false;
                if (maxValue != null && (value < minValue || value > maxValue)) evt.doit = false;
            }
        } catch (Exception exc) {
            evt.doit = false;
        }
    }

    public static void validateLongRange(org.eclipse.swt.events.VerifyEvent evt, boolean isRequired, boolean positiveOnly, long minValue, Long maxValue) {
        // Delegates with isRequired and positiveOnly set, minValue 0, no maximum and no space
        // stripping; an empty result is therefore accepted.
        validateLong(evt, true, true, 0, null, false);
    }

    /**
     * The method number is mapped through EnumSwitchMap.cases[method - 1], so it must be at least
     * 1 and inside that array. Cases 1, 3 and 4 are computed inline, the others call the private
     * helpers below, and a case outside 1 to 17 leaves 0. Cases 3 and 4, and several helpers,
     * assume 256 bins.
     */
    public static int computeThreshold(int method, int[] histogram) {
        int threshold = 0;

        switch (EnumSwitchMap.cases[method - 1]) {
            case 1: {
                // Iterative threshold with the dominant peak limited to 1.5 times the second highest bin
                int length = histogram.length;
                // Works on a copy so clipping the peak does not change the caller's histogram.
                int[] data = new int[length];
                int peakIndex = 0;
                int peakCount = 0;
                for (int i = 0; i < length; i++) {
                    data[i] = histogram[i];
                    if (data[i] > peakCount) {
                        peakCount = data[i];
                        peakIndex = i;
                    }
                }
                int secondCount = 0;
                for (int i = 0; i < length; i++) {
                    if (data[i] > secondCount && i != peakIndex) {
                        secondCount = data[i];
                    }
                }
                // With a peak of 1000 and a second-highest bin of 300, 1000 > 600 so the peak
                // becomes 450. When the second bin is 0 the peak is left as is.
                if (peakCount > secondCount << 1 && secondCount != 0) {
                    data[peakIndex] = (int)(secondCount * 1.5);
                }
                threshold = intermodesThreshold(data);
                break;
            }
            case 2:
                threshold = intermodesThreshold(histogram);
                break;
            case 3: {
                // Fuzzy entropy thresholding
                int first = 0;
                // first and last are the lowest and highest non-empty bins; constant scales
                // distances so that the full occupied range maps to 1.
                for (int i = 0; i < 256; i++) {
                    if (histogram[i] != 0) {
                        first = i;
                        break;
                    }
                }
                int last = 255;
                for (int i = 255; i >= first; i--) {
                    if (histogram[i] != 0) {
                        last = i;
                        break;
                    }
                }
                double constant = 1.0 / (last - first);

                double[] lowMeans = new double[256];
                double lowCount = 0.0;
                double lowSum = 0.0;
                // lowMeans[i] is the mean gray level of bins first..i, a running weighted average.
                for (int i = first; i < 256; i++) {
                    lowSum += (double)i * histogram[i];
                    lowCount += (double)histogram[i];
                    lowMeans[i] = lowSum / lowCount;
                }

                double[] highMeans = new double[256];
                double highCount = 0.0;
                double highSum = 0.0;
                // highMeans[i - 1] is the mean of bins i..last, so highMeans[t] describes the bins
                // above t, matching the second loop below.
                for (int i = last; i > 0; i--) {
                    highSum += (double)i * histogram[i];
                    highCount += (double)histogram[i];
                    highMeans[i - 1] = highSum / highCount;
                }

                int best = -1;
                double minEntropy = Double.MAX_VALUE;
                // For each candidate t, bins up to t are measured against lowMeans[t] and bins
                // above against highMeans[t]; the membership feeds a binary entropy weighted by
                // the bin count. Memberships within 1e-06 of 0 or 1 are skipped, which keeps the
                // logarithms finite. The t with the smallest total wins.
                for (int t = 0; t < 256; t++) {
                    double entropy = 0.0;
                    for (int i = 0; i <= t; i++) {
                        double membership = 1.0 / (1.0 + constant * Math.abs(i - lowMeans[t]));
                        if (!(membership < 1e-06) && !(membership > 0.999999)) {
                            entropy += histogram[i] * (-membership * Math.log(membership) - (1.0 - membership) * Math.log(1.0 - membership));
                        }
                    }
                    for (int i = t + 1; i < 256; i++) {
                        double membership = 1.0 / (1.0 + constant * Math.abs(i - highMeans[t]));
                        if (!(membership < 1e-06) && !(membership > 0.999999)) {
                            entropy += histogram[i] * (-membership * Math.log(membership) - (1.0 - membership) * Math.log(1.0 - membership));
                        }
                    }
                    if (entropy < minEntropy) {
                        minEntropy = entropy;
                        best = t;
                    }
                }
                threshold = best;
                break;
            }
            case 4: {
                // Smooth until bimodal, then take the midpoint of the two peaks
                int min = -1;
                int max = -1;
                // max ends at the highest non-empty bin and min at the lowest, and the histogram
                // is trimmed to that span.
                for (int i = 0; i < histogram.length; i++) {
                    if (histogram[i] > 0) max = i;
                }
                for (int i = histogram.length - 1; i >= 0; i--) {
                    if (histogram[i] > 0) min = i;
                }
                int length = max - min + 1;
                double[] smoothed = new double[length];
                for (int i = min; i <= max; i++) {
                    smoothed[i - min] = histogram[i];
                }

                int iterations = 0;
                // Each pass replaces every value with the mean of itself and its two neighbours,
                // using the unsmoothed neighbour values held in previous, current and next. The
                // left edge uses 0 as its missing neighbour. For [3, 6, 9] one pass gives [3, 6,
                // 5].
                while (!isBimodal(smoothed)) {
                    double current = 0.0;
                    double next = smoothed[0];
                    for (int i = 0; i < length - 1; i++) {
                        double previous = current;
                        current = next;
                        next = smoothed[i + 1];
                        smoothed[i] = (previous + current + next) / 3.0;
                    }
                    smoothed[length - 1] = (current + next) / 3.0;
                    if (++iterations > 10000) {
                        throw new RuntimeException("Intermodes Threshold not found after 10000 iterations.");
                    }
                }

                // Sums the indices of the two strict peaks; half of the sum is their midpoint.
                // Peaks at 10 and 30 with min 40 give floor(40 / 2) + 40 = 60.
                int peakSum = 0;
                for (int i = 1; i < length - 1; i++) {
                    if (smoothed[i - 1] < smoothed[i] && smoothed[i + 1] < smoothed[i]) {
                        peakSum += i;
                    }
                }
                threshold = (int)Math.floor(peakSum / 2.0) + min;
                break;
            }
            case 5:
                threshold = isodataThreshold(histogram);
                break;
            case 6:
                threshold = meanThreshold(histogram);
                break;
            case 7:
                threshold = maxEntropyThreshold(histogram);
                break;
            case 8:
                threshold = meanIntensityThreshold(histogram);
                break;
            case 9:
                threshold = minErrorThreshold(histogram);
                break;
            case 10:
                threshold = minimumThreshold(histogram);
                break;
            case 11:
                threshold = momentPreservingThreshold(histogram);
                break;
            case 12:
                threshold = otsuThreshold(histogram);
                break;
            case 13:
                threshold = percentileThreshold(histogram);
                break;
            case 14:
                threshold = renyiThreshold(histogram);
                break;
            case 15:
                threshold = shanbhagThreshold(histogram);
                break;
            case 16:
                threshold = triangleThreshold(histogram);
                break;
            case 17:
                threshold = yenThreshold(histogram);
                break;
            default:
                break;
        }

        // Helpers return -1 when no level qualifies; the caller gets 0 instead.
        if (threshold == -1) threshold = 0;
        return threshold;
    }

    /**
     * Starts one past the first non-empty bin from index 1 and moves the level up until it equals
     * the rounded average of the mean below it and the mean above it; the bin at the level itself
     * is in neither side. The mean below uses integer division. Returns -1 if no level up to 254
     * matches.
     */
    private static int isodataThreshold(int[] data) {
        int level = 0;

        for (int i = 1; i < 256; i++) {
            if (data[i] > 0) {
                level = i + 1;
                break;
            }
        }

        // Raise the level until it equals the mean of the averages below and above it
        do {
            int ml = 0;
            int md = 0;
            for (int i = 0; i < level; i++) {
                md += data[i];
                ml += data[i] * i;
            }

            double mh = 0;
            double mdh = 0;
            for (int i = level + 1; i < 256; i++) {
                mdh += (double)data[i];
                mh += (double)data[i] * i;
            }

            if (md > 0 && mdh > 0 && level == (int)Math.round((ml / md + mh / mdh) / 2.0)) return level;
        } while (++level <= 254);

        return -1;
    }

    /**
     * Temporarily zeroes the first and last bins of the caller's array and restores them before
     * each return, so the array is unchanged afterwards. If no two non-empty bins remain between
     * them, the middle index is returned.
     */
    private static int intermodesThreshold(final int[] iData0) {
        final int minimumIndex = 0;
        final int maximumIndex = iData0.length - 1;

        // The extreme bins are ignored and restored before returning
        final int minimumSentinel = iData0[minimumIndex];
        iData0[minimumIndex] = 0;
        final int maximumSentinel = iData0[maximumIndex];
        iData0[maximumIndex] = 0;

        int minimumBoundary = minimumIndex;
        while (iData0[minimumBoundary] == 0 && minimumBoundary < maximumIndex) {
            minimumBoundary++;
        }
        int maximumBoundary = maximumIndex;
        while (iData0[maximumBoundary] == 0 && maximumBoundary > minimumIndex) {
            maximumBoundary--;
        }

        if (minimumBoundary >= maximumBoundary) {
            iData0[minimumIndex] = minimumSentinel;
            iData0[maximumIndex] = maximumSentinel;
            
            return iData0.length / 2;
        }

        // The split starts at the lowest non-empty bin and moves up while split + 1 does not
        // exceed the average of the two side means. With 5 pixels at 10 and 5 at 30 the average
        // stays 20; the split stops at 20 and 20 is returned.
        int minimumIndex2 = minimumBoundary;
        double minimumAverage;
        do {
            double da1 = 0;
            double da2 = 0;
            double db1 = 0;
            double db2 = 0;

            for (int ia = minimumBoundary; ia <= minimumIndex2; ia++) {
                da1 += (double)ia * iData0[ia];
                da2 += iData0[ia];
            }
            for (int ia = minimumIndex2 + 1; ia <= maximumBoundary; ia++) {
                db1 += (double)ia * iData0[ia];
                db2 += iData0[ia];
            }

            minimumAverage = (da1 / da2 + db1 / db2) / 2;
        } while (++minimumIndex2 + 1 <= minimumAverage && minimumIndex2 < maximumBoundary - 1);

        iData0[minimumIndex] = minimumSentinel;
        iData0[maximumIndex] = maximumSentinel;
        
        return (int) Math.round(minimumAverage);
    }

    /**
     * Starts from the mean gray level and repeats: split at the rounded threshold, take the mean
     * of each side, and set the new threshold to (u1 - u2) / (ln u1 - ln u2), rounded away from
     * zero. With u1 10 and u2 30 that is -20 / -1.0986, about 18.2, giving 18. It stops once the
     * change is at most 0.5 and returns the split used in the last round.
     */
    private static int meanThreshold(final int[] iData0) {
        final int numTotal = 256;

        double dimage = 0;
        double sum = 0;

        for (int ii = 0; ii < numTotal; ii++) {
            sum += iData0[ii];
        }

        for (int ih = 1; ih < numTotal; ih++) {
            dimage += (double)ih * iData0[ih];
        }

        double dn = sum;
        double threshold = dimage / dn;

        double ndx;
        int nl;

        do {
            ndx = threshold;

            nl = (int)(threshold + 0.5);

            double av1 = 0;
            double n1 = 0;

            for (int ib = 0; ib <= nl; ib++) {
                av1 += (double)ib * iData0[ib];
                n1 += iData0[ib];
            }

            double u1 = n1 == 0 ? 0.0 : av1 / n1;

            double av2 = 0;
            double n2 = 0;

            for (int ig = nl + 1; ig < numTotal; ig++) {
                av2 += (double)ig * iData0[ig];
                n2 += iData0[ig];
            }
            double u2 = n2 == 0 ? 0.0 : av2 / n2;

            double threshold2 = (u1 - u2) / (Math.log(u1) - Math.log(u2));
            if (threshold2 < -2.220446049250313e-16) {
                threshold = (int)(threshold2 - 0.5);
            } else {
                threshold = (int)(threshold2 + 0.5);
            }
        } while (Math.abs(threshold - ndx) > 0.5);

        return nl;
    }

    /**
     * Normalizes the histogram, builds the cumulative share below each level (p1) and above it
     * (p2), and tries every level between the first with a non-zero p1 and the last with a
     * non-zero p2. The score is the sum of the entropies of both sides, each renormalized by its
     * own share.
     */
    private static int maxEntropyThreshold(final int[] iData0) {
        final int numTotal = 256;

        int ih;
        int ip;
        int it;

        double[] tot_ent = new double[numTotal];

        double[] p1 = new double[numTotal];
        double[] p2 = new double[numTotal];

        double sum = 0;

        for (ih = 0; ih < numTotal; ih++) sum += iData0[ih];

        double[] norm_histo = new double[numTotal];

        for (ih = 0; ih < numTotal; ih++) norm_histo[ih] = iData0[ih] / sum;

        p1[0] = norm_histo[0];
        p2[0] = 1.0 - p1[0];
        for (ih = 1; ih < numTotal; ih++) {
            p1[ih] = p1[ih - 1] + norm_histo[ih];
            p2[ih] = 1.0 - p1[ih];
        }

        int half = 0;
        for (ih = 0; ih < numTotal; ih++) {
            if (!(Math.abs(p1[ih]) < 2.220446049250313e-16)) {
                half = ih;
                break;
            }
        }

        int half2 = numTotal - 1;
        for (ih = numTotal - 1; ih >= half; ih--) {
            if (!(Math.abs(p2[ih]) < 2.220446049250313e-16)) {
                half2 = ih;
                break;
            }
        }

        for (it = half; it <= half2; it++) {
            double ent1 = 0;
            for (ip = 0; ip <= it; ip++) {
                if (iData0[ip] != 0) ent1 -= (norm_histo[ip] / p1[it]) * Math.log(norm_histo[ip] / p1[it]);
            }
            double ent2 = 0;
            for (ip = it + 1; ip < numTotal; ip++) {
                if (iData0[ip] != 0) ent2 -= (norm_histo[ip] / p2[it]) * Math.log(norm_histo[ip] / p2[it]);
            }
            tot_ent[it] = ent1 + ent2;
        }

        int max_ent = -1;
        // Double.MIN_VALUE is the smallest positive double, so a level is chosen only if its
        // entropy is positive; otherwise -1 comes back and computeThreshold turns it into 0.
        double max = Double.MIN_VALUE;
        for (it = half; it <= half2; it++) {
            if (max < tot_ent[it]) {
                max = tot_ent[it];
                max_ent = it;
            }
        }

        return max_ent;
    }

    /**
     * Floor of the mean gray level: 2 pixels at 10 and 2 at 13 give 11.5, so 11. An empty
     * histogram gives NaN, which the int cast turns into 0.
     */
    private static int meanIntensityThreshold(final int[] iData0) {
        final int numTotal = 256;

        double numerator = 0;
        double denominator = 0;

        for (int iBin = 0; iBin < numTotal; iBin++) {
            denominator += iData0[iBin];
            numerator += (double)iBin * iData0[iBin];
        }
        double meanIntensity = numerator / denominator;

        return (int)Math.floor(meanIntensity);
    }

    /**
     * Repeats from the mean level until the threshold stops changing. Each round computes the
     * share, mean and variance of both sides of the current split and takes the floor of a root of
     * the quadratic built from them. It throws when the discriminant is negative or the root is
     * NaN, so callers of computeThreshold see a RuntimeException instead of a level.
     */
    private static int minErrorThreshold(final int[] iData0) {
        // Starts from the mean intensity
        int tnew = meanIntensityThreshold(iData0);
        int told = -2;

        while (tnew != told) {
            told = tnew;
            double u1 = (cumulativeMoment(iData0, told)) / cumulativeCount(iData0, told);
            double u2 = (cumulativeMoment(iData0, iData0.length - 1) - cumulativeMoment(iData0, told)) / (cumulativeCount(iData0, iData0.length - 1) - cumulativeCount(iData0, told));
            double P1 = cumulativeCount(iData0, told) / cumulativeCount(iData0, iData0.length - 1);
            double P2 = (cumulativeCount(iData0, iData0.length - 1) - cumulativeCount(iData0, told)) / cumulativeCount(iData0, iData0.length - 1);
            double Sigma1 = ((cumulativeSquaredMoment(iData0, told)) / cumulativeCount(iData0, told)) - (u1 * u1);
            double Sigma2 = ((cumulativeSquaredMoment(iData0, iData0.length - 1) - cumulativeSquaredMoment(iData0, told)) / (cumulativeCount(iData0, iData0.length - 1) - cumulativeCount(iData0, told))) - (u2 * u2);
            double u02;

            // Coefficients of the quadratic whose root is the new threshold
            double A = 1 / Sigma1 - 1 / Sigma2;
            double B = u1 / Sigma1 - u2 / Sigma2;
            double C = u1 * u1 / Sigma1 - u2 * u2 / Sigma2
                    + Math.log10((Sigma1 * (P2 * P2)) / (Sigma2 * (P1 * P1)));
            double D = (B * B) - (A * C);

            if (D < 0) throw new RuntimeException("MinError(I): not converging.");

            if (Double.isNaN(u02 = (B + Math.sqrt(D)) / A)) throw new RuntimeException("MinError(I): NaN, not converging.");

            tnew = (int)Math.floor(u02);
        }

        return tnew;
    }

    /**
     * Sum of bins 0..iOff, with iOff clamped to the last index; a negative iOff gives 0.
     */
    private static double cumulativeCount(final int[] iData0, int iOff) {
        if (iOff >= iData0.length) iOff = iData0.length - 1;
        double count = 0;
        for (int iBin = 0; iBin <= iOff; iBin++) {
            count += iData0[iBin];
        }
        return count;
    }

    /**
     * Sum of bin index times count over 0..iOff, clamped like cumulativeCount.
     */
    private static double cumulativeMoment(final int[] iData0, int iOff) {
        if (iOff >= iData0.length) iOff = iData0.length - 1;
        double moment = 0;
        for (int iBin = 0; iBin <= iOff; iBin++) {
            moment += iBin * iData0[iBin];
        }
        return moment;
    }

    /**
     * Sum of squared index times count over 0..iOff, clamped like cumulativeCount.
     */
    private static double cumulativeSquaredMoment(final int[] iData0, int iOff) {
        if (iOff >= iData0.length) iOff = iData0.length - 1;
        double sm = 0;
        for (int iBin = 0; iBin <= iOff; iBin++) {
            sm += (double)iBin * iBin * iData0[iBin];
        }
        return sm;
    }

    /**
     * Smooths a copy of the first 256 bins, writing each pass into pnew so every mean uses the
     * previous pass's values, until exactly two strict peaks remain. The answer is the first level
     * whose left neighbour is higher and right neighbour is not lower; -1 if none. More than 10000
     * passes throws.
     */
    private static int minimumThreshold(final int[] iData0) {
        final int maximumIterationCount = 10000;

        double[] mode = new double[256];
        for (int ii = 0; ii < 256; ii++) mode[ii] = iData0[ii];

        int iterationCount = 0;
        double[] pnew = new double[256];
        // Smooth the histogram until it has exactly two peaks
        while (!isBimodal(mode)) {
            for (int ih = 1; ih < 255; ih++) {
                pnew[ih] = (mode[ih - 1] + mode[ih] + mode[ih + 1]) / 3;
            }

            pnew[0] = (mode[0] + mode[1]) / 3;
            pnew[255] = (mode[254] + mode[255]) / 3;
            System.arraycopy(pnew, 0, mode, 0, 256);

            iterationCount++;
            if (iterationCount > maximumIterationCount) {
                throw new RuntimeException("Minimum: threshold not found after " + maximumIterationCount + " iterations.");
            }
        }

        int maximumPosition = -1;

        for (int threshold = 1; threshold < 255; threshold++) {
            if (mode[threshold - 1] > mode[threshold] && mode[threshold + 1] >= mode[threshold]) {
                maximumPosition = threshold;

                break;
            }
        }

        return maximumPosition;
    }

    /**
     * Counts strict local maxima among the inner bins and returns false as soon as a third
     * appears. Flat tops do not count: [0, 5, 5, 0] has no strict peak and is not bimodal.
     */
    private static boolean isBimodal(double[] mode) {
        final int maximumMode = mode.length;
        int localityCount = 0;

        for (int bin = 1; bin < maximumMode - 1; bin++) {
            if (mode[bin - 1] < mode[bin] && mode[bin + 1] < mode[bin]) {
                localityCount++;
                if (localityCount > 2) return false;
            }
        }

        return (localityCount == 2);
    }

    /**
     * Computes the first three moments of the normalized histogram, solves for two levels z0 and
     * z1 that keep them, and derives the share of pixels that belongs below the threshold. The
     * result is the first bin where the running share exceeds that value, or -1 if none does.
     */
    private static int momentPreservingThreshold(final int[] iData0) {
        final int numberOfBins = 256;
        double total = 0;
        double m0 = 1.0; // zeroth moment
        double m1 = 0.0; // first moment
        double m2 = 0.0; // second moment
        double m3 = 0.0; // third moment
        double cd, c0, c1, z0, z1;
        int threshold = -1;
        double[] histo = new double[numberOfBins];

        for (int ii = 0; ii < numberOfBins; ii++) total += iData0[ii];

        // normalized histogram
        for (int ii = 0; ii < numberOfBins; ii++) histo[ii] = iData0[ii] / total;

        for (int ih = 0; ih < numberOfBins; ih++) {
            double bin = ih;
            m1 += bin * histo[ih];
            m2 += bin * bin * histo[ih];
            m3 += bin * bin * bin * histo[ih];
        }

        cd = m0 * m2 - m1 * m1;
        c0 = (-m2 * m2 + m1 * m3) / cd;
        c1 = (m0 * -m3 + m2 * m1) / cd;
        z0 = 0.5 * (-c1 - Math.sqrt(c1 * c1 - 4.0 * c0));
        z1 = 0.5 * (-c1 + Math.sqrt(c1 * c1 - 4.0 * c0));
        // fraction of the pixels below the threshold
        double ave = (z1 - m1) / (z1 - z0);
        double tsum = 0;
        for (int it = 0; it < numberOfBins; it++) {
            tsum += histo[it];
            if (tsum > ave) {
                threshold = it;
                break;
            }
        }

        return threshold;
    }

    /**
     * For each level k from 1 to 254 the background holds bins 0..k, and the score is the squared
     * mean difference term divided by the product of both class weights; a zero product scores 0.
     * The test uses >=, so ties go to the higher k, and because the first score is at least 0, the
     * result is always between 1 and 254.
     */
    private static int otsuThreshold(int[] data) {
        double total = 0;
        double sum = 0;
        for (int i = 0; i < 256.0; i++) {
            sum += (double) i * data[i];
            total += (double) data[i];
        }

        double sumBackground = 0;
        double weightBackground = data[0];
        double maxBetween = 0;
        int threshold = 0;
        // Pick the level with the largest between-class variance
        for (int k = 1; k < 255.0; k++) {
            sumBackground += (double) k * data[k];
            weightBackground += (double) data[k];

            double denominator = weightBackground * (total - weightBackground);
            double between;
            if (denominator != 0) {
                double numerator = weightBackground / total * sum - sumBackground;
                between = numerator * numerator / denominator;
            } else {
                between = 0;
            }

            if (between >= maxBetween) {
                maxBetween = between;
                threshold = k;
            }
        }
        return threshold;
    }

    /**
     * Picks the bin whose cumulative share is closest to half. With counts 1, 1, 1, 1 in bins 0..3
     * the shares are 0.25, 0.5, 0.75, 1, so bin 1 is chosen. Strict < keeps the lowest bin on
     * ties; an empty histogram yields NaN distances and -1.
     */
    private static int percentileThreshold(final int[] iData0) {
        int threshold = -1;

        // Fraction of the pixels that should fall below the threshold
        double ptile = 0.5;

        double[] p;
        p = new double[256];

        for (int ih = 0; ih < 256; ih++) {
            p[ih] = 0;
        }

        double total = cumulativeSum(iData0, 255);
        double temp = 1.0;
        for (int ih = 0; ih < 256; ih++) {
            p[ih] = Math.abs((cumulativeSum(iData0, ih) / total) - ptile);
            if (p[ih] < temp) {
                temp = p[ih];
                threshold = ih;
            }
        }

        return threshold;
    }

    /**
     * Sum of bins 0..iOff without clamping, so iOff must be below the array length.
     */
    private static double cumulativeSum(final int[] iData0, final int iOff) {
        double cs = 0;
        for (int iBin = 0; iBin <= iOff; iBin++) {
            cs += iData0[iBin];
        }
        return cs;
    }

    /**
     * Computes three levels over the same range: the maximum-entropy level, one maximizing the log
     * of the product of square-root sums, and one maximizing minus the log of the product of
     * squared sums. They are sorted and blended with weights chosen by how close they lie to each
     * other.
     */
    private static int renyiThreshold(final int[] iData0) {
        final int numTotal = 256;

        int ih, it;

        int threshold;

        double[] norm_histo = new double[numTotal];
        double[] p1 = new double[numTotal];
        double[] p2 = new double[numTotal];

        double total = 0;
        for (ih = 0; ih < numTotal; ih++) {
            total += iData0[ih];
        }

        for (ih = 0; ih < numTotal; ih++) {
            norm_histo[ih] = iData0[ih] / total;
        }

        p1[0] = norm_histo[0];
        p2[0] = 1.0 - p1[0];
        for (ih = 1; ih < numTotal; ih++) {
            p1[ih] = p1[ih - 1] + norm_histo[ih];
            p2[ih] = 1.0 - p1[ih];
        }

        int half = 0;
        for (ih = 0; ih < numTotal; ih++) {
            if (!(Math.abs(p1[ih]) < 2.220446049250313e-16)) {
                half = ih;
                break;
            }
        }

        int half2 = numTotal - 1;
        for (ih = numTotal - 1; ih >= half; ih--) {
            if (!(Math.abs(p2[ih]) < 2.220446049250313e-16)) {
                half2 = ih;
                break;
            }
        }

        // Maximum Entropy Thresholding - BEGIN
        double[] tot_ent = new double[numTotal]; //  total entropy

        for (it = half; it <= half2; it++) {
            double ent1 = 0;
            for (ih = 0; ih <= it; ih++) {
                if (iData0[ih] != 0) {
                    ent1 -= (norm_histo[ih] / p1[it]) * Math.log(norm_histo[ih] / p1[it]);
                }
            }
            double ent2 = 0;
            for (ih = it + 1; ih < numTotal; ih++) {
                if (iData0[ih] != 0) {
                    ent2 -= (norm_histo[ih] / p2[it]) * Math.log(norm_histo[ih] / p2[it]);
                }
            }
            tot_ent[it] = ent1 + ent2;
        }

        double max = 0;
        int max_ent = 0;
        for (it = half; it <= half2; it++) {
            if (max < tot_ent[it]) {
                max = tot_ent[it];
                max_ent = it;
            }
        }

        int athreshold = max_ent;

        // Maximum Entropy Thresholding - END
        max = 0;
        int max_ind = 0;
        for (it = half; it <= half2; it++) {
            double omega = 0;
            for (ih = 0; ih <= it; ih++) {
                omega += Math.sqrt(norm_histo[ih] / p1[it]);
            }

            double betha = 0;
            for (ih = it + 1; ih < numTotal; ih++) {
                betha += Math.sqrt(norm_histo[ih] / p2[it]);
            }

            double term = omega * betha;
            if (term > 0) term = Math.log(omega * betha);
            else term = 0.0;
            double alpha = 2 * (term);

            if (alpha > max) {
                max = alpha;
                max_ind = it;
            }
        }

        int bhthreshold = max_ind;

        max = 0;
        max_ind = 0;
        for (it = half; it <= half2; it++) {
            double beta = 0;
            for (ih = 0; ih <= it; ih++) {
                beta += (norm_histo[ih] * norm_histo[ih] / (p1[it] * p1[it]));
            }
            double gamma = 0;
            for (ih = it + 1; ih < numTotal; ih++) {
                gamma += (norm_histo[ih] * norm_histo[ih] / (p2[it] * p2[it]));
            }


            double term = beta * gamma;
            if (term > 0) {
                term = Math.log(beta * gamma);
            } else {
                term = 0.0;
            }
            double alpha1 = -1 * (term);
            if (alpha1 > max) {
                max = alpha1;
                max_ind = it;
            }

        }

        int riThreshold = max_ind;

        int[] ient = new int[3];
        ient[0] = athreshold;
        ient[1] = bhthreshold;
        ient[2] = riThreshold;

        // Sort so that ient[1] <= ient[0] <= ient[2]
        int temp;
        if (ient[0] < ient[1]) {
            temp = ient[0];
            ient[0] = ient[1];
            ient[1] = temp;
        }
        if (ient[2] < ient[0]) {
            temp = ient[0];
            ient[0] = ient[2];
            ient[2] = temp;
        }
        if (ient[0] < ient[1]) {
            temp = ient[0];
            ient[0] = ient[1];
            ient[1] = temp;
        }

        int bin1;
        int bin2;
        int bin3;
        // Gaps of at most 5 count as close. With sorted values 100, 103 and 120 the lower pair is
        // close and the upper gap is not, so the weights are 0, 1 and 3.
        if (Math.abs(ient[1] - ient[0]) <= 5) {
            if (Math.abs(ient[0] - ient[2]) > 5) {
                bin1 = 0;
                bin2 = 1;
                bin3 = 3;
            } else {
                bin1 = 1;
                bin2 = 2;
                bin3 = 1;
            }
        } else {
            if (Math.abs(ient[0] - ient[2]) <= 5) {
                bin1 = 3;
                bin2 = 1;
                bin3 = 0;
            } else {
                bin1 = 1;
                bin2 = 2;
                bin3 = 1;
            }
        }

        // Weighted combination of the three thresholds
        double rel = p1[ient[2]] - p1[ient[1]];
        double filtered_thr = ient[1] * (p1[ient[1]] + rel * 0.25 * bin1) + 0.25 * ient[0] * rel * bin2 + ient[2] * (p2[ient[2]] + rel * 0.25 * bin3);
        threshold = (int) filtered_thr;

        return threshold;
    }

    /**
     * For each level between the first non-zero share below and the last non-zero share above,
     * builds one score for the bins below and one for the bins above from log terms of the
     * cumulative shares, and keeps the level where their absolute difference is smallest. Returns
     * -1 if no score is below Double.MAX_VALUE.
     */
    private static int shanbhagThreshold(final int[] iData0) {
        final int numBins = 256;

        int threshold = -1;
        int ih, it;

        double[] norm_histo = new double[numBins];
        double[] P1 = new double[numBins];
        double[] P2 = new double[numBins];

        double total = 0;
        for (ih = 0; ih < numBins; ih++) {
            total += iData0[ih];
        }

        for (ih = 0; ih < numBins; ih++) {
            norm_histo[ih] = iData0[ih] / total;
        }

        P1[0] = norm_histo[0];
        P2[0] = 1.0 - P1[0];
        for (ih = 1; ih < numBins; ih++) {
            P1[ih] = P1[ih - 1] + norm_histo[ih];
            P2[ih] = 1.0 - P1[ih];
        }

        int first_bin = 0;
        for (ih = 0; ih < numBins; ih++) {
            if (!(Math.abs(P1[ih]) < 2.220446049250313e-16)) {
                first_bin = ih;
                break;
            }
        }

        int last_bin = numBins - 1;
        for (ih = numBins - 1; ih >= first_bin; ih--) {
            if (!(Math.abs(P2[ih]) < 2.220446049250313e-16)) {
                last_bin = ih;
                break;
            }
        }
        // Find the threshold that minimizes the difference of the two entropies
        double min_ent = Double.MAX_VALUE;
        double ent_back;  // entropy of the background pixels at a given threshold
        double ent_obj;   // entropy of the object pixels at a given threshold

        for (it = first_bin; it <= last_bin; it++) {
            ent_back = 0;
            double term = 0.5 / P1[it];
            for (ih = 1; ih <= it; ih++) {
                ent_back -= norm_histo[ih] * Math.log(1.0 - term * P1[ih - 1]);
            }
            ent_back *= term;
            ent_obj = 0;
            double term_obj = 0.5 / P2[it];

            for (ih = it + 1; ih < numBins; ih++) {
                ent_obj -= norm_histo[ih] * Math.log(1.0 - term_obj * P2[ih]);
            }
            double tot_ent = Math.abs(ent_back - ent_obj * term_obj);

            if (tot_ent < min_ent) {
                min_ent = tot_ent;
                threshold = it;
            }
        }
        return threshold;
    }

    /**
     * Draws a line from the far foot of the histogram to its highest bin and returns the level,
     * one bin below, that lies farthest from that line. The feet are taken one bin outside the
     * first and last non-empty bins.
     */
    private static int triangleThreshold(int[] data) {
        int minIndex = 0;
        int maxValue = 0;
        int peakIndex = 0;
        int maxIndex = 0;

        for (int i = 0; i < data.length; i++) {
            if (data[i] > 0) {
                minIndex = i;
                break;
            }
        }
        // the line starts one bin before the first non-empty bin
        if (minIndex > 0) minIndex--;

        for (int i = 255; i > 0; i--) {
            if (data[i] > 0) {
                maxIndex = i;
                break;
            }
        }
        if (maxIndex < 255) maxIndex++;

        for (int i = 0; i < 256; i++) {
            if (data[i] > maxValue) {
                peakIndex = i;
                maxValue = data[i];
            }
        }

        boolean inverted = false;
        // Mirrors the caller's array in place when the peak is nearer the low end. With minIndex
        // 10, peak 50 and maxIndex 200, 40 < 150, so after mirroring minIndex is 55 and the peak
        // is 205. The array is mirrored back before returning.
        if (peakIndex - minIndex < maxIndex - peakIndex) {
            // mirror the histogram so that the longer side lies left of the peak
            inverted = true;
            int j = 255;
            for (int i = 0; i < j; i++, j--) {
                int swap = data[i];
                data[i] = data[j];
                data[j] = swap;
            }
            minIndex = 255 - maxIndex;
            peakIndex = 255 - peakIndex;
        }

        if (minIndex == peakIndex) return minIndex;

        // unit normal of the line from the lowest point to the peak
        double nx = data[peakIndex];
        double ny = minIndex - peakIndex;
        double length = Math.sqrt(nx * nx + ny * ny);
        nx /= length;
        ny /= length;
        double offset = nx * minIndex + ny * data[minIndex];

        int split = minIndex;
        double splitDistance = 0.0;
        for (int i = minIndex + 1; i <= peakIndex; i++) {
            double distance = nx * i + ny * data[i] - offset;
            if (distance > splitDistance) {
                split = i;
                splitDistance = distance;
            }
        }
        split--;

        if (inverted) {
            // restore the original order
            int j = 255;
            for (int i = 0; i < j; i++, j--) {
                int swap = data[i];
                data[i] = data[j];
                data[j] = swap;
            }
            // Maps the level from the mirrored scale back to the original one.
            return 255 - split;
        }

        return split;
    }

    /**
     * Scores each level by minus the log of the product of the cumulative squared shares below and
     * above, plus twice the log of p * (1 - p), where p is the share at or below the level; terms
     * that would be a log of 0 count as 0.
     */
    private static int yenThreshold(final int[] histogram) {
        final int numTotal = 256;
        double num_pixels = 0;

        int ih, it;

        double[] norm_histo = new double[numTotal];
        double[] P1 = new double[numTotal];
        double[] P1_sq = new double[numTotal];
        double[] P2_sq = new double[numTotal];

        for (ih = 0; ih < numTotal; ih++) {
            num_pixels += histogram[ih];
        }

        // probability of each gray level
        for (ih = 0; ih < numTotal; ih++) {
            norm_histo[ih] = histogram[ih] / num_pixels;
        }

        // cumulative normalized histogram
        P1[0] = norm_histo[0];
        for (ih = 1; ih < numTotal; ih++) {
            P1[ih] = P1[ih - 1] + norm_histo[ih];
        }

        // cumulative squared values
        P1_sq[0] = norm_histo[0] * norm_histo[0];
        for (ih = 1; ih < numTotal; ih++) {
            P1_sq[ih] = P1_sq[ih - 1] + norm_histo[ih] * norm_histo[ih];
        }

        P2_sq[numTotal - 1] = 0.0;
        for (ih = numTotal - 2; ih >= 0; ih--) {
            P2_sq[ih] = P2_sq[ih + 1] + norm_histo[ih + 1] * norm_histo[ih + 1];
        }

        // find the threshold that maximizes the criterion
        double max_crit = Double.MIN_VALUE;
        int threshold = -1;
        double crit;
        for (it = 0; it < numTotal; it++) {
            double term = (P1_sq[it] * P2_sq[it]);
            if (term > 0) term = -1 * Math.log(P1_sq[it] * P2_sq[it]);
            else term = 0;
            crit = term + 2 * (P1[it] * (1.0 - P1[it]) > 0.0 ? Math.log(P1[it] * (1.0 - P1[it])) : 0.0);
            if (crit > max_crit) {
                max_crit = crit;
                threshold = it;
            }
        }

        return threshold;
    }

    /**
     * Tries ReflectiveInstanceInvoker first and falls back to ReflectiveStaticInvoker when its
     * constructor throws; when both fail the caller gets a ClassNotFoundException.
     */
    public static Converter createTextNormalizer() throws ClassNotFoundException {
        try {
            return new ReflectiveInstanceInvoker();
        } catch (Exception e) {
        }

        try {
            return new ReflectiveStaticInvoker();
        } catch (Exception e) {
        }

        throw new ClassNotFoundException("Text normalizer not found");
    }
    
    /**
     * Returns the first public method named "normalize" that java.text.Normalizer reports, or
     * null. getMethods gives no fixed order, so the first match is taken.
     */
    public static Method findNormalizeMethod() throws ClassNotFoundException {
        Class klass = Class.forName("java.text.Normalizer");
        Method[] methods = klass.getMethods();
        
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("normalize")) return methods[i];
        }
        
        return null;
    }
    
    /**
     * Reads the static NFD constant of Normalizer.Form by reflection; get(null) works because the
     * field is static. Returns null if no field has that name.
     */
    public static Object findNfdForm() throws ClassNotFoundException, IllegalAccessException {
        Class klass = Class.forName("java.text.Normalizer$Form");
        Field[] fields = klass.getDeclaredFields();
        Object nfd = null;
        
        for (Field field : fields) {
            if (field.getName().equals("NFD")) {
                nfd = field.get(null);
            }
        }
        
        return nfd;
    }
    
    /**
     * Looks for a public method named "decompose" with exactly three parameters; a missing class
     * raises ClassNotFoundException and a missing method gives null.
     */
    public static Method findDecomposeMethod() throws ClassNotFoundException {
        Class klass = Class.forName("sun.text.Normalizer");
        Method[] methods = klass.getMethods();
        
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("decompose") && methods[i].getGenericParameterTypes().length == 3) return methods[i];
        }
        
        return null;
    }

    /**
     * Runs the fetcher on its own thread, waits at most maxWait milliseconds for it, then
     * interrupts it. The result is length[0], which starts at -1 and stays -1 unless the fetcher
     * changes it. An error stored by the fetcher, or an invalid URL, is rethrown unchanged through
     * rethrow without being declared.
     */
    public static int fetchWithTimeout(String url, int maxWait) {
        try {
            URL parsed = new URL(url);
            int[] length = new int[] { -1, maxWait };
            ContentLengthFetcher fetcher = new ContentLengthFetcher(parsed, length);

            try {
                fetcher.start();
                try {
                    // Thread.join(0) waits without limit, so a maxWait of 0 blocks until the
                    // fetcher ends.
                    fetcher.join(maxWait);
                } catch (Exception exc) {

                }
            } finally {
                try {
                    fetcher.interrupt();
                } catch (Exception exc) { }
            }

            if (fetcher.error != null) throw fetcher.error;

            return length[0];
        } catch (Throwable exc) {
            throw rethrow(exc);
        }
    }

    public static void setMaximizeBox(org.eclipse.swt.widgets.Control window, boolean maximize) {
        // WS_MAXIMIZEBOX was switched in the Win32 window style; SWT takes the maximize box
        // (SWT.MAX) only when a shell is created and cannot change it later, so nothing is done.
    }

    /**
     * True exactly when AppContext.onlineDatabase is set; the four predicates after it test the
     * same field and return the same value.
     */
    public static boolean isEnabledMode() {
        if (AppContext.onlineDatabase != null) return true;
        return false;
    }

    public static boolean isSecondaryMode() {
        if (AppContext.onlineDatabase != null) return true;
        return false;
    }

    public static boolean isServerBacked() {
        if (AppContext.onlineDatabase != null) return true;
        return false;
    }

    public static boolean isConnected() {
        if (AppContext.onlineDatabase != null) return true;
        return false;
    }

    public static boolean hasActiveSession() {
        if (AppContext.onlineDatabase != null) return true;
        return false;
    }

    /**
     * Online with a remote source this returns its getCars() connection; online without one it
     * builds a PropertiesConnection over an empty Properties array; offline it returns
     * AppContext.database. A failure while building the PropertiesConnection is wrapped in a
     * RuntimeException.
     */
    public static ConnectionWrapper getCurrentConnection() {
        if (AppContext.onlineDatabase != null) {
            if (AppContext.remoteSource != null) {
                return AppContext.remoteSource.getCars();
            }
            try {
                ArrayList<Properties> list = new ArrayList<>();
                return new PropertiesConnection(list.toArray(new Properties[0]));
            } catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        } else {
            return AppContext.database;
        }
    }

    public static ConnectionWrapper getDefaultConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.database;
    }

    /**
     * Offline, this returns AppContext.addressDatabase instead of AppContext.database;
     * nextAddressId uses it for both its generator and its lookup.
     */
    public static ConnectionWrapper getPrimaryConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.addressDatabase;
    }

    /**
     * Same choice as getCurrentConnection, but the remote source supplies getUsers().
     */
    public static ConnectionWrapper getSecondaryConnection() {
        if (AppContext.onlineDatabase != null) {
            if (AppContext.remoteSource != null) {
                return AppContext.remoteSource.getUsers();
            }
            try {
                ArrayList<Properties> list = new ArrayList<>();
                return new PropertiesConnection(list.toArray(new Properties[0]));
            } catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        } else {
            return AppContext.database;
        }
    }

    public static ConnectionWrapper getConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.database;
    }

    /**
     * This and the following name functions return the online schema's name when
     * AppContext.onlineDatabase is set and the offline name otherwise; callers paste the result
     * straight into SQL text.
     */
    public static String vehicleTable() {
        if (AppContext.onlineDatabase != null) return "ID_CAR";
        return "VOZIDLO";
    }

    public static String personTable() {
        if (AppContext.onlineDatabase != null) return "TBL_LIDE";
        return "LIDE";
    }

    public static String addressTable() {
        if (AppContext.onlineDatabase != null) return "TBL_ADRESY";
        return "ADRESA";
    }

    public static String insurerTable() {
        if (AppContext.onlineDatabase != null) return "TBL_POJISTOVNY";
        return "POJISTOVNA";
    }

    /**
     * Online, the price table and the insurer table share one name.
     */
    public static String insurerPriceTable() {
        if (AppContext.onlineDatabase != null) return "TBL_POJISTOVNY";
        return "POJISTOVNA_CENY";
    }

    public static String costCentreTable() {
        if (AppContext.onlineDatabase != null) return "TBL_NAKLSTREDISKA";
        return "NAKL_STREDISKO";
    }

    /**
     * The online query renames FIRSTNAME, SURNAME and the other columns to the offline LIDE column
     * names and fills every other offline column with an empty string, 0 or NULL, so rows from
     * both branches have the same column names.
     */
    public static String personQuery() {
        if (AppContext.onlineDatabase != null) return "SELECT id_number, FIRSTNAME as JMENO, SURNAME as PRIJMENI, oblast, 3 as TYP, '' as CIZINEC, '' as POJISTOVNA_ID, '' as DIAGNOZA, '' as DIAGNOZA_2, '' as DIAGNOZA_3, '' as ADRESA, 0 as ADRESA_ID, 0 as ADRESA_ULICE_ID, 0 as ADRESA_COBCE_ID, 0 as ADRESA_OBEC_ID, '' as ADRESA_PSC, '' as ADRESA_ULICE, '' as ADRESA_COBCE, '' as ADRESA_OBEC, '' as ADRESA_POPISNE, '' as ADRESA_ORIENTACNI, NULL as ADRESA_X, NULL as ADRESA_Y,  '' as PHONE FROM ID_USERS WHERE (ROLE = 2)";
        return "SELECT * FROM LIDE WHERE (TYP = 3)";
    }

    public static String insurerQuery() {
        return insurerQueryForDate(-1, -1);
    }

    /**
     * Online, the date arguments are ignored and OID is returned as NULL. Offline, a year above
     * 2000 adds a validity filter for the first day of that month; month is zero-based, so month 0
     * is written as month 1 in the day.month.year string. insurerQuery passes -1, so it never
     * filters.
     */
    public static String insurerQueryForDate(int year, int month) {
        if (AppContext.onlineDatabase != null) return "SELECT *, NULL as OID FROM TBL_POJISTOVNY WHERE (1 = 1)";
        String result = "SELECT POJISTOVNA.*, OID, CENA_BODU, CENA_BODU2, PLATNOST_OD, PLATNOST_DO FROM POJISTOVNA, POJISTOVNA_CENY WHERE (POJISTOVNA.ID = POJISTOVNA_CENY.POJISTOVNA_ID) AND (ODBORNOST = '')";

        if (year > 2000) {
            String date = "1." + (month + 1) + "." + year;
            result += " AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO)";
        }

        return result;
    }

    public static String personIdColumn() {
        if (AppContext.onlineDatabase != null) return "id_number";
        return "ID";
    }

    public static String oidColumn() {
        if (AppContext.onlineDatabase != null) return "ID";
        return "OID";
    }

    public static String primaryKeyColumn() {
        if (AppContext.onlineDatabase != null) return "ID";
        return "SPZ";
    }

    /**
     * Offline, takes generator values one by one until the address table has no row with that ID;
     * a failing lookup leaves existing null and ends the loop. Online, reads ADR_LAST_ID from
     * ID_INFO and adds 1, or, when the row is missing, inserts it with '1' and uses 1. An
     * exception in that read is ignored and id keeps its value so far, 0, which the UPDATE then
     * stores.
     */
    public static int nextAddressId() throws SQLException {
        int id = 0;
        Statement stmt = getPrimaryConnection().createStatement();

        try {
            if (AppContext.onlineDatabase == null) {
                // Take generator values until one is not used yet
                do {
                    ResultSet num = stmt.executeQuery("SELECT GEN_ID(gen_adresa_id,1) AS NEW_ID FROM RDB$DATABASE;");

                    num.next();
                    id = Integer.parseInt(num.getString("NEW_ID"));
                    num.close();

                    String existing = null;
                    try {
                        existing = getPrimaryConnection().queryString("SELECT ID FROM " + addressTable() + " WHERE ID = " + id, null);
                    } catch (Exception exc) {

                    }

                    if (existing == null) break;
                } while (true);
            } else {
                try {
                    ResultSet num;
                    if ((num = stmt.executeQuery("SELECT VAL FROM ID_INFO WHERE ID = 'ADR_LAST_ID';")).next()) {
                        id = num.getInt("VAL");
                        id += 1;
                        num.close();
                    } else {
                        id += 1;

                        num.close();

                        stmt.execute("INSERT INTO ID_INFO (ID, VAL) VALUES ('ADR_LAST_ID', '1')");
                    }
                } catch (Exception exc) { }

                stmt.execute("UPDATE ID_INFO SET VAL='" + id + "' WHERE ID = 'ADR_LAST_ID';");
            }
        } finally {
            try {
                // The Statement is closed on every path; the ResultSets above are closed
                // explicitly only on the paths that reach their close calls.
                stmt.close();
            } catch (Exception exc) {

            }
        }

        return id;
    }

    /**
     * Same scheme as nextAddressId with the counter NS_LAST_ID online, but offline it takes one
     * generator value without checking whether it is already used.
     */
    public static int nextCostCentreId() throws SQLException {
        int id = 0;
        Statement stmt = getConnection().createStatement();

        try {
            if (AppContext.onlineDatabase != null) {
                try {
                    ResultSet num;
                    if ((num = stmt.executeQuery("SELECT VAL FROM ID_INFO WHERE ID = 'NS_LAST_ID';")).next()) {
                        id = num.getInt("VAL");
                        id += 1;
                        num.close();
                    } else {
                        id += 1;
                        num.close();
                        stmt.execute("INSERT INTO ID_INFO (ID, VAL) VALUES ('NS_LAST_ID', '1')");
                    }
                } catch (Exception exc) { }
                stmt.execute("UPDATE ID_INFO SET VAL='" + id + "' WHERE ID = 'NS_LAST_ID';");
            } else {
                ResultSet num = stmt.executeQuery("SELECT GEN_ID(gen_nakl_stredisko_id,1) AS NEW_ID FROM RDB$DATABASE;");
                num.next();
                id = Integer.parseInt(num.getString("NEW_ID"));
                num.close();
            }
        } finally {
            try {
                stmt.close();
            } catch (Exception exc) {

            }
        }

        return id;
    }

    public static ConnectionWrapper getDiagnosisConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.database;
    }

    public static String diagnosisTable() {
        if (AppContext.onlineDatabase != null) return "TBL_DIAGNOZY";
        return "DIAGNOZA";
    }

    public static String diagnosisIdColumn() {
        if (AppContext.onlineDatabase != null) return "ID";
        return "OID";
    }

    /**
     * Online, OID becomes ID and ID becomes CODE, matched without regard to case; each name is
     * mapped once, so "OID" ends as "ID", not "CODE". Offline every name is returned unchanged.
     */
    public static String mapDiagnosisColumn(String column) {
        if (AppContext.onlineDatabase != null) {
            if (column.equalsIgnoreCase("OID")) {
                return "ID";
            }
            if (column.equalsIgnoreCase("ID")) {
                return "CODE";
            }
        }
        return column;
    }

    /**
     * Online the new ID is MAX(ID) + 1; for an empty table MAX is SQL NULL, getInt reads it as 0,
     * and the result is 1. Errors in that query are ignored and leave 0. Offline it takes one
     * generator value.
     */
    public static int nextDiagnosisId() throws SQLException {
        int id = 0;
        Statement stmt = getDiagnosisConnection().createStatement();

        try {
            if (AppContext.onlineDatabase != null) {
                try {
                    ResultSet num;
                    if ((num = stmt.executeQuery("SELECT MAX(ID) as VAL FROM " + diagnosisTable())).next()) {
                        id = num.getInt("VAL");
                        id += 1;
                        num.close();
                    }
                } catch (Exception exc) { }
            } else {
                ResultSet num = stmt.executeQuery("SELECT GEN_ID(gen_diagnoza_id,1) AS NEW_ID FROM RDB$DATABASE;");
                num.next();
                id = Integer.parseInt(num.getString("NEW_ID"));
                num.close();
            }
        } finally {
            try {
                stmt.close();
            } catch (Exception exc) {

            }
        }

        return id;
    }

    public static ConnectionWrapper getSpecialtyConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.database;
    }

    public static String specialtyTable() {
        if (AppContext.onlineDatabase != null) return "TBL_ODBORNOSTI";
        return "ODBORNOST";
    }

    public static String specialtyIdColumn() {
        if (AppContext.onlineDatabase != null) return "ID";
        return "OID";
    }

    public static String mapSpecialtyColumn(String column) {
        if (AppContext.onlineDatabase != null) {
            if (column.equalsIgnoreCase("OID")) {
                return "ID";
            }
            if (column.equalsIgnoreCase("ID")) {
                return "CODE";
            }
        }
        return column;
    }

    /**
     * Works like nextDiagnosisId, with the specialty table online and its own generator offline.
     */
    public static int nextSpecialtyId() throws SQLException {
        int id = 0;
        Statement stmt = getSpecialtyConnection().createStatement();

        try {
            if (AppContext.onlineDatabase != null) {
                try {
                    ResultSet num;
                    if ((num = stmt.executeQuery("SELECT MAX(ID) as VAL FROM " + specialtyTable())).next()) {
                        id = num.getInt("VAL");
                        id += 1;
                        num.close();
                    }
                } catch (Exception exc) { }
            } else {
                ResultSet num = stmt.executeQuery("SELECT GEN_ID(gen_odbornost_id,1) AS NEW_ID FROM RDB$DATABASE;");
                num.next();
                id = Integer.parseInt(num.getString("NEW_ID"));
                num.close();
            }
        } finally {
            try {
                stmt.close();
            } catch (Exception exc) {

            }
        }

        return id;
    }

    public static ConnectionWrapper getInsurerConnection() {
        if (AppContext.onlineDatabase != null) return AppContext.onlineDatabase;
        return AppContext.database;
    }

    /**
     * Same renaming rule as mapDiagnosisColumn, used for cost-centre columns.
     */
    public static String mapCostCentreColumn(String column) {
        if (AppContext.onlineDatabase != null) {
            if (column.equalsIgnoreCase("OID")) {
                return "ID";
            }
            if (column.equalsIgnoreCase("ID")) {
                return "CODE";
            }
        }
        return column;
    }

    /**
     * Only the online schema renames ICZ to ICP; every other name, and every name offline, passes
     * through unchanged.
     */
    public static String mapIczColumn(String column) {
        if (AppContext.onlineDatabase != null && column.equalsIgnoreCase("ICZ")) {
            return "ICP";
        }
        return column;
    }

    public static String mapOblastColumn(String column) {
        if (AppContext.onlineDatabase != null && column.equalsIgnoreCase("OBLAST")) {
            return "oblast";
        }
        return column;
    }

    /**
     * Online, each POBYTEM_ column maps to the ADRESA_ column with the same suffix and OBLAST to
     * lower case; other names pass through.
     */
    public static String mapResidenceColumn(String column) {
        if (AppContext.onlineDatabase != null) {
            if (column.equalsIgnoreCase("POBYTEM_ID")) return "ADRESA_ID";
            if (column.equalsIgnoreCase("POBYTEM_ULICE_ID")) return "ADRESA_ULICE_ID";
            if (column.equalsIgnoreCase("POBYTEM_COBCE_ID")) return "ADRESA_COBCE_ID";
            if (column.equalsIgnoreCase("POBYTEM_OBEC_ID")) return "ADRESA_OBEC_ID";

            if (column.equalsIgnoreCase("POBYTEM_OBEC")) return "ADRESA_OBEC";
            if (column.equalsIgnoreCase("POBYTEM_COBCE")) return "ADRESA_COBCE";
            if (column.equalsIgnoreCase("POBYTEM_PSC")) return "ADRESA_PSC";
            if (column.equalsIgnoreCase("POBYTEM_ULICE")) return "ADRESA_ULICE";
            if (column.equalsIgnoreCase("POBYTEM_POPISNE")) return "ADRESA_POPISNE";
            if (column.equalsIgnoreCase("POBYTEM_ORIENTACNI")) return "ADRESA_ORIENTACNI";

            if (column.equalsIgnoreCase("POBYTEM_X")) return "ADRESA_X";
            if (column.equalsIgnoreCase("POBYTEM_Y")) return "ADRESA_Y";

            if (column.equalsIgnoreCase("OBLAST")) return "oblast";
        }
        return column;
    }

    /**
     * Online, vehicle columns are renamed, several of them only to lower case. Offline, "enabled"
     * maps to null, so callers must be ready for a null name; every other name passes through.
     */
    public static String mapColumnName(String column) {
        if (AppContext.onlineDatabase != null) {
            if (column.equalsIgnoreCase("SPZ")) return "RID";
            if (column.equalsIgnoreCase("DRUH")) return "type";
            if (column.equalsIgnoreCase("ZNACKA")) return "maker";
            if (column.equalsIgnoreCase("TYP")) return "model";

            if (column.equalsIgnoreCase("INTERNI_CISLO")) return "interni_cislo";
            if (column.equalsIgnoreCase("ICP_POSKYTOVATELE")) return "icp_poskytovatele";
            if (column.equalsIgnoreCase("CAPACITY")) return "capacity";
            if (column.equalsIgnoreCase("POZNAMKA")) return "note";
        } else {
            if (column.equalsIgnoreCase("enabled")) return null;
        }

        return column;
    }

    /**
     * Online, "X" reads as 1 and "E" as 4, both without regard to case, and anything else, null
     * included, as 0. Offline the text must be a decimal integer, or Integer.parseInt throws.
     */
    public static int parseCode(String code) {
        if (AppContext.onlineDatabase != null) {
            if ("X".equalsIgnoreCase(code)) return 1;
            if ("E".equalsIgnoreCase(code)) return 4;

            return 0;
        } else {
            return Integer.parseInt(code);
        }
    }

    /**
     * Online the inverse keeps only three values: 0 becomes "", 4 becomes "E" and any other code
     * "X". A code of 2 is written as "X" and read back by parseCode as 1.
     */
    public static String formatCode(int code) {
        if (AppContext.onlineDatabase != null) {
            if (code == 0) return "";
            if (code == 4) return "E";

            return "X";
        } else {
            return String.valueOf(code);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged;
        // returning RuntimeException lets callers write "throw rethrow(e)" so the compiler sees
        // the path end.
        throw (T) thrown;
    }

}
