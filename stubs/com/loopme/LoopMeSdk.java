/*
 * STAND-IN for the LoopMe SDK, an ad service that cannot be had here: only the members the
 * PopAds adaptor calls. Initialising succeeds, a load succeeds on the main looper, a show
 * reports shown, the video end, then hidden.
 */
package com.loopme;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LoopMeSdk {
    public static class Configuration {
        public Configuration() {}
    }

    public interface LoopMeSdkListener {
        void onSdkInitializationSuccess();
        void onSdkInitializationFail(int errorCode, String message);
    }

    public static void initialize(Activity activity, Configuration configuration, LoopMeSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSdkInitializationSuccess);
    }
}
