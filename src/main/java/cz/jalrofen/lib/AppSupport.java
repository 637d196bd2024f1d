/*
 * Static SWT helpers that share one set of class-level state. Measured sizes are cached in fields
 * after the first call. A nesting counter and a shared cursor drive the "shading" methods. A
 * Properties table is rebuilt by init and read by translate. localise walks a widget tree and
 * swaps each text for its translation. Because localise keeps the first-seen text of each widget
 * under LOCALISATION_KEY1 (text) and LOCALISATION_KEY2 (tooltip), a later init followed by
 * localise translates from those originals, not from an earlier translation.
 */
package cz.jalrofen.lib;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.SelectableWidget;
import cz.jalrofen.lib.ui.TitleBar;
import cz.jalrofen.lib.j.StringUtils;

import java.util.Properties;

import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public final class AppSupport
{

    private static boolean                initialized   = false;

    static
    {
        // Runs once when the class loads, and its return value is discarded.
        Printer.getDefaultPrinterData();
    }

    /**
     * Returns the pixel extent of the given string, measured with a temporary GC on the device.
     * The finally block disposes the GC even when stringExtent throws, and a failing dispose is
     * swallowed so it cannot replace the result or the first exception.
     */
    public static Point loadImage(Drawable device, String imageFile)
    {
        GC resourceManager = null;
        try {
            Point image = (resourceManager = new GC(device)).stringExtent(imageFile);
            return image;
        } finally {
            try { if ( resourceManager != null ) resourceManager.dispose(); } catch (Exception ignore) { }
        }
    }

    

    /**
     * Zero means "not measured yet". charWidth actually caches the height computed by
     * getCharHeight.
     */
    private static int charWidth, rowHeight = 0;

    /**
     * Measures only on the first call: the average preferred height of a button and a text field,
     * both showing "jX", built in a throwaway shell that is disposed straight away. It needs a
     * thread where the default Display can be used.
     */
    public static int getCharHeight() {
        if ( charWidth <= 0 )
        {
            Shell shell = new Shell(Display.getDefault());
            Button labBig = new Button(shell, 2048); labBig.setText("jX");
            Text labSmall = new Text(shell, 2048); labSmall.setText("jX");
            // Integer average: for example, a button 25 px high and a text field 21 px high give
            // (25 + 21) / 2 = 23.
            charWidth = ( labBig.computeSize(-1, -1, true).y + labSmall.computeSize(-1, -1, true).y) / 2;
            shell.dispose();
        }
        return charWidth;
    }

    public static int scaleByHeight(int nominalSize)
    {
        // Scales against a reference height of 21 and never shrinks. With a height of 23, 100
        // becomes (int)(100 * 23 / 21.0) = 109. With a height of 17, 100 * 17 / 21.0 = 80.9
        // truncates to 80, so max keeps 100.
        return Math.max(nominalSize, (int)((double)nominalSize * getCharHeight() / 21.0));
    }
    
    

    public static int getRowHeight()
    {
        // Measured once and cached: the width of the vertical scroll bar of a packed text field in
        // a throwaway shell.
        if ( rowHeight <= 0 )
        {
            Shell shell = new Shell(Display.getDefault());
            Text editField = new Text(shell, 512);
            editField.pack();
            rowHeight = editField.getVerticalBar().getSize().x;
            shell.dispose();
        }
        return rowHeight;
    }

    

    /**
     * Created lazily and shared by every shading method, and never disposed in this class.
     */
    private static org.eclipse.swt.graphics.Cursor shadeBrush = null;

    /**
     * Nesting depth of enableShading calls not yet matched by disableShading.
     */
    private static int                    shadeCount    = 0;

    public static org.eclipse.swt.graphics.Cursor getShadeBrush()
    {
        // Display.getCurrent() is non-null only on the UI thread, so the first call must come from
        // there.
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.graphics.Cursor(Display.getCurrent(), 1);
        return shadeBrush;
    }

    public static void enableShading()
    {
        // Calls nest: only the first enable shades shells, later ones just count; off the UI
        // thread (a ProgressRunner task) they only count.
        if ( shadeCount++ != 0 || Display.getCurrent() == null ) return;
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.graphics.Cursor(Display.getCurrent(), 1);
        // Only shells open at this moment get the cursor. A shell opened later needs applyShading.
        Shell[] shells = Display.getDefault().getShells();
        for ( int i = 0; i < shells.length; i++ )
            shells[i].setCursor(shadeBrush);
    }

    public static void disableShading()
    {
        // An extra disable at depth zero is ignored, so the count never goes below zero.
        if ( shadeCount <= 0 ) return;
        // Cursors are cleared only when the depth drops to zero. For example, enable, enable,
        // disable leaves depth 1 and the cursor stays, and the next disable clears it. Off the UI
        // thread the count still drops, which balances an enable made there.
        if ( --shadeCount > 0 || Display.getCurrent() == null ) return;
        Shell[] shells = Display.getDefault().getShells();
        for ( int i = 0; i < shells.length; i++ )
            shells[i].setCursor((org.eclipse.swt.graphics.Cursor)null);
    }

    /**
     * Sets the shared cursor on a shell and on each ancestor, walking getParent until it reaches
     * null or a disposed shell. This ignores shadeCount, so only removeShading undoes it.
     */
    public static void applyShading(Shell shell_)
    {
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.graphics.Cursor(Display.getCurrent(), 1);
        Shell shell = shell_;
        while ( shell != null && !shell.isDisposed() )
        {
            shell.setCursor(shadeBrush);
            shell = (Shell) shell.getParent();
        }
    }

    public static void removeShading(Shell shell_)
    {
        // Walks the same ancestor chain as applyShading and clears the cursor on each shell.
        Shell shell = shell_;
        while ( shell != null && !shell.isDisposed() )
        {
            shell.setCursor((org.eclipse.swt.graphics.Cursor)null);
            shell = (Shell) shell.getParent();
        }
    }

    public static void showError(Throwable error)
    {
        showError(error, null, null);
    }

    public static void showError(Throwable error, Shell parentShell)
    {
        showError(error, parentShell, null);
    }

    /**
     * Shows a modal box titled with the translated "Error" plus the optional title in brackets. It
     * parents the box on the first shell of the default display, or on a temporary shell that
     * finally disposes. Every throwable inside is swallowed, so reporting an error never throws.
     */
    public static void showError(Throwable error, Shell parentShell, String alternateTitle)
    {
        Shell shell = null;
        try {
            if ( parentShell == null )
            {
                try {
                    // With no shells open, the index throws, the exception is caught, and
                    // parentShell stays null for the fallback below.
                    parentShell = Display.getDefault().getShells()[0];
                }
                catch (Exception ignore) { }
            }
            if ( parentShell == null ) shell = parentShell = new Shell();
            MessageBox dialog = new MessageBox(parentShell, 32801);
            dialog.setText(translate("Error") + (alternateTitle != null ? " (" + alternateTitle + ")" : ""));
            // A null error gives an empty message. Otherwise the class name is prefixed, as in
            // "java.io.IOException: disk full".
            String message = error != null ? error.getClass().getName() + ": " + error.getMessage() : "";
            if ( message == null ) message = error.toString();
            // Drops the 21-character prefix for plain Exception, so "java.lang.Exception: Library
            // missing" becomes "Library missing". Subclasses keep their class name.
            if ( message.startsWith("java.lang.Exception: ") ) message = message.substring(21);
            dialog.setMessage(message);
            dialog.open();
        } catch (Throwable ignore) {
        } finally {
            if ( shell != null )
            {
                try { shell.dispose(); } catch (Exception ignore) { }
            }
        }
    }

    public static int getStartYear()
    {
        // startYear and endYear are only read in this class.
        return startYear;
    }

    /** last year of the copyright span */
    public static int currentYear()
    {
        return endYear;
    }

    /**
     * The single translation table used by translate. Every init clears and refills it.
     */
    private static final Properties properties = new Properties();

    private static int               startYear = 2022, endYear = 2022;

    /**
     * Call before translate or localise, because until then every key translates to itself. The
     * order is: built-in entries first, then the caller's properties_ override them, then the
     * derived APP_COPYRIGHT, APP_FULLNAME and APP_FULLNAMEBUILD are computed through translate, so
     * they reflect those overrides. Locale "CZ" adds Czech labels and keeps the author's accents,
     * while other locales store the author with accents removed.
     */
    public static void init(String localeId, Properties properties_)
    {
        AppInfo.initLocale(localeId);
        properties.clear();
        properties.setProperty("APP_NAME", AppInfo.getAppName());
        properties.setProperty("APP_VERSION", AppInfo.getVersion());
        properties.setProperty("APP_BUILD", AppInfo.getBuildDate());
        if ( "CZ".equals(localeId) )
        {
            properties.setProperty("APP_AUTHOR", AppInfo.getAuthor());
            properties.setProperty("Index", "Obsah");
            properties.setProperty("Back", "Zp\u011bt");
            properties.setProperty("Today", "Dnes");
        }
        else
            properties.setProperty("APP_AUTHOR", StringUtils.removeAccents(AppInfo.getAuthor()));
        if ( properties_ != null ) properties.putAll(properties_);
        // The years part is one number when startYear equals endYear, and "start-end" otherwise.
        // APP_AUTHOR is translated before being placed into the template.
        properties.setProperty("APP_COPYRIGHT", StringUtils.replaceAll2(StringUtils.replaceAll2("Copyright \u00a9 APP_LICENSE_YEARS APP_AUTHOR", "APP_AUTHOR", translate("APP_AUTHOR")), "APP_LICENSE_YEARS", startYear + (startYear != endYear ? "-" + endYear : "")));
        properties.setProperty("APP_FULLNAME", translate("APP_NAME") + " " + translate("APP_VERSION"));
        // This line reads the APP_FULLNAME set on the line above, so these two steps must stay in
        // this order.
        properties.setProperty("APP_FULLNAMEBUILD", translate("APP_FULLNAME") + " (" + translate("APP_BUILD") + ")");
    }

    /**
     * Returns the stored value, or the key itself when there is no entry or any exception occurs.
     * For keys starting with "APP_" the found value is looked up once more. For example, if
     * APP_AUTHOR maps to "X" and "X" has its own entry, that entry is returned. A null key returns
     * null.
     */
    public static String translate(String key)
    {
        try {
            if ( key != null )
            {
                String t = properties.getProperty(key);
                if ( t != null && key.startsWith("APP_") )
                {
                    String x = properties.getProperty(t);
                    if ( x != null ) t = x;
                }
                if ( t == null ) t = key;
                return t;
            } else return key;
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Translates each item's text recursively through submenus. On the first visit it stores the
     * original text under LOCALISATION_KEY1, so repeated calls translate from that original.
     */
    private static void localise(Menu menu)
    {
        MenuItem item;
        String text, translation;
        Menu submenu;
        MenuItem[] allItems = menu.getItems();
        for ( int j = 0; j < allItems.length; j++ )
        {
            item = allItems[j];
            if ( (text = (String)item.getData("LOCALISATION_KEY1")) == null ) item.setData("LOCALISATION_KEY1", text = item.getText());
            // translate returns null only for a null key, and then the item's text is left
            // unchanged.
            if ( (translation = translate(text)) == null ) translation = text;
            if ( translation != null ) item.setText(translation);
            if ( (submenu = item.getMenu()) != null ) localise(submenu);
        }
    }

    /**
     * Recursive. It handles the Shell title and menu bar, the context menu and the tooltip for
     * every control, then the Composite children, then the one type-specific branch that matches.
     * A null tooltip translates to null, so nothing is set.
     */
    public static void localise(Control control)
    {
        if ( control == null ) return;
        int i, j;
        String text, translation;
        if ( control instanceof Shell )
        {
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((Shell) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((Shell) control).setText(translation);
            Menu menuBar;
            if ( (menuBar = ((Shell) control).getMenuBar()) != null ) localise(menuBar);
        }
        Menu contextMenu;
        if ( (contextMenu = control.getMenu()) != null ) localise(contextMenu);
        if ( (text = (String) control.getData("LOCALISATION_KEY2")) == null ) control.setData("LOCALISATION_KEY2", text = control.getToolTipText());
        if ( (translation = translate(text)) == null )
        {
            translation = text;
        }
        if ( translation != null ) control.setToolTipText(translation);
        if ( control instanceof org.eclipse.swt.widgets.Composite )
        {
            // Children are localised before this control's own text. A Composite subtype such as
            // Group still reaches its branch below, because this is a separate if.
            Control[] children = ((org.eclipse.swt.widgets.Composite) control).getChildren();
            for ( i = 0, j = children.length; i < j; i++ )
                localise(children[i]);
        }
        // Text and Combo contents are not translated. Their current text is recorded as "OLDVALUE"
        // at the time localise runs.
        if ( control instanceof Text )
        {
            control.setData("OLDVALUE", ((Text) control).getText());
        }
        else if ( control instanceof Combo )
        {
            control.setData("OLDVALUE", ((Combo) control).getText());
        }
        else if ( control instanceof Label && ((Label) control).getImage() == null )
        {
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((Label) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((Label) control).setText(translation);
        }
        else if ( control instanceof Button )
        {
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((Button) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((Button) control).setText(translation);
        }
        else if ( control instanceof SelectableWidget )
        {
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((SelectableWidget) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((SelectableWidget) control).setText(translation);
        }
        else if ( control instanceof Group )
        {
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((Group) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((Group) control).setText(translation);
        }
        else if ( control instanceof TabFolder )
        {
            // Each tab's text and tooltip are translated, and then the tab's content control is
            // localised. A tab with no control passes null, which localise returns from at once.
            TabItem[] columns = ((TabFolder) control).getItems();
            for ( i = 0, j = columns.length; i < j; i++ )
            {
                TabItem column = columns[i];
                if ( (text = (String) column.getData("LOCALISATION_KEY1")) == null ) column.setData("LOCALISATION_KEY1", text = column.getText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.setText(translation);
                if ( (text = (String) column.getData("LOCALISATION_KEY2")) == null ) column.setData("LOCALISATION_KEY2", text = column.getToolTipText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.setToolTipText(translation);
                localise(column.getControl());
            }
        }
        else if ( control instanceof org.eclipse.swt.custom.CTabFolder )
        {
            org.eclipse.swt.custom.CTabFolder tree = ((org.eclipse.swt.custom.CTabFolder) control);
            // getItems() gives a copy, so the loop works on a fixed snapshot of the items.
            org.eclipse.swt.custom.CTabItem[] treeItems = tree.getItems();
            for ( i = 0, j = treeItems.length; i < j; i++ )
            {
                org.eclipse.swt.custom.CTabItem treeItem = treeItems[i];
                if ( (text = (String) treeItem.getData("LOCALISATION_KEY1")) == null ) treeItem.setData("LOCALISATION_KEY1", text = treeItem.getText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) treeItem.setText(translation);
                if ( (text = (String) treeItem.getData("LOCALISATION_KEY2")) == null ) treeItem.setData("LOCALISATION_KEY2", text = treeItem.getToolTipText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) treeItem.setToolTipText(translation);
                localise(treeItem.getControl());
            }
        }
        else if ( control instanceof Table )
        {
            // For tables and trees only the column headers and their tooltips are translated, not
            // the rows.
            TableColumn[] columns = ((Table) control).getColumns();
            for ( i = 0, j = columns.length; i < j; i++ )
            {
                TableColumn column = columns[i];
                if ( (text = (String) column.getData("LOCALISATION_KEY1")) == null ) column.setData("LOCALISATION_KEY1", text = column.getText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.setText(translation);
                if ( (text = (String) column.getData("LOCALISATION_KEY2")) == null ) column.setData("LOCALISATION_KEY2", text = column.getToolTipText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.setToolTipText(translation);
            }
        }
        else if ( control instanceof Tree )
        {
            TreeColumn[] tabItems = ((Tree) control).getColumns();
            for ( i = 0, j = tabItems.length; i < j; i++ )
            {
                TreeColumn tabItem = tabItems[i];
                if ( (text = (String) tabItem.getData("LOCALISATION_KEY1")) == null ) tabItem.setData("LOCALISATION_KEY1", text = tabItem.getText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) tabItem.setText(translation);
                if ( (text = (String) tabItem.getData("LOCALISATION_KEY2")) == null ) tabItem.setData("LOCALISATION_KEY2", text = tabItem.getToolTipText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) tabItem.setToolTipText(translation);
            }
        }
        else if ( control instanceof ToolBar )
        {
            ToolItem[] sheetItems = ((ToolBar) control).getItems();
            for ( i = 0, j = sheetItems.length; i < j; i++ )
            {
                ToolItem sheetItem = sheetItems[i];
                if ( (text = (String) sheetItem.getData("LOCALISATION_KEY1")) == null ) sheetItem.setData("LOCALISATION_KEY1", text = sheetItem.getText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) sheetItem.setText(translation);
                if ( (text = (String) sheetItem.getData("LOCALISATION_KEY2")) == null ) sheetItem.setData("LOCALISATION_KEY2", text = sheetItem.getToolTipText());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) sheetItem.setToolTipText(translation);
            }
        }
        else if ( control instanceof TitleBar )
        {
            // TitleBar keeps its text in a field, so the height is recomputed from the new text
            // before refresh. Otherwise the layout would keep the old text's size.
            if ( (text = (String) control.getData("LOCALISATION_KEY1")) == null ) control.setData("LOCALISATION_KEY1", text = ((TitleBar) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null )
            {
                TitleBar titleBar = (TitleBar) control;
                if ( translation == null ) new IllegalArgumentException("TitleBarGroup");
                titleBar.text = translation;
                titleBar.textHeight = TitleBar.computeTextSize(titleBar, titleBar.text).y;
                titleBar.refresh();
            }
        }
    }

}
