package cz.jalrofen.lib.ui;

import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import lombok.SneakyThrows;

/**
 * To run a time-consuming task within a separate thread while displaying a progress bar. The display thread must never be blocked 
 * hence the need for such a class
 */

public final class ProgressRunner{
    
    public final ProgressOptions options = new ProgressOptions();
    
    /** Shell that the progress dialog will attach to. If null a top-level dialog is used */
    private final org.eclipse.swt.widgets.K parentShell;
    /** True if the given parent was itself a shell or null */
    private final boolean parentIsShell;
    /** Title of the process as displayed to the user */
    private final String title;
    /** Not used; no cancel button is shown while this is null */
    final Runnable cancelHandler;
    /** Exception recorded by the worker thread, rethrown when the dialog closes */
    public volatile Exception failure = null;
    Runnable task;
    
    /* ---------------- Package variables ------------------*/

    final Thread worker = new ProgressWorker(ProgressRunner.this);
    public int pollMillis = 200;
    private int retryCount = 0;
    volatile boolean threadReady = false;

    /** The progress dialog */
    org.eclipse.swt.widgets.K progressShell;
    /** The progress bar in the dialog */
    org.eclipse.swt.widgets.E progressBar;

    /* ------------------ Construction -------------------------*/

    /**
     * Create the process with no cancellation allowed
     * @param parent Parent window that the progress dialog will attach to. If null a top-level dialog is used
     * @param title Title of the process as displayed to the user
     */
    public ProgressRunner(org.eclipse.swt.widgets.f parent, String title){
            this(parent, title, null);
    }

    /**
     * Create the process.
     * @param parent Parent window that the progress dialog will attach to. If <code>null</code> a top-level dialog is used
     * @param title Title of the process as displayed to the user
     * @param cancelHandler Not used
     */
    private ProgressRunner(org.eclipse.swt.widgets.f parent, String title, Runnable cancelHandler){
            if (parent != null){
                    if (parent instanceof org.eclipse.swt.widgets.K){
                            this.parentShell = (org.eclipse.swt.widgets.K)parent;
                            this.parentIsShell = true;
                    }else{
                            this.parentShell = parent.aH();
                            this.parentIsShell = false;
                    }
            }else{
                    this.parentShell = null;
                    this.parentIsShell = true;
            }
            // The given handler is discarded, so the cancel button below is never built.
            this.cancelHandler = null;
            this.title = title;
    }

    /* ------------------ Public methods ------------------------*/

    /**
     * Run the task in the worker thread while the progress dialog is shown and wait until the dialog closes.
     * An exception recorded in <code>failure</code> is rethrown afterwards.
     * @param task The task to run
     */
    @SneakyThrows
    public final void runWithProgress(Runnable task){
		try{
			// Shading is always removed in the finally block, even when construction fails.
			AppSupport.applyShading(parentShell);
					
			// Save task
			this.task = task;
			
			// Build the shell
			final int charHeight = AppSupport.getCharHeight();
			int style = 0x800;
			if (parentShell != null){
				// A real shell parent, or no parent, gets the modal style; a shell found from an
				// ordinary control does not.
				style |= (parentIsShell ? 65536 : 0);
				progressShell = new org.eclipse.swt.widgets.K(parentShell, style);
			}else{
				// No parent, force a top-level shell
				style |= 65536;
				progressShell = new org.eclipse.swt.widgets.K(style);
			}
			progressShell.a(31, new ShellOpenListener(ProgressRunner.this));
			progressShell.G(100, 100);
                        org.eclipse.swt.e.e layout;
			progressShell.a(layout = new org.eclipse.swt.e.e());
			layout.d = charHeight;
			layout.f = charHeight;
			layout.e = charHeight;
			layout.c = charHeight;	
			AppSupport.applyShading(progressShell);
					
			// Build the progress label
			org.eclipse.swt.widgets.u progressLabel = null;
			if (title != null){
				progressLabel = new org.eclipse.swt.widgets.u(progressShell, 0);
				progressLabel.a(title);
				org.eclipse.swt.e.d data;
				progressLabel.a(data = new org.eclipse.swt.e.d());
				data.c = new org.eclipse.swt.e.c(0);
				data.d = new org.eclipse.swt.e.c(100);
				data.e = new org.eclipse.swt.e.c(0);
			}
			
			// Build the progress bar
			style = 0x900 | (options.maximum <= 0 ? 2 : 0);
			progressBar = new org.eclipse.swt.widgets.E(progressShell, style);
                    
			if (options.maximum > 0){
				progressBar.h_(0);
				progressBar.f(options.maximum);
			}
			
			org.eclipse.swt.e.d data;
			progressBar.a(data = new org.eclipse.swt.e.d());
			data.c = new org.eclipse.swt.e.c(0);
			data.a = org.eclipse.swt.widgets.m.s().g().c/3;
			data.e = (progressLabel != null) ? 
						new org.eclipse.swt.e.c(progressLabel, charHeight/3) :
						new org.eclipse.swt.e.c(0);
			
			if (cancelHandler != null){
				org.eclipse.swt.widgets.a_2 cancelButton = new org.eclipse.swt.widgets.a_2(progressShell, 264);
				cancelButton.a("&Cancel");
				cancelButton.b(RedDotIcon.getImage());
				cancelButton.a(new CancelListener(ProgressRunner.this));
				cancelButton.aR();
				
				cancelButton.a(data = new org.eclipse.swt.e.d());
				data.c = new org.eclipse.swt.e.c(progressBar, 0, 16777216);
				data.e = new org.eclipse.swt.e.c(progressBar, 2*charHeight/3);
				data.a = cancelButton.aI().a + charHeight;
			}
			
			AppSupport.localise(progressShell);
			progressShell.U();
			progressShell.aR();
			
			// Establish the dialog bounds
			org.eclipse.swt.d.v area = (parentShell != null) ? parentShell.ar() : org.eclipse.swt.widgets.m.s().g();
			org.eclipse.swt.d.v bounds = progressShell.ar();	
			// Centred on the parent shell, or on the primary monitor area when there is none.
			progressShell.E(area.a + area.c / 2 - bounds.c / 2, area.b + area.d / 2 - bounds.d / 2);
			progressShell.bl();
			
			// Start the worker thread and wait for it to be ready to supply events
			threadReady = false;
			worker.start();
			while (! threadReady) Thread.sleep(1);
			
			// Start the progress ticker
			org.eclipse.swt.widgets.m.s().a(pollMillis, new ProgressTick(this));
			
			// Wait on closure of the dialog or the task
			while(! progressShell.bA()){
				boolean any = true;
				final org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
				try{
					any = display.G();
				}catch(Exception e){
					
				}	
				if (! any){
					try{
						display.K();
					}catch(Exception e){
						
					}
				}
			}

			// Re-throw any exception that occurred in the worker thread
			if (failure != null) throw failure;

		}finally{
			try{
				// Disposal errors are ignored so shading is still removed on every path.
				progressShell.h();
			}catch(Throwable t){
			}
			AppSupport.removeShading(parentShell);
		}
	}

}
