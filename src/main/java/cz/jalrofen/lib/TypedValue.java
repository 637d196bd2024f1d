/*
 * A named value holder whose type field, set by the constructor, marks the field that holds the
 * value: 1 for a date, 2 for a string, 3 for an int and 4 for a double. The no-argument
 * constructor leaves type at 0. It also carries a backtick-separated attribute string, an optional
 * image and font data. The static getters return defaults for a null holder.
 */
package cz.jalrofen.lib;

import cz.jalrofen.lib.j.StringUtils;

import java.util.Date;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public final class TypedValue
{
    public int type;

    public Date dateValue;

    public double doubleValue;

    public String stringValue;

    public int    intValue;

    public long   longValue;

    public String name;

    public String attributes;

    public Image view = null;

    public FontData[]    items = null;

    /**
     * Replaces any existing entry for the name and appends the new one at the end. For example,
     * "`A=1`B=2" with A set to 3 keeps "`B=2" and appends "`A=3", giving "`B=2`A=3". The final
     * replace collapses doubled backticks.
     */
    public final void setAttribute(String attribName, String attribValue)
    {
        if (  attributes == null ) attributes = "";
        int p = attributes.indexOf("`" + attribName + "=");
        if ( p >= 0 )
        {
            String rpart = attributes.substring(p + ("`" + attribName + "=").length());
            attributes = attributes.substring(0, p);
            int pv = rpart.indexOf("`");
            if ( pv >= 0 ) attributes += rpart.substring(pv);
        }
        attributes += "`" + attribName + "=" + attribValue;
        attributes = StringUtils.replaceAll2(attributes, "``", "`");
    }

    public TypedValue()
    {}

    public TypedValue(String name_, Date value_)
    {
        type = 1;
        dateValue = value_;
        name = name_;
        attributes = "";
    }

    public TypedValue(String name_, String value)
    {
        type = 2;
        stringValue = value;
        name = name_;
        attributes = "";
    }

    public TypedValue(String name_, int value)
    {
        type = 3;
        intValue = value;
        name = name_;
        attributes = "";
    }

    public TypedValue(String name_, double value)
    {
        type = 4;
        doubleValue = value;
        name = name_;
        attributes = "";
    }

    public static int getNumber(TypedValue value)
    {
        // Reads intValue whatever the type, so a holder of another type gives its unset intValue
        // of 0.
        return value != null ? value.intValue : 0;
    }

    public static int getNumberOr(TypedValue value, int defaultValue)
    {
        return value != null ? value.intValue : defaultValue;
    }

    public static double getDouble(TypedValue value)
    {
        return value != null ? value.doubleValue : 0d;
    }

    public static double getDoubleOr(TypedValue value, double defaultValue)
    {
        return value != null ? value.doubleValue : defaultValue;
    }

    public static String getText(TypedValue value)
    {
        return value != null ? value.stringValue : "";
    }

    public static Image getView(TypedValue value)
    {
        return value != null ? value.view : null;
    }

    public final void hide(boolean deep)
    {
        // Replaces any previous VISIBLE entry with "0".
        setAttribute("VISIBLE", "0");
    }

    /**
     * The holder owns its Image: the old one is disposed before it is replaced, and a null view
     * just clears it. A new image is created on the current display, so this must run on the UI
     * thread.
     */
    public static void setView(TypedValue value, ImageData view)
    {
        if ( value != null )
        {
            if ( value.view != null ) value.view.dispose();
            value.view = null;
            if ( view != null ) value.view = new Image(Display.getCurrent(), view);
        }
    }

}
