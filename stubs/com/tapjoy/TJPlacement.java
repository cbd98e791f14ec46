/*
 * STAND-IN for the Tapjoy SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Connecting succeeds; a placement request succeeds, its content becomes
 * ready shortly after, and a show reports shown then dismissed, all on the main looper.
 */
package com.tapjoy;

/**
 * idle, then requested (content available: the server answers after 10 ms), then ready (content
 * cached 10 ms later), then shown. A new requestContent starts the load afresh.
 */
public class TJPlacement {
    private enum State { IDLE, REQUESTED, READY, SHOWN }

    private final String name;
    private final TJPlacementListener listener;
    private State state = State.IDLE;
    private int requests;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() { return name; }

    public void requestContent() {
        int request = ++requests;
        state = State.REQUESTED;
        Tapjoy.post(() -> {
            if (request == requests) listener.onRequestSuccess(this);
        }, 10);
        Tapjoy.post(() -> {
            if (request != requests) return;
            state = State.READY;
            listener.onContentReady(this);
        }, 20);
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
