package cz.jalrofen.lib;

import org.eclipse.swt.internal.win32.OS;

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
		// Code page 0 is used on Unicode systems, otherwise the active ANSI code page.
		int codePage = getCodePage();
		// An empty value gives "", which differs from a missing value (null).
		if ( result.length == 0 ) return "";
		boolean isTerminated = result[result.length - 1] == 0;
		// A trailing zero byte is dropped so it does not end up as a character in the string; e.g.
		// 4 bytes ending in 0 give 3 chars.
		char[] dstBuffer = new char[result.length - (  isTerminated ? 1 : 0 )];
		OS.MultiByteToWideChar(codePage, OS.MB_PRECOMPOSED, result, result.length, dstBuffer, dstBuffer.length);
		return new String(dstBuffer);
	}
	
	private static int getCodePage()
	{
		if (  OS.IsUnicode )
			return 0;
		else
			return OS.GetACP();
	}
	
	/**
	 * Gets string bytes (in default system code page) for a given string.
	 * @param text Text for evaluation
	 * @return Byte array for the string
	 */
	public static byte[] toBytes(String text)
	{
		int length_ = text.length();
		// One extra char stays zero so the converted bytes end in a terminator.
		char[] srcBuffer = new char[length_ + 1];
		text.getChars(0, length_, srcBuffer, 0);
		// Sized one byte per char, so multibyte code pages can need more room than this.
		byte[] dstBuffer = new byte[srcBuffer.length];
		OS.WideCharToMultiByte(getCodePage(), 0, srcBuffer, srcBuffer.length, dstBuffer, dstBuffer.length, null, null);
		return dstBuffer;
	}
}
