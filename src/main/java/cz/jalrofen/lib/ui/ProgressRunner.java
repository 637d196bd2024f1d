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
    private final org.eclipse.swt.widgets.Shell parentShell;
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
    org.eclipse.swt.widgets.Shell progressShell;
    /** The progress bar in the dialog */
    org.eclipse.swt.widgets.ProgressBar progressBar;

    /* ------------------ Construction -------------------------*/

    /**
     * Create the process with no cancellation allowed
     * @param parent Parent window that the progress dialog will attach to. If null a top-level dialog is used
     * @param title Title of the process as displayed to the user
     */
    public ProgressRunner(org.eclipse.swt.widgets.Control parent, String title){
            this(parent, title, null);
    }

    /**
     * Create the process.
     * @param parent Parent window that the progress dialog will attach to. If <code>null</code> a top-level dialog is used
     * @param title Title of the process as displayed to the user
     * @param cancelHandler Not used
     */
    private ProgressRunner(org.eclipse.swt.widgets.Control parent, String title, Runnable cancelHandler){
            if (parent != null){
                    if (parent instanceof org.eclipse.swt.widgets.Shell){
                            this.parentShell = (org.eclipse.swt.widgets.Shell)parent;
                            this.parentIsShell = true;
                    }else{
                            this.parentShell = parent.getShell();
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
				progressShell = new org.eclipse.swt.widgets.Shell(parentShell, style);
			}else{
				// No parent, force a top-level shell
				style |= 65536;
				progressShell = new org.eclipse.swt.widgets.Shell(style);
			}
			progressShell.addListener(org.eclipse.swt.SWT.Traverse, new ShellOpenListener(ProgressRunner.this));
			progressShell.setSize(100, 100);
                        org.eclipse.swt.layout.FormLayout layout;
			progressShell.setLayout(layout = new org.eclipse.swt.layout.FormLayout());
			layout.marginTop = charHeight;
			layout.marginBottom = charHeight;
			layout.marginRight = charHeight;
			layout.marginLeft = charHeight;	
			AppSupport.applyShading(progressShell);
					
			// Build the progress label
			org.eclipse.swt.widgets.Label progressLabel = null;
			if (title != null){
				progressLabel = new org.eclipse.swt.widgets.Label(progressShell, 0);
				progressLabel.setText(title);
				org.eclipse.swt.layout.FormData data;
				progressLabel.setLayoutData(data = new org.eclipse.swt.layout.FormData());
				data.left = new org.eclipse.swt.layout.FormAttachment(0);
				data.right = new org.eclipse.swt.layout.FormAttachment(100);
				data.top = new org.eclipse.swt.layout.FormAttachment(0);
			}
			
			// Build the progress bar
			style = 0x900 | (options.total <= 0 ? 2 : 0);
			progressBar = new org.eclipse.swt.widgets.ProgressBar(progressShell, style);
                    
			if (options.total > 0){
				progressBar.setMinimum(0);
				progressBar.setMaximum(options.total);
			}
			
			org.eclipse.swt.layout.FormData data;
			progressBar.setLayoutData(data = new org.eclipse.swt.layout.FormData());
			data.left = new org.eclipse.swt.layout.FormAttachment(0);
			data.width = org.eclipse.swt.widgets.Display.getDefault().getClientArea().width/3;
			data.top = (progressLabel != null) ? 
						new org.eclipse.swt.layout.FormAttachment(progressLabel, charHeight/3) :
						new org.eclipse.swt.layout.FormAttachment(0);
			
			if (cancelHandler != null){
				org.eclipse.swt.widgets.Button cancelButton = new org.eclipse.swt.widgets.Button(progressShell, 264);
				cancelButton.setText("&Cancel");
				cancelButton.setImage(RedDotIcon.getImage());
				cancelButton.addSelectionListener(new CancelListener(ProgressRunner.this));
				cancelButton.pack();
				
				cancelButton.setLayoutData(data = new org.eclipse.swt.layout.FormData());
				data.left = new org.eclipse.swt.layout.FormAttachment(progressBar, 0, 16777216);
				data.top = new org.eclipse.swt.layout.FormAttachment(progressBar, 2*charHeight/3);
				data.width = cancelButton.getSize().x + charHeight;
			}
			
			AppSupport.localise(progressShell);
			progressShell.layout();
			progressShell.pack();
			
			// Establish the dialog bounds
			org.eclipse.swt.graphics.Rectangle area = (parentShell != null) ? parentShell.getBounds() : org.eclipse.swt.widgets.Display.getDefault().getClientArea();
			org.eclipse.swt.graphics.Rectangle bounds = progressShell.getBounds();	
			// Centred on the parent shell, or on the primary monitor area when there is none.
			progressShell.setLocation(area.x + area.width / 2 - bounds.width / 2, area.y + area.height / 2 - bounds.height / 2);
			progressShell.open();
			
			// Start the worker thread and wait for it to be ready to supply events
			threadReady = false;
			worker.start();
			while (! threadReady) Thread.sleep(1);
			
			// Start the progress ticker
			org.eclipse.swt.widgets.Display.getDefault().timerExec(pollMillis, new ProgressTick(this));
			
			// Wait on closure of the dialog or the task
			while(! progressShell.isDisposed()){
				boolean any = true;
				final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
				try{
					any = display.readAndDispatch();
				}catch(Exception e){
					
				}	
				if (! any){
					try{
						display.sleep();
					}catch(Exception e){
						
					}
				}
			}

			// Re-throw any exception that occurred in the worker thread
			if (failure != null) throw failure;

		}finally{
			try{
				// Disposal errors are ignored so shading is still removed on every path.
				progressShell.dispose();
			}catch(Throwable t){
			}
			AppSupport.removeShading(parentShell);
		}
	}

}
