package cz.jalrofen.lib;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.SelectableWidget;
import cz.jalrofen.lib.ui.TitleBar;
import cz.jalrofen.lib.j.StringUtils;

import java.util.Properties;

import org.eclipse.swt.d.e;
import org.eclipse.swt.d.i;
import org.eclipse.swt.d.t;
import org.eclipse.swt.printing.b;
import org.eclipse.swt.widgets.A;
import org.eclipse.swt.widgets.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.M;
import org.eclipse.swt.widgets.N;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.P;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.T;
import org.eclipse.swt.widgets.U;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.aa;
import org.eclipse.swt.widgets.ab;
import org.eclipse.swt.widgets.d;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.r;
import org.eclipse.swt.widgets.u;

public final class AppSupport
{

    /**
     * Not read or written by the methods here.
     */
    private static boolean                initialized   = false;

    static
    {
        b.p();
    }

    public static t loadImage(e device, String imageFile)
    {
        i resourceManager = null;
        try {
            // The manager is only needed to load the image; it is disposed in finally whether
            // loading succeeds or throws.
            t image = (resourceManager = new i(device)).a(imageFile);
            return image;
        } finally {
            try { if ( resourceManager != null ) resourceManager.l(); } catch (Exception ignore) { }
        }
    }

    

    private static int charWidth, rowHeight = 0;

    public static int getCharHeight() {
        // Measured once and cached; the value is the average height of the text "jX" in two label
        // kinds.
        if ( charWidth <= 0 )
        {
            K shell = new K(m.s());
            a_2 labBig = new a_2(shell, 2048); labBig.a("jX");
            S labSmall = new S(shell, 2048); labSmall.b("jX");
            charWidth = ( labBig.a(-1, -1, true).b + labSmall.a(-1, -1, true).b) / 2;
            // The temporary shell exists only for measuring and is disposed straight away.
            shell.h();
        }
        return charWidth;
    }

    public static int scaleByHeight(int nominalSize)
    {
        // Scales relative to a 21-pixel character height and never shrinks; e.g. 100 at height 28
        // gives 133, at height 14 stays 100.
        return Math.max(nominalSize, (int)((double)nominalSize * getCharHeight() / 21.0));
    }
    
    

    public static int getRowHeight()
    {
        // Measured once from a temporary edit field and cached.
        if ( rowHeight <= 0 )
        {
            K shell = new K(m.s());
            S editField = new S(shell, 512);
            editField.aR();
            rowHeight = editField.bi().j().a;
            shell.h();
        }
        return rowHeight;
    }

    

    private static org.eclipse.swt.d.b shadeBrush = null;

    private static int                    shadeCount    = 0;

    public static org.eclipse.swt.d.b getShadeBrush()
    {
        // Created on first use and kept for the process.
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.d.b(m.q(), 1);
        return shadeBrush;
    }

    public static void enableShading()
    {
        // Calls nest: only the first enable shades shells, later ones just count.
        if ( shadeCount++ != 0 ) return;
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.d.b(m.q(), 1);
        K[] shells = m.s().z();
        for ( int i = 0; i < shells.length; i++ )
            shells[i].a(shadeBrush);
    }

    public static void disableShading()
    {
        // Extra disables below zero are ignored.
        if ( shadeCount <= 0 ) return;
        // Shading is removed only when the last matching enable is balanced.
        if ( --shadeCount > 0 ) return;
        K[] shells = m.s().z();
        for ( int i = 0; i < shells.length; i++ )
            shells[i].a((org.eclipse.swt.d.b)null);
    }

    public static void applyShading(K shell_)
    {
        if ( shadeBrush == null ) shadeBrush = new org.eclipse.swt.d.b(m.q(), 1);
        K shell = shell_;
        // Walks up the parent chain and stops at a null parent or when bA() is true for a shell.
        while ( shell != null && !shell.bA() )
        {
            shell.a(shadeBrush);
            shell = (K) shell.aF();
        }
    }

    public static void removeShading(K shell_)
    {
        K shell = shell_;
        while ( shell != null && !shell.bA() )
        {
            shell.a((org.eclipse.swt.d.b)null);
            shell = (K) shell.aF();
        }
    }

    public static void showError(Throwable error)
    {
        showError(error, null, null);
    }

    public static void showError(Throwable error, K parentShell)
    {
        showError(error, parentShell, null);
    }

    public static void showError(Throwable error, K parentShell, String alternateTitle)
    {
        K shell = null;
        try {
            if ( parentShell == null )
            {
                try {
                    // With no parent given, the first open shell is used; no shells at all leaves
                    // it null.
                    parentShell = m.s().z()[0];
                }
                catch (Exception ignore) { }
            }
            // A temporary shell is made only when no parent exists, and is disposed in finally.
            if ( parentShell == null ) shell = parentShell = new K();
            C dialog = new C(parentShell, 32801);
            dialog.b(translate("Error") + (alternateTitle != null ? " (" + alternateTitle + ")" : ""));
            // Class name plus message; a null error gives an empty message.
            String message = error != null ? error.getClass().getName() + ": " + error.getMessage() : "";
            // Only applies when the message is null, which this code never produces; the
            // concatenation above always yields a string.
            if ( message == null ) message = error.toString();
            // Drops the plain "java.lang.Exception: " prefix (21 chars) so generic errors show
            // only their text.
            if ( message.startsWith("java.lang.Exception: ") ) message = message.substring(21);
            dialog.a(message);
            dialog.b();
        } catch (Throwable ignore) {
        } finally {
            if ( shell != null )
            {
                try { shell.h(); } catch (Exception ignore) { }
            }
        }
    }

    public static int getStartYear()
    {
        return startYear;
    }

    private static final Properties properties = new Properties();

    private static int               startYear = 2022, endYear = 2022;

    public static void init(String localeId, Properties properties_)
    {
        AppInfo.initLocale(localeId);
        // Each call rebuilds the table from scratch.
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
        // Caller properties are added after the defaults and override them, but the APP_COPYRIGHT
        // and APP_FULLNAME* entries below are always recomputed.
        if ( properties_ != null ) properties.putAll(properties_);
        // The years read "2022" when start and end are equal, otherwise "start-end".
        properties.setProperty("APP_COPYRIGHT", StringUtils.replaceAll2(StringUtils.replaceAll2("Copyright \u00a9 APP_LICENSE_YEARS APP_AUTHOR", "APP_AUTHOR", translate("APP_AUTHOR")), "APP_LICENSE_YEARS", startYear + (startYear != endYear ? "-" + endYear : "")));
        // Must follow the putAll so translated or overridden name and version parts are used.
        properties.setProperty("APP_FULLNAME", translate("APP_NAME") + " " + translate("APP_VERSION"));
        properties.setProperty("APP_FULLNAMEBUILD", translate("APP_FULLNAME") + " (" + translate("APP_BUILD") + ")");
    }

    public static String translate(String key)
    {
        try {
            if ( key != null )
            {
                String t = properties.getProperty(key);
                // APP_ keys get one extra lookup: if their value is itself a key, that key's value
                // is used.
                if ( t != null && key.startsWith("APP_") )
                {
                    String x = properties.getProperty(t);
                    if ( x != null ) t = x;
                }
                // Unknown keys return themselves, so untranslated text shows unchanged.
                if ( t == null ) t = key;
                return t;
            } else return key;
        } catch (Exception e) {
            return key;
        }
    }

    private static void localise(A menu)
    {
        B item;
        String text, translation;
        A submenu;
        B[] allItems = menu.c();
        for ( int j = 0; j < allItems.length; j++ )
        {
            item = allItems[j];
            // The first text seen is stored as the key, so repeat calls translate from the
            // original text, not from a previous translation.
            if ( (text = (String)item.f("LOCALISATION_KEY1")) == null ) item.a("LOCALISATION_KEY1", text = item.f());
            if ( (translation = translate(text)) == null ) translation = text;
            if ( translation != null ) item.a(translation);
            if ( (submenu = item.aD()) != null ) localise(submenu);
        }
    }

    public static void localise(f control)
    {
        if ( control == null ) return;
        int i, j;
        String text, translation;
        if ( control instanceof K )
        {
            // Shell title is translated from its original text, stored under LOCALISATION_KEY1 on
            // first use.
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((K) control).bd());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((K) control).a(translation);
            A menuBar;
            if ( (menuBar = ((K) control).bb()) != null ) localise(menuBar);
        }
        A contextMenu;
        if ( (contextMenu = control.aD()) != null ) localise(contextMenu);
        // LOCALISATION_KEY2 holds the original text set through c(); it is translated for every
        // control.
        if ( (text = (String) control.f("LOCALISATION_KEY2")) == null ) control.a("LOCALISATION_KEY2", text = control.h_());
        if ( (translation = translate(text)) == null )
        {
            translation = text;
        }
        if ( translation != null ) control.c(translation);
        // Containers recurse into children before the type-specific handling.
        if ( control instanceof org.eclipse.swt.widgets.e )
        {
            f[] children = ((org.eclipse.swt.widgets.e) control).b();
            for ( i = 0, j = children.length; i < j; i++ )
                localise(children[i]);
        }
        if ( control instanceof S )
        {
            // Records the current value under OLDVALUE instead of translating text.
            control.a("OLDVALUE", ((S) control).C());
        }
        else if ( control instanceof d )
        {
            control.a("OLDVALUE", ((d) control).C_());
        }
        else if ( control instanceof u && ((u) control).b() == null )
        {
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((u) control).y());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((u) control).a(translation);
        }
        else if ( control instanceof a_2 )
        {
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((a_2) control).A_());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((a_2) control).a(translation);
        }
        else if ( control instanceof SelectableWidget )
        {
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((SelectableWidget) control).text);
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((SelectableWidget) control).setText(translation);
        }
        else if ( control instanceof r )
        {
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((r) control).y());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null ) ((r) control).a(translation);
        }
        else if ( control instanceof M )
        {
            N[] columns = ((M) control).z();
            for ( i = 0, j = columns.length; i < j; i++ )
            {
                N column = columns[i];
                if ( (text = (String) column.f("LOCALISATION_KEY1")) == null ) column.a("LOCALISATION_KEY1", text = column.f());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.a(translation);
                if ( (text = (String) column.f("LOCALISATION_KEY2")) == null ) column.a("LOCALISATION_KEY2", text = column.b());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.b(translation);
                localise(column.a());
            }
        }
        else if ( control instanceof org.eclipse.swt.b.b )
        {
            org.eclipse.swt.b.b tree = ((org.eclipse.swt.b.b) control);
            // The items are copied first so the loop works on a fixed snapshot of tree.j.
            org.eclipse.swt.b.f[] treeItems = new org.eclipse.swt.b.f[tree.j.length];
            System.arraycopy(tree.j, 0, treeItems, 0, tree.j.length);
            for ( i = 0, j = treeItems.length; i < j; i++ )
            {
                org.eclipse.swt.b.f treeItem = treeItems[i];
                if ( (text = (String) treeItem.f("LOCALISATION_KEY1")) == null ) treeItem.a("LOCALISATION_KEY1", text = treeItem.f());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) treeItem.a(translation);
                if ( (text = (String) treeItem.f("LOCALISATION_KEY2")) == null ) treeItem.a("LOCALISATION_KEY2", text = treeItem.c());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) treeItem.b(translation);
                // Each tree item's nested content is localised too.
                localise(treeItem.b());
            }
        }
        else if ( control instanceof O )
        {
            P[] columns = ((O) control).G();
            for ( i = 0, j = columns.length; i < j; i++ )
            {
                P column = columns[i];
                if ( (text = (String) column.f("LOCALISATION_KEY1")) == null ) column.a("LOCALISATION_KEY1", text = column.f());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.a(translation);
                if ( (text = (String) column.f("LOCALISATION_KEY2")) == null ) column.a("LOCALISATION_KEY2", text = column.c());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) column.b(translation);
            }
        }
        else if ( control instanceof aa )
        {
            ab[] tabItems = ((aa) control).B();
            for ( i = 0, j = tabItems.length; i < j; i++ )
            {
                ab tabItem = tabItems[i];
                if ( (text = (String) tabItem.f("LOCALISATION_KEY1")) == null ) tabItem.a("LOCALISATION_KEY1", text = tabItem.f());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) tabItem.a(translation);
                if ( (text = (String) tabItem.f("LOCALISATION_KEY2")) == null ) tabItem.a("LOCALISATION_KEY2", text = tabItem.c());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) tabItem.b(translation);
            }
        }
        else if ( control instanceof T )
        {
            U[] sheetItems = ((T) control).z();
            for ( i = 0, j = sheetItems.length; i < j; i++ )
            {
                U sheetItem = sheetItems[i];
                if ( (text = (String) sheetItem.f("LOCALISATION_KEY1")) == null ) sheetItem.a("LOCALISATION_KEY1", text = sheetItem.f());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) sheetItem.a(translation);
                if ( (text = (String) sheetItem.f("LOCALISATION_KEY2")) == null ) sheetItem.a("LOCALISATION_KEY2", text = sheetItem.b());
                if ( (translation = translate(text)) == null )
                {
                    translation = text;
                }
                if ( translation != null ) sheetItem.b(translation);
            }
        }
        else if ( control instanceof TitleBar )
        {
            if ( (text = (String) control.f("LOCALISATION_KEY1")) == null ) control.a("LOCALISATION_KEY1", text = ((TitleBar) control).getText());
            if ( (translation = translate(text)) == null )
            {
                translation = text;
            }
            if ( translation != null )
            {
                TitleBar titleBar = (TitleBar) control;
                if ( translation == null ) new IllegalArgumentException("TitleBarGroup");
                titleBar.text = translation;
                // Text height is recalculated because a translation can change the text size.
                titleBar.textHeight = TitleBar.computeTextSize(titleBar, titleBar.text).b;
                titleBar.refresh();
            }
        }
    }

}
