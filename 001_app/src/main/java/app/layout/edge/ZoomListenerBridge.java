/*
 * Forwards each zoom and scale change to a DefaultZoomListener built on the owner's view, then
 * calls the owner's observer update when one is set; the observer is read on every event, so it
 * may be attached or cleared later.
 */
package app.layout.edge;

class ZoomListenerBridge implements G.event.ZoomListener {
    private final G.event.ZoomListener delegate;
    private final ZoomController owner;

    ZoomListenerBridge(ZoomController owner) {
        this.owner = owner;
        // Built from owner.view at construction time.
        this.delegate = new DefaultZoomListener(owner.view);
    }

    @Override // G.event.ZoomListener
    public void zoomChanged(double e) {
        this.delegate.zoomChanged(e);
        // The delegate always runs first, so update is called after the default handling.
        if (this.owner.observer != null) {
            this.owner.observer.update();
        }
    }

    @Override // G.event.ZoomListener
    public void scaleChanged(double e) {
        this.delegate.scaleChanged(e);
        if (this.owner.observer != null) {
            this.owner.observer.update();
        }
    }
}
