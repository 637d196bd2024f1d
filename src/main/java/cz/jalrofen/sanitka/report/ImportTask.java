/*
 * Runs a server data import on a background thread. The constructor captures the connection
 * details and the category flags, and run passes them to the owning AddressImport's importData.
 * Any exception is stored on the ProgressRunner instead of being thrown from the thread.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.ProgressRunner;

/***************************************************************************************************
 * Background import task.
 */
final class ImportTask implements Runnable {

	private String url;

	private String user;

	/**
	 * Holds the password ServerDataImportListener reads from owner.passwordList at the server index, and it is
	 * passed on unchanged.
	 */
	private String fileName;

	private boolean overwrite;

	private boolean people;

	private boolean vehicles;

	private boolean transportCodes;

	private boolean diagnoses;

	private boolean specialties;

	private boolean documents;

	private ProgressRunner progress;

	/**
	 * Used only to reach listener.owner, whose importData does the work.
	 */
	private ServerDataImportListener listener;


	ImportTask(ServerDataImportListener listener,String url,String user,String fileName,boolean overwrite,boolean people,boolean vehicles,boolean transportCodes,boolean diagnoses,boolean specialties,boolean documents,ProgressRunner progress) {
		this.listener=listener;
		this.url=url;
		this.user=user;
		this.fileName=fileName;
		this.overwrite=overwrite;
		this.people=people;
		this.vehicles=vehicles;
		this.transportCodes=transportCodes;
		this.diagnoses=diagnoses;
		this.specialties=specialties;
		this.documents=documents;
		this.progress=progress;
	}


	@Override
	public void run() {
		try {
			listener.owner.importData(url,user,fileName,overwrite,people,vehicles,transportCodes,diagnoses,specialties,documents);
		}
		catch (final Exception ex) {
			// Stores the failure on the ProgressRunner, so anything that checks progress.failure
			// after run finishes can report it.
			progress.failure=ex;
		}
	}

}
