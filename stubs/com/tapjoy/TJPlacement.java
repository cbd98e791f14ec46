/*
 * STAND-IN for the Tapjoy SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Connecting succeeds; a placement request succeeds, its content becomes
 * ready, and a show reports shown then dismissed, all on the main looper.
 */
package com.tapjoy;

/** idle, then requested (content available), then ready (content cached), then shown. */
public class TJPlacement {
    private enum State { IDLE, REQUESTED, READY, SHOWN }

    private final String name;
    private final TJPlacementListener listener;
    private State state = State.IDLE;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() { return name; }

    public void requestContent() {
        if (state == State.IDLE) {
            state = State.REQUESTED;
            Tapjoy.post(() -> listener.onRequestSuccess(this));
        } else if (state == State.REQUESTED) {
            state = State.READY;
            Tapjoy.post(() -> listener.onContentReady(this));
        }
    }

    public boolean isContentAvailable() { return state == State.REQUESTED || state == State.READY; }

    public boolean isContentReady() { return state == State.READY; }

    public void showContent() {
        if (state != State.READY) return;
        state = State.SHOWN;
        Tapjoy.post(() -> {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }
}
