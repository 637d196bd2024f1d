package cz.jalrofen.lib.ui;

final class DeferredFocusTask implements Runnable {

    private EventDispatcher dispatcher;

    DeferredFocusTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // isDisposed() can become true before this runs, so it is checked again here.
        if (this.dispatcher.owner.isDisposed()) {
            return;
        }
        DataControl.sendKey(this.dispatcher.owner, 0x10);
    }

}
