/*
 * Timer callback showing the next queued text, or null when none waits, under the combo's lock.
 */
package cz.jalrofen.lib.ui;

final class PendingTextRunnable implements Runnable{
	private HistoryCombo combo;
	
	PendingTextRunnable(HistoryCombo c){
	combo = c;
	}
	
	public final void run(){
		synchronized(combo){
			combo.showText(combo.pendingTexts.size()>0 ? (String)combo.pendingTexts.poll() : null);
			}
	}
}
