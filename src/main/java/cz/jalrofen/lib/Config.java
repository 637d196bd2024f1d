package cz.jalrofen.lib;

import java.nio.charset.Charset;

/**
 * The registry manager.
 */
public class Config
{	
	public byte[] key;
	
	public static final native byte[] ReadKey(int skey, byte[] key, byte[] name);
	
	public static final native int WriteKey(int skey, byte[] key, byte[] name, byte[] value);
	
	public Config(String skey, String spath)
	{
		// The key is stored in converted form with a trailing zero byte, built once per instance.
		key = toBytes("SOFTWARE" + "\\" + skey + "\\" + spath);
	}
	
	public final String read(String name)
	{
		byte[] result = null;
		// Names starting with '_' skip the current-user hive and are read only from the
		// local-machine hive.
		if (  name.charAt(0) != '_' )
			result = ReadKey(-2147483647, key, toBytes(name)); // HKEY_CURRENT_USER
		// Also reached when the current-user value is missing, so local machine acts as the
		// fallback.
		if (  result == null )
			result = ReadKey(-2147483646, key, toBytes(name)); // HKEY_LOCAL_MACHINE
		if ( result == null ) return null;
		// The OS's own code page.
		Charset codePage = getCodePage();
		// An empty value gives "", which differs from a missing value (null).
		if ( result.length == 0 ) return "";
		boolean isTerminated = result[result.length - 1] == 0;
		// A trailing zero byte is dropped so it does not end up as a character in the string; e.g.
		// 4 bytes ending in 0 give 3 chars.
		return new String(result, 0, result.length - (  isTerminated ? 1 : 0 ), codePage);
	}
	
	private static Charset getCodePage()
	{
		return Charset.forName(System.getProperty("native.encoding", Charset.defaultCharset().name()));
	}
	
	/**
	 * Gets string bytes (in default system code page) for a given string.
	 * @param text Text for evaluation
	 * @return Byte array for the string
	 */
	public static byte[] toBytes(String text)
	{
		byte[] converted = text.getBytes(getCodePage());
		// One extra byte stays zero so the converted bytes end in a terminator.
		return java.util.Arrays.copyOf(converted, converted.length + 1);
	}
}
