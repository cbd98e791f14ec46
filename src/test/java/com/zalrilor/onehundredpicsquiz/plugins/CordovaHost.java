/*
 * Plays Cordova's part for ADManagerPlugin. The activity builds a layout holding R.id.adlayout,
 * gives the plugin a CordovaInterface over itself and initialises it, and execute() turns plain
 * arguments into CordovaArgs. Results go to Callback objects, which keep every PluginResult in
 * order instead of passing them to a web view.
 */
package com.zalrilor.onehundredpicsquiz.plugins;

import android.os.Bundle;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zalrilor.onehundredpicsquiz.R;
import java.util.ArrayList;
import java.util.List;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova's part: an activity whose layout holds R.id.adlayout, the plug-in given a
 * CordovaInterface over it, and callbacks that keep (and print) the results that come back.
 */
public class CordovaHost extends AppCompatActivity {
    ADManagerPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate; an AppCompatActivity without an AppCompat
        // theme fails when its content is set.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout adLayout = new RelativeLayout(this);
        // Banners are expected in this view, which is found by its R.id.adlayout id.
        adLayout.setId(R.id.adlayout);
        root.addView(adLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        com.zalrilor.onehundredpicsquiz.LocalAdServer.point(this);
        plugin = new ADManagerPlugin();
        // privateInitialize sets plugin.cordova, so initialize can be passed that field; the web
        // view is null in both calls.
        plugin.privateInitialize("ADManagerPlugin", new CordovaInterfaceImpl(this), null, new CordovaPreferences());
        plugin.initialize(plugin.cordova, null);
    }

    /** A callback that keeps the results it is sent, printing each when print is on. */
    static class Callback extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();
        private final String name;
        private final boolean print;

        Callback(String name, boolean print) {
            // The name doubles as the callback id; with a null web view nothing goes to a page,
            // and sendPluginResult below keeps the results instead.
            super(name, null);
            this.name = name;
            this.print = print;
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
            if (print) {
                // StatusMessages is indexed by the int status, so the printed name matches
                // getStatus().
                System.out.println(name + " -> " + PluginResult.StatusMessages[result.getStatus()]
                        + " " + result.getMessage() + (result.getKeepCallback() ? " (kept)" : ""));
            }
        }
    }

    boolean execute(String action, Callback callback, Object... args) throws JSONException {
        JSONArray array = new JSONArray();
        // Each argument becomes one JSONArray element in order; no arguments give an empty array.
        for (Object arg : args) array.put(arg);
        return plugin.execute(action, new CordovaArgs(array), callback);
    }
}
