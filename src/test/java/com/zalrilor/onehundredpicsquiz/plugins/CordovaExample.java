/*
 * Runs ADManagerPlugin through a fixed sequence of actions in CordovaHost, with every callback set
 * to print, so each PluginResult appears on standard output as it arrives. Between steps the main
 * looper is advanced so queued ad callbacks can report.
 */
package com.zalrilor.onehundredpicsquiz.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in in its host (README): Cordova's part done by CordovaHost, a sequence of actions,
 * and every PluginResult printed as it comes back. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaExample {
    /**
     * The configuration with isfyber false; ADManagerPluginTest reuses it.
     */
    static final String CONFIG = "{\"isfyber\":false,\"popappid\":\"YOUR_POPADS_APP_ID\",\"dtbappid\":\"YOUR_DTB_APP_ID\","
            + "\"dtbmopubphonebannerid\":\"YOUR_MOPUB_PHONE_BANNER_ID\",\"dtbmopubtabletbannerid\":\"YOUR_MOPUB_TABLET_BANNER_ID\","
            + "\"dtbphoneslotid\":\"YOUR_DTB_PHONE_SLOT_ID\",\"dtbtabletslotid\":\"YOUR_DTB_TABLET_SLOT_ID\"}";

    @Test
    public void run() throws Exception {
        CordovaHost host = Robolectric.buildActivity(CordovaHost.class).setup().get();
        // The message channel is registered first so events raised by later actions are printed
        // too.
        host.execute("messageChannel", new CordovaHost.Callback("messageChannel", true));
        host.execute("initialiseconfig", new CordovaHost.Callback("initialiseconfig", true), CONFIG);
        idle(2000);
        host.execute("isrewardedadavailable", new CordovaHost.Callback("isrewardedadavailable", true), "rewarded");
        host.execute("showrewardedad", new CordovaHost.Callback("showrewardedad", true), "rewarded");
        idle(500);
        host.execute("setconsent", new CordovaHost.Callback("setconsent", true), 1);
        host.execute("showbanner", new CordovaHost.Callback("showbanner", true));
        idle(500);
        // Prints how many views the banner placed in adlayout before it is hidden.
        System.out.println("adlayout children: " + ((android.view.ViewGroup) host.findViewById(com.zalrilor.onehundredpicsquiz.R.id.adlayout)).getChildCount());
        host.execute("hidebanner", new CordovaHost.Callback("hidebanner", true));
        idle(500);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
