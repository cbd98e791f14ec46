package com.zalrilor.onehundredpicsquiz;

import android.content.Context;
import android.content.SharedPreferences;
import com.evtavio.sdk.plugin.EvtavioPluginController;
import com.evtavio.sdk.utils.Util;
import com.evtavio.server.EvtavioAdServer;
import java.io.IOException;

/** Keeps every test on this machine: the Evtavio SDK talks to the stand-in ad server. */
public class LocalAdServer {
    private static EvtavioAdServer server;

    /** Points the SDK at a stand-in server unless the test already chose one. */
    public static synchronized void point(Context context) {
        try {
            if (server == null) server = new EvtavioAdServer("YOUR_EVTAVIO_API_KEY").start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        SharedPreferences prefs = Util.INSTANCE.getPreferenceInstance(context);
        if (!prefs.contains(EvtavioPluginController.BASE_URL_KEY)) {
            prefs.edit().putString(EvtavioPluginController.BASE_URL_KEY, server.url()).commit();
        }
    }
}
