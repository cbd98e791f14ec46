/*
 * STAND-IN for the Facebook SDK (facebook-core, facebook-share): they are served, but the SDK
 * will not start without a Facebook app id and client token from Facebook. Only the members the
 * game calls: the event logger keeps the events it is sent; the share dialog is only created.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { events.add(eventName); }

    public void logEvent(String eventName, Bundle parameters) { events.add(eventName); }
}
