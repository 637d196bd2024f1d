package cz.jalrofen.lib.config;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Property store with application properties (shared by all application
 * users) and user-specific properties (for each user). User value has
 * priority (if it exists). Default application and user data folders are
 * platform-specific. The application data folder contains "app.cfg" config
 * file, the user data folder contains "user.cfg" config file. The key
 * parameter contains store identifier (e.g. application name) and works as
 * config subfolder inside the data folders.
 */
public final class ConfigStore
{

    /**
     * Returns application standard folder, contains app.cfg config file,
     * which should be R/W accessible by all application users
     * 
     * @param appKey
     *            string identification key (application name is recommended)
     * @return non-null absolute folder path for store root
     * @throws RuntimeException
     */
    public static String appDataDir(String appKey)
    {
        // Non-Windows default is a fixed system folder named by the key, e.g. key "demo" gives
        // "/var/lib/demo".
        String path = File.separator + "var" + File.separator + "lib" + File.separator + appKey;
        if (AppInfo.isWindows())
        {

            // All users
            path = new File(System.getProperty("user.home")).getParent() + File.separator + "All Users" + File.separator + "ExampleSoft" + File.separator + appKey;

            // "All Users" folder missing?
            if (new File(new File(System.getProperty("user.home")).getParent() + File.separator + "All Users").exists() == false)
            {

                // Use ProgramData on the volume root
                File volRoot = new File(System.getProperty("user.home"));
                // Climbs to the topmost parent of the home folder, so "C:\Users\bob" ends at
                // "C:\". ProgramData is only used if it exists there; otherwise the "All Users"
                // path is kept and must be creatable below.
                while (volRoot.getParentFile() != null)
                {
                    volRoot = volRoot.getParentFile();
                }
                File progData = new File(volRoot.getAbsolutePath() + File.separator + "ProgramData");
                if (progData.exists())
                {
                    path = new File(progData.getAbsolutePath() + File.separator + "ExampleSoft" + File.separator + appKey).getAbsolutePath();
                }
            }
        }

        // Base and config file exists? (create new)
        File dataDir = new File(path);
        // mkdirs() failing is not an error by itself; only the exists() check that follows
        // decides, so a folder made concurrently by another process still passes.
        dataDir.mkdirs();
        if (dataDir.exists() == false)
        {
            throw new RuntimeException(path + "\n\nApplication data folder not found (create folder and\nensure RW folder permissions for all application users)");
        }
        File cfgFile = new File(path + File.separator + "app.cfg");
        // Creation errors are swallowed on purpose; the second exists() check reports any failure,
        // including a file created by someone else in between.
        if (cfgFile.exists() == false)
        {
            try
            {
                cfgFile.createNewFile();
            }
            catch (Exception e)
            {
                // Does nothing
            }
        }
        // A missing app.cfg after the creation attempt means the folder is not writable; the
        // caller gets the path in the message.
        if (cfgFile.exists() == false)
        {
            throw new RuntimeException(path + File.separator + "app.cfg\n\nCan't create application configuration file\n(ensure RW folder permissions for all application users)");
        }
        return path;
    }

    /**
     * Returns user standard folder, contains user.cfg config file
     * 
     * @param appKey
     *            string identification key (application name is recommended)
     * @return non-null absolute folder path for store root
     * @throws RuntimeException
     */
    public static String userDataDir(String appKey)
    {
        // Outside Windows the user store is a hidden folder in the home directory, e.g. key "demo"
        // gives "~/.demo".
        String path = System.getProperty("user.home") + File.separator + "." + appKey;
        if (AppInfo.isWindows())
        {
            String userHome = System.getProperty("user.home");
            // Roaming AppData is used when present so the settings follow a roaming profile;
            // otherwise the home folder itself is the base.
            if (new File(userHome + File.separator + "AppData" + File.separator + "Roaming").exists())
            {
                userHome += File.separator + "AppData" + File.separator + "Roaming";
            }
            path = (userHome + File.separator + "ExampleSoft" + File.separator + appKey);
        }

        // Base and config file exists? (create new)
        File dataDir = new File(path);
        // Same check as for the application folder: the result of mkdirs() is ignored and only
        // existence matters.
        dataDir.mkdirs();
        if (dataDir.exists() == false)
        {
            throw new RuntimeException(path + "\n\nUser data folder not found");
        }
        File cfgFile = new File(path + File.separator + "user.cfg");
        if (cfgFile.exists() == false)
        {
            try
            {
                cfgFile.createNewFile();
            }
            catch (Exception e)
            {
                // Does nothing
            }
        }
        // Reached when user.cfg could not be created; a silent createNewFile() failure surfaces
        // here.
        if (cfgFile.exists() == false)
        {
            throw new RuntimeException(path + File.separator + "user.cfg\n\nCan't create user configuration file");
        }
        return path;
    }

    /**
     * Store ID
     */
    public final String              key;

    /**
     * Config file for application property store
     */
    private final File               appFile;

    /**
     * Config file for property store for current user
     */
    private final File               userFile;

    /**
     * Application specific store source; keys it lacks come from the defaults shipped with the
     * program (resource "app.cfg")
     */
    private final Properties         appProps  = new Properties(defaultAppProperties());

    /**
     * True if app store is modified & not saved
     */
    private volatile boolean         appDirty  = false;

    /**
     * User specific store source
     */
    private final Properties         userProps = new Properties();

    /**
     * True if user store is modified & not saved
     */
    private volatile boolean         userDirty = false;

    /**
     * Settings shipped with the program as the classpath resource "/app.cfg"; empty when there is
     * none.
     */
    private static Properties defaultAppProperties()
    {
        Properties defaults = new Properties();
        try (java.io.InputStream in = ConfigStore.class.getResourceAsStream("/app.cfg"))
        {
            if (in != null) defaults.load(in);
        }
        catch (IOException e)
        {
            // No defaults
        }
        return defaults;
    }

    /**
     * Create new store for app specified in key (normally you should
     * set application name param here)
     * 
     * @param key
     *            Store ID
     */
    public ConfigStore(String key)
    {

        // Clean bad chars
        try
        {
            // The key becomes a folder name, so spaces and path and path-list separators are
            // replaced; "My App" becomes "my_app". If cleaning throws, the key is used unchanged.
            key = key.replace(' ', '_'); // No spaces
            key = key.replace(File.separatorChar, '_');
            key = key.replace(File.pathSeparatorChar, '_');
            key = StringUtils.toAscii(key.toLowerCase());
        }
        catch (Exception ee)
        {
            // Keep "AS IS"
        }

        // Set store specifications
        this.key = key;

        // Application store
        this.appFile = new File(appDataDir(this.key) + File.separator + "app.cfg");
        // A missing or unreadable app.cfg leaves an empty store instead of failing construction;
        // the folder checks in appDataDir() have already thrown if the file can't exist.
        try
        {
            Properties p = this.appProps == null ? new Properties() : this.appProps;
            if (this.appFile.exists())
            {
                FileInputStream in = new FileInputStream(this.appFile);
                p.load(in);
                in.close();
            }
        }
        catch (Exception eee)
        {
            // Load properties fail - does nothing
        }

        // User store
        this.userFile = new File(userDataDir(this.key) + File.separator + "user.cfg");
        // Same rule for user.cfg: load failure yields empty user properties.
        try
        {
            Properties p = this.userProps == null ? new Properties() : this.userProps;
            if (this.userFile.exists())
            {
                FileInputStream in = new FileInputStream(this.userFile);
                p.load(in);
                in.close();
            }
        }
        catch (Exception eee)
        {
            // Load properties fail - does nothing
        }
    }

    /**
     * Save parameters and changes back
     * 
     * @throws IOException
     */
    public final synchronized void save() throws IOException
    {
        // User and app files are written in separate try blocks, so a failure writing user.cfg
        // stops before app.cfg is written, yet the stream is still closed.
        OutputStream out = null;
        try
        {

            // Save user params
            if (this.userDirty)
            {
                // The dirty flag is cleared before writing, so a failed write is not retried by
                // the next save() unless something changes the store again.
                this.userDirty = false;
                out = new FileOutputStream(this.userFile);
                this.userProps.store(out, null);
            }
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception eeee)
                {
                    // Does nothing
                }
            }
            out = null;
        }
        try
        {

            // Save app params
            if (this.appDirty)
            {
                // Cleared before writing for the same reason as the user flag.
                this.appDirty = false;
                out = new FileOutputStream(this.appFile);
                this.appProps.store(out, null);
            }
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception eeee)
                {
                    // Does nothing
                }
            }
            out = null;
        }
    }

    /**
     * Returns string parameter
     * 
     * @param key
     * @param defValue
     * @return String (if is not set then defValue)
     */
    public final synchronized String getString(final String key, final String defValue)
    {
        // Lookup order sets priority: the app value is taken first and a user value, if present,
        // overwrites it; defValue only survives when neither store has the key.
        String r = defValue;
        try
        {
            String s = this.appProps.getProperty(key);
            if (s != null)
            {
                r = s;
            }
        }
        catch (Exception ee)
        {
            // Nothing to do
        }
        try
        {
            String s = this.userProps.getProperty(key);
            if (s != null)
            {
                r = s;
            }
        }
        catch (Exception ee)
        {
            // Nothing to do
        }
        return (r);
    }

    /**
     * Returns integer parameter
     * 
     * @param key
     * @param defValue
     * @return Integer (if is not set then defValue)
     */
    public final int getInt(final String key, final int defValue)
    {
        // A non-numeric or out-of-range stored value is treated like a missing one and returns
        // defValue.
        int r = defValue;
        try
        {
            String s = this.getString(key, null);
            if (s != null)
            {
                r = Integer.parseInt(s);
            }
        }
        catch (Exception ee)
        {
            // Nothing to do
        }
        return (r);
    }

    /**
     * Returns hex string parameter
     * 
     * @param key
     * @param defValue
     * @return String (if is not set then defValue)
     */
    public final String getHexString(final String key, final String defValue)
    {
        String r = defValue;
        String s = this.getString(key, null);
        if (s != null)
        {
            // Values are pairs of hex digits per byte, e.g. "4142" gives bytes 0x41 0x42 and "AB".
            // An odd trailing digit is ignored; a non-hex pair throws NumberFormatException, which
            // this method does not catch.
            byte[] b = new byte[s.length() / 2];
            for (int i = 0; i < b.length; i++)
            {
                b[i] = (byte) Integer.parseInt(s.substring(i << 1, (i << 1) + 2), 16);
            }
            try
            {
                r = new String(b, "UTF-8");
            }
            catch (UnsupportedEncodingException ee)
            {
                try
                {
                    r = new String(b);
                }
                catch (Exception eee)
                {
                    r = null;
                }
            }
        }
        return (r);
    }

    /**
     * Store user key-value pair
     * 
     * @param key
     * @param value
     */
    public final synchronized void setUserString(String key, String value)
    {
        // Marks the store dirty even when value is null, so removing a key is also written by
        // save().
        this.userDirty = true;
        if (value != null)
        {
            this.userProps.put(key, value);
        }
        else
        {
            this.userProps.remove(key);
        }
    }

    /**
     * Store user key-value pair
     * 
     * @param key
     * @param value
     */
    public final synchronized void setUserInt(String key, int value)
    {
        this.setUserString(key, String.valueOf(value));
    }

    /**
     * Store user key-value pair
     * 
     * @param key
     * @param value
     */
    public final void setUserHex(String key, String value)
    {
        String s = null;
        if (value != null)
        {
            s = "";
            byte[] b;
            try
            {
                b = value.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ee)
            {
                b = value.getBytes();
            }
            for (int i = 0; i < b.length; i++)
            {
                // Masking with 255 turns a negative byte into 0..255 and padding keeps two digits
                // per byte, e.g. byte 0x0A gives "0a" and -1 gives "ff".
                String ss = Integer.toHexString((char) b[i] & 255);
                while (ss.length() < 2)
                {
                    ss = "0" + ss;
                }
                s += ss;
            }
        }
        // A null value stays null and removes the key instead of storing an empty string.
        this.setUserString(key, s);
    }

    /**
     * Store key-value pair
     * 
     * @param key
     * @param value
     */
    public final synchronized void setAppString(String key, String value)
    {
        // Setting or removing an app value also drops the user override for the key, so the new
        // app value is what getString() returns afterwards.
        this.appDirty = true;
        if (value != null)
        {
            this.appProps.put(key, value);
        }
        else
        {
            this.appProps.remove(key);
        }
        // Marked dirty so the removal of the user override is also saved.
        this.userDirty = true;
        this.userProps.remove(key);
    }

    /**
     * Store key-value pair
     * 
     * @param key
     * @param value
     */
    public final synchronized void setAppInt(String key, int value)
    {
        this.setAppString(key, String.valueOf(value));
    }

    /**
     * Store key-value pair
     * 
     * @param key
     * @param value
     */
    public final synchronized void setAppHex(String key, String value)
    {
        String s = null;
        if (value != null)
        {
            s = "";
            byte[] b;
            try
            {
                b = value.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ee)
            {
                b = value.getBytes();
            }
            for (int i = 0; i < b.length; i++)
            {
                // Same two-digit hex encoding as setUserHex(), readable by getHexString().
                String ss = Integer.toHexString((char) b[i] & 255);
                while (ss.length() < 2)
                {
                    ss = "0" + ss;
                }
                s += ss;
            }
        }
        this.setAppString(key, s);
    }
}
