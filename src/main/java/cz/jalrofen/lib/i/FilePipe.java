package cz.jalrofen.lib.i;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Line-based channel through a file in the user's home directory named ".pipe_" plus the trimmed
 * pipe name.
 */
public final class FilePipe {

	private final File file;
	private long lastLength=0;
	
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
	 * Moves the read position to the end after writing, so this instance does not read back its
	 * own line.
	 */
	public final synchronized void appendLine(String line) throws IOException {
		BufferedWriter out;
		out=new BufferedWriter(new FileWriter(file, true));
		out.write(line);
		out.write("\n");
		out.close();
		lastLength=this.file.length();
	}
	
	
	public final synchronized String readNextLine() throws IOException, InterruptedException
	{	
		long len=this.file.length();
		// Polls every 200 ms until the file length changes; a file that is truncated or rewritten
		// to the same length is never noticed.
		while(len==lastLength) {
			Thread.sleep(200);
			len=this.file.length();
		}

		RandomAccessFile f=new RandomAccessFile(file,"rw");
		try {	
			f.seek(lastLength);
			String rtrn = f.readLine();
			lastLength=f.getFilePointer();
			return rtrn;
		} finally {
			try {
				f.close();
			} catch(Exception notImportant) {
				//NOP
			}			
		}
	}
	
	
}
