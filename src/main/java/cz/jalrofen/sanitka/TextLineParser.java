/*
 * Splits the bytes in content into RecordLine objects, one per non-empty line, numbered from 1.
 * Each record is tagged with its first byte as a char. CR and LF both end a line, and runs of them
 * are skipped, so blank lines yield no record and use no number.
 */
package cz.jalrofen.sanitka;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

public final class TextLineParser
{
	public TextLineParser()
	{
	}
	
	public byte[] content;
	public int count;
	public int firstIndex;
	public int lastIndex;
		
	public final ArrayList parseLines ()
	{
		ArrayList list = new ArrayList();
		ByteArrayInputStream is = null;
		byte[] buffer;
		byte[] line;				
		int maxLineLength = 2048;
					
		int lineNumber = 1;
		int maxBuffer;
		int lastChar;
		int linePos;
		int readnum;

		try
		{
			is = new ByteArrayInputStream(content);
			
			// Input is read in 64 KiB chunks, and linePos carries over between reads. A line can
			// therefore span chunks while line stays large enough.
			maxBuffer = 0x10000;
			buffer = new byte[maxBuffer + 1024];
			line = new byte[maxBuffer + 1024];
			
			linePos = 0;

			while ((readnum = is.read(buffer, 0, maxBuffer)) > 0)
			{
				lastChar = readnum;
				int i = 0; // mimo cyklus
				while (i < lastChar)
				{
					// kopíruj znaky řádku až po konec řádku
					while (i < lastChar && buffer[i] != '\n' && buffer[i] != '\r')
					{
						line[linePos++] = buffer[i++];
						// The check follows the copy, so a 2048-byte line passes and the 2049th
						// byte throws with the line number.
						if (linePos > maxLineLength)
							throw new RuntimeException("Příliš dlouhý řádek " + lineNumber);
					}
					if (linePos > 0 && (buffer[i] == '\n' || buffer[i] == '\r'))
					{
						byte[] lineRecord = Arrays.copyOf(line, linePos);
						// Copying to exact length lets line be reused. The (char) cast
						// sign-extends, so bytes above 127 become chars from 0xFF80 up.
						list.add(new RecordLine(lineNumber++,(char)lineRecord[0],lineRecord));
						linePos = 0;
					}
					
					// Skipping every consecutive CR or LF makes CRLF one terminator and drops
					// empty lines without numbering them.
					while (i < lastChar && (buffer[i] == '\n' || buffer[i] == '\r')) 
					{
						i++;
					}
				}
			}
			// Content without a trailing terminator still yields its last line here.
			if (linePos > 0)
			{
				byte[] lineRecord = Arrays.copyOf(line, linePos);
				list.add(new RecordLine(lineNumber,(char)lineRecord[0],lineRecord));
			}
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception ex2)
				{
					// ignore
				}
			}
		}
		return list;
	}
}
