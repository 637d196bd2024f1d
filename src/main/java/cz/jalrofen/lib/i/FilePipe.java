package cz.jalrofen.lib.i;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;

/**
 * Line-based channel through a file in the user's home directory named ".pipe_" plus the trimmed
 * pipe name.
 */
public final class FilePipe {

	private final File file;
	private long lastLength=0;
	// where this instance's own lines start that were written after lines not yet read
	private final HashSet<Long> ownLines=new HashSet<Long>();
	
	public FilePipe(String pipeName) {
		file=new File(System.getProperty("user.home") + File.separator + ".pipe_" + pipeName.trim());
		try {
			// Opening in append mode creates the file if it is missing and never truncates
			// existing content.
			BufferedWriter out=new BufferedWriter(new FileWriter(file, true));
			//Vyrobit soubor, pokud není
			out.close();
		} catch(Exception isNownProblem) {
			//NOP
		}
	}
	
	public final synchronized void refresh() {
		try {
			lastLength=this.file.length();
		} catch(Exception ex) {
			//NOP
		}
	}
	
	public final synchronized void flush() {
	}
	
	public final synchronized boolean delete() {
		return this.file.delete();
	}

	/**
	 * Moves the read position to the end after writing when nothing was left unread; otherwise
	 * remembers where the line starts, so readNextLine still reads the other party's lines before
	 * it and skips this one. Either way this instance does not read back its own line.
	 */
	public final synchronized void appendLine(String line) throws IOException {
		long start=this.file.length();
		BufferedWriter out;
		out=new BufferedWriter(new FileWriter(file, true));
		out.write(line);
		out.write("\n");
		out.close();
		if(lastLength==start) lastLength=this.file.length(); else ownLines.add(start);
	}
	
	
	public final synchronized String readNextLine() throws IOException, InterruptedException
	{	
		long len=this.file.length();
		// Polls every 200 ms, letting other threads use the pipe meanwhile, until the file grows; a
		// file cleared by the other party (shorter than the read position) is read again from its
		// start, one rewritten to the same length is never noticed.
		while(len<=lastLength) {
			if(len<lastLength) lastLength=0;
			wait(200);
			len=this.file.length();
		}

		RandomAccessFile f=new RandomAccessFile(file,"rw");
		try {	
			boolean own=ownLines.remove(lastLength);
			f.seek(lastLength);
			// readLine takes each byte as one char; the bytes go back through the charset
			// appendLine wrote them in
			String rtrn = new String(f.readLine().getBytes("ISO-8859-1"));
			lastLength=f.getFilePointer();
			return own ? readNextLine() : rtrn;
		} finally {
			try {
				f.close();
			} catch(Exception notImportant) {
				//NOP
			}			
		}
	}
	
	
}
