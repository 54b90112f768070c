// Plain stand-in for the Tapjoy SDK class TJPlacement, with no ad network behind it.
package com.tapjoy;

/** Answers each request at once; it has content only if a test sets hasContent. */
public class TJPlacement {
    public final String name;
    public final TJPlacementListener listener;
    /** Whether the next requestContent finds content; false as there is no ad network. */
    public boolean hasContent;
    private boolean contentReady;

    public TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Both callbacks run synchronously inside this call, while Tapjoy answers only after a network
     * request.
     */
    public void requestContent() {
        contentReady = hasContent;
        listener.onRequestSuccess(this);
        if (contentReady) listener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** Shown content is used up; the next showing needs another request. */
    public void showContent() {
        contentReady = false;
        listener.onContentShow(this);
    }
}
