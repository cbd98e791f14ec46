/*
 * Mediates full-screen ads across several ad network adaptors, driven by a JSON config read from
 * the app's assets. initialise and configFetch post work onto the main looper. There loadConfig
 * replaces the config, startNetworks builds and starts a Network wrapper for each configured name
 * it recognises, and requestAll asks each one to load. showAd picks the first ready entry of a
 * placement's waterfall, records it in the current* fields and shows it. Adaptor callbacks return
 * through a per-network listener that logs events, forwards them to the app's delegate and, on
 * close, works out the reward and revenue data before requesting again.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation hub. Its config (networks with their ids, placements with their type and
 * waterfall, eCPM, the privacy object and flags) is the asset CONFIG_ASSET. Each configured
 * network gets its adaptor and an internal listener that knows the network's name; a show walks
 * the placement's waterfall (or only the forced network) and shows the first ready entry. All
 * adaptor work runs on the main looper.
 */
public class PopAds {
    private static final String TAG = "PopAds";
    /**
     * Read by loadConfig from the application's assets.
     */
    static final String CONFIG_ASSET = "popadsconfig.json";
    /**
     * The key is this prefix plus the category, so updateConsentStatus("1", …) and
     * getConsentStatus(1) both use "popads_consent_1".
     */
    private static final String PREF_CONSENT = "popads_consent_";
    /**
     * Key of the install id that getPopAdsId creates on its first call with a context.
     */
    private static final String PREF_ID = "popads_id";
    /**
     * After any network reports a failure, every network is asked to load again after 10 seconds.
     */
    private static final long RETRY_DELAY_MS = 10000;

    /**
     * Both the app's delegate and each network's internal listener implement this; the internal
     * one supplies the network name and placement from the hub's own state.
     */
    public interface PopAdsListener {
        void onAdShown(String adNetwork, String placementId);
        void onAdFailed();
        void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData);
        void onRewardCompleted(String adNetwork);
        void onAdLoaded(String adNetwork, String placementId);
    }

    public interface PopAdsBannerListener {
        void onAdLoaded();
        void onAdLoadFail();
        void onAdShow(JSONObject adData);
        void onAdClick();
    }

    /**
     * The status is the stored category 1 consent, read when the listener is called.
     */
    public interface ConsentListener {
        void onConsentFinished(int status);
    }

    /**
     * Per-zone load state reported by the zone-based adaptors: ZoneRequester requests IDLE (or
     * unknown) zones, retries IDLEFAILED ones and leaves INPROGRESS and LOADED alone.
     */
    public enum AdRequestState { IDLE, INPROGRESS, LOADED, IDLEFAILED }

    /**
     * Created lazily by getInstance and then shared.
     */
    private static PopAds instance;

    /**
     * Adaptor calls, config loads and most delegate callbacks are posted here, so they run on the
     * UI thread in the order they were posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the config's network name, which is also the "net" of waterfall entries; insertion
     * order makes requestAll and the lifecycle calls visit networks in the order they were
     * started.
     */
    private final Map<String, Network> networks = new LinkedHashMap<>();
    /**
     * The application context; it is null until initialise or showUMPForm sets it, and the consent
     * and id getters check for that.
     */
    private Context context;
    private Activity activity;
    /**
     * Empty until loadConfig succeeds; a failed load keeps whatever config was there before.
     */
    private JSONObject config = new JSONObject();
    private PopAdsListener delegate;
    /**
     * Empty means no forcing; otherwise readyEntry skips every entry whose net differs.
     */
    private String forcedNetwork = "";
    /**
     * Used only by the thumbnail calls and kept apart from any "ogury" Network in networks.
     */
    private PopAdsOgury thumbnailOgury;
    /** The application whose privacy screen is open, and the callers waiting for it to close. */
    private Application privacyApplication;
    private final List<ConsentListener> privacyListeners = new ArrayList<>();

    /** The show in progress: the app's placement and type, and the entry that is showing. */
    private String currentPlacement, currentType;
    private Network currentNetwork;
    private JSONObject currentEntry;
    /**
     * Tells closed whether an interstitial shown for a rewarded placement still earns the reward.
     */
    private boolean currentHybrid;

    /**
     * Synchronized, so concurrent first calls still get one instance.
     */
    public static synchronized PopAds getInstance() {
        if (instance == null) instance = new PopAds();
        return instance;
    }

    /**
     * The activity must be set here before startNetworks will start anything; appId and mode are
     * only logged.
     */
    public void initialise(Context context, Activity activity, String appId, Application application, int mode) {
        // A new application (a new process) starts its networks afresh.
        if (this.context != context.getApplicationContext()) networks.clear();
        this.context = context.getApplicationContext();
        this.activity = activity;
        // Config loading and network start happen later on the main looper, so an isAdReady call
        // made right after this still sees the old config.
        main.post(() -> {
            loadConfig();
            Log.d(TAG, "initialise | AppID: " + appId + " | Mode: " + mode + " | Networks: " + config.optJSONObject("networks"));
            startNetworks();
            requestAll();
            // Asks again a second later; zone-based networks skip zones that are INPROGRESS or
            // LOADED by then.
            main.postDelayed(this::requestAll, 1000);
        });
    }

    /**
     * May be null; every callback checks before using it.
     */
    public void setDelegate(PopAdsListener listener) {
        delegate = listener;
    }

    /** Re-reads the config and starts any network it adds. */
    public void configFetch() {
        // startNetworks skips names already present, so changed settings of an existing network do
        // not restart it.
        main.post(() -> {
            loadConfig();
            startNetworks();
            requestAll();
        });
    }

    /**
     * Runs on the caller's thread rather than the main looper, and without hybrid, so only the
     * placement's own waterfall counts; an unknown placement gives false.
     */
    public boolean isAdReady(String placementId) {
        return readyEntry(placementId, false) != null;
    }

    public void showAd(String placementId, boolean hybrid) {
        // Readiness is checked again when the posted task runs, not when showAd is called.
        main.post(() -> {
            Object[] ready = readyEntry(placementId, hybrid);
            JSONObject placement = placement(placementId);
            // A missing placement or type counts as rewarded ("r").
            String type = placement == null ? "r" : placement.optString("type", "r");
            if (ready == null) {
                Log.d(TAG, "showAd | " + placementId + " | nothing ready");
                // Nothing ready: the delegate hears onAdFailed at once and every network is asked
                // to load.
                if (delegate != null) delegate.onAdFailed();
                requestAll();
                return;
            }
            // The current* fields are set before show so that callbacks fired during the show can
            // read them.
            currentPlacement = placementId;
            currentType = type;
            currentNetwork = (Network) ready[0];
            currentEntry = (JSONObject) ready[1];
            currentHybrid = hybrid;
            currentNetwork.show(currentEntry.optString("id"));
        });
    }

    public void setForceAdNetwork(String network) {
        // Null and "" both turn forcing off.
        forcedNetwork = network == null ? "" : network;
    }

    public void updateConsentStatus(String category, String status) {
        // The status is stored as a number; a non-numeric value such as "yes" is stored as -1,
        // which getConsentStatus reads as never asked.
        prefs().edit().putInt(PREF_CONSENT + category, parseInt(status)).apply();
        // Only exactly "1" counts as granted.
        boolean granted = "1".equals(status);
        main.post(() -> {
            // Networks started later do not hear this change.
            for (Network network : networks.values()) network.consent(status, granted);
        });
    }

    /** -1 never asked, 0 declined, 1 granted. */
    public int getConsentStatus(int category) {
        // Gives -1 when no context has been set yet.
        return context == null ? -1 : prefs().getInt(PREF_CONSENT + category, -1);
    }

    public boolean checkConsentRequired() {
        return config.optBoolean("gdpr", false);
    }

    /** The network's vendor id in the Additional Consent string, else the category 1 consent. */
    public boolean checkConsentForNetwork(String vendorId) {
        // Reads the IAB Additional Consent string from the default preferences; it is empty when
        // absent or when there is no context.
        String additional = context == null ? "" : prefs().getString("IABTCF_AddtlConsent", "");
        if (additional.contains("~")) {
            // The ids after the first "~" are dot-separated: with "1~7.42", vendorId "42" gives
            // true at once.
            for (String id : additional.split("~")[1].split("\\.")) {
                if (id.equals(vendorId)) return true;
            }
        }
        // Without a matching id, the answer is whether category 1 consent is stored as 1.
        return getConsentStatus(1) == 1;
    }

    /**
     * Like the flags below, this reads the current config, so the defaults apply until initialise
     * or configFetch has loaded it.
     */
    public int getFullConsentMode() {
        return config.optInt("fullconsent", 0);
    }

    public JSONObject getPrivacyObject() {
        return config.optJSONObject("privacy");
    }

    public boolean getDebugLogging() {
        return config.optBoolean("debug", false);
    }

    public boolean getTestAdMode() {
        return config.optBoolean("testmode", false);
    }

    /** A stable id of this install. */
    public String getPopAdsId() {
        // Gives "" and stores nothing until a context is set.
        if (context == null) return "";
        String id = prefs().getString(PREF_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(PREF_ID, id).apply();
        }
        return id;
    }

    /**
     * Opens the consent screen when consent is required and not yet asked, or when forced; the
     * listener hears the status once the screen has closed (at once when it does not open). While
     * one screen is open, a further caller waits for that one.
     */
    public void showUMPForm(Activity from, boolean force, ConsentListener listener) {
        // Lets the preference reads below work even before initialise.
        if (context == null) context = from.getApplicationContext();
        // The screen opens only when forced, or when the config requires consent and category 1
        // was never asked; with gdpr true and a stored 0, the listener hears 0 at once.
        if (!force && !(checkConsentRequired() && getConsentStatus(1) == -1)) {
            if (listener != null) listener.onConsentFinished(getConsentStatus(1));
            return;
        }
        Application application = from.getApplication();
        // The same application already has the screen open, so this caller is queued; a null
        // listener is queued too and skipped when the screen closes.
        if (privacyApplication == application) {
            privacyListeners.add(listener);
            return;
        }
        privacyApplication = application;
        privacyListeners.clear();
        privacyListeners.add(listener);
        // This callback sees every activity of the application, but only the privacy activity's
        // destruction ends the wait.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}

            @Override
            public void onActivityDestroyed(Activity a) {
                if (!(a instanceof PopAdsPrivacyActivity)) return;
                // Clearing privacyApplication before the listeners run lets a listener that calls
                // showUMPForm open a fresh screen.
                application.unregisterActivityLifecycleCallbacks(this);
                privacyApplication = null;
                // The copy keeps this loop safe from a listener whose showUMPForm call clears and
                // refills privacyListeners.
                List<ConsentListener> waiting = new ArrayList<>(privacyListeners);
                privacyListeners.clear();
                for (ConsentListener l : waiting) if (l != null) l.onConsentFinished(getConsentStatus(1));
            }
        });
        from.startActivity(new Intent(from, PopAdsPrivacyActivity.class));
    }

    public void loadThumbnailAd(String placementId, Context context, Activity activity) {
        // Uses the context and activity passed here, not the stored ones; one PopAdsOgury is
        // reused and initialised again on every load.
        main.post(() -> {
            if (thumbnailOgury == null) thumbnailOgury = new PopAdsOgury();
            thumbnailOgury.initialiseForThumbnail(context, activity);
            thumbnailOgury.loadThumbnailAd(placementId);
        });
    }

    public void showThumbnailAd() {
        main.post(() -> {
            // Does nothing if no thumbnail load has run yet.
            if (thumbnailOgury != null) thumbnailOgury.showThumbnailAd();
        });
    }

    /**
     * Lifecycle calls are forwarded on the main looper; networks that do not override a hook
     * ignore it.
     */
    public void onStart(Activity a) { main.post(() -> { for (Network n : networks.values()) n.onStart(a); }); }

    public void onResume(Activity a) {
        main.post(() -> {
            for (Network n : networks.values()) n.onResume(a);
            // A resume also asks every network to load.
            requestAll();
        });
    }

    public void onPause(Activity a) { main.post(() -> { for (Network n : networks.values()) n.onPause(a); }); }

    public void onStop(Activity a) { main.post(() -> { for (Network n : networks.values()) n.onStop(a); }); }

    public void onDestroy(Activity a) { main.post(() -> { for (Network n : networks.values()) n.onDestroy(a); }); }

    // ---------------------------------------------------------------------------------------

    private SharedPreferences prefs() {
        // Consent values and the install id live in the default shared preferences of the stored
        // context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static int parseInt(String s) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text, so both
            // give -1.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void loadConfig() {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            // The buffer is sized from available() and the loop keeps reading until it is full.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            config = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            // Any failure (missing asset, bad JSON) is only logged, and the previous config stays.
            Log.d(TAG, "loadConfig | " + e);
        }
    }

    private JSONObject placement(String placementId) {
        JSONObject placements = config.optJSONObject("placements");
        // Null when the config has no placements object or no entry with this id.
        return placements == null ? null : placements.optJSONObject(placementId);
    }

    /** The first ready {network, entry} of the placement's waterfall, then (hybrid, rewarded) of the interstitials'. */
    private Object[] readyEntry(String placementId, boolean hybrid) {
        JSONObject placement = placement(placementId);
        if (placement == null) return null;
        List<JSONObject> entries = waterfall(placement);
        // Hybrid only widens rewarded placements: the entries of every interstitial placement are
        // appended after the placement's own, in key order.
        if (hybrid && "r".equals(placement.optString("type"))) {
            JSONObject placements = config.optJSONObject("placements");
            for (Iterator<String> it = placements.keys(); it.hasNext(); ) {
                JSONObject other = placements.optJSONObject(it.next());
                if ("i".equals(other.optString("type"))) entries.addAll(waterfall(other));
            }
        }
        for (JSONObject entry : entries) {
            String net = entry.optString("net");
            // Forcing filters entries before any readiness check.
            if (!forcedNetwork.isEmpty() && !forcedNetwork.equals(net)) continue;
            Network network = networks.get(net);
            // The first entry whose network exists and is ready wins. With a waterfall of unity
            // "a" then vungle "b", where only vungle is ready, the result is {vungle network,
            // entry b}; if the forced network is "unity", the result is null.
            if (network != null && network.isReady(entry.optString("id"))) return new Object[]{network, entry};
        }
        return null;
    }

    private static List<JSONObject> waterfall(JSONObject placement) {
        // A fresh list on each call, so readyEntry can append to it without touching the config.
        List<JSONObject> entries = new ArrayList<>();
        JSONArray waterfall = placement.optJSONArray("waterfall");
        for (int i = 0; waterfall != null && i < waterfall.length(); i++) entries.add(waterfall.optJSONObject(i));
        return entries;
    }

    private void startNetworks() {
        JSONObject configured = config.optJSONObject("networks");
        // Nothing starts until initialise has stored an activity.
        if (configured == null || activity == null) return;
        for (Iterator<String> it = configured.keys(); it.hasNext(); ) {
            String name = it.next();
            if (networks.containsKey(name)) continue;
            Network network = createNetwork(name, configured.optJSONObject(name));
            // An unrecognised name is not stored, so it is tried again on each later call.
            if (network == null) continue;
            // The network is stored before start, so one whose start throws stays in the map and
            // is not started again by later calls.
            networks.put(name, network);
            try {
                network.start();
            } catch (RuntimeException e) {
                Log.d(TAG, "startNetworks | " + name + " | " + e);
            }
        }
    }

    private void requestAll() {
        for (Network network : networks.values()) {
            try {
                network.request();
            } catch (RuntimeException e) {
                Log.d(TAG, "request | " + network.name + " | " + e);
            }
        }
    }

    private void logEvent(String network, String type, String event) {
        // The entry text is "network|type|event", for example "vungle|r|closed".
        PopAdsSQLiteHelper.getInstance(context).addEventLog(network + "|" + type + "|" + event, 1);
    }

    /** The internal listener of one network: it knows the network's name and fills in the rest. */
    private PopAdsListener listenerFor(String name) {
        return new PopAdsListener() {
            @Override
            public void onAdShown(String zone, String type) {
                // The type of the show in progress, or "-" when there is none.
                logEvent(name, currentType == null ? "-" : currentType, "shown");
                main.post(() -> {
                    // The delegate gets the hub's current placement, not the arguments from the
                    // adaptor.
                    if (delegate != null) delegate.onAdShown(name, currentPlacement);
                });
            }

            @Override
            public void onAdFailed() {
                logEvent(name, "-", "failed");
                // The failure is passed straight to the delegate rather than posted, and each
                // failure schedules its own delayed requestAll.
                if (delegate != null) delegate.onAdFailed();
                main.postDelayed(() -> requestAll(), RETRY_DELAY_MS);
            }

            @Override
            public void onAdClosed(boolean rewarded, String placementId, String adType, JSONObject adXData) {
                // The adaptor's placement and type are ignored; closed works from the current*
                // fields.
                closed(name, rewarded, adXData);
            }

            @Override
            public void onRewardCompleted(String adNetwork) {
            }

            @Override
            public void onAdLoaded(String zone, String type) {
                // The logged type is reduced to "i" or "r".
                logEvent(name, adType(type), "loaded");
                main.post(() -> {
                    if (delegate != null) delegate.onAdLoaded(name, zone);
                });
            }
        };
    }

    private static String adType(String type) {
        // Anything other than "i", including null, becomes "r".
        return "i".equals(type) ? "i" : "r";
    }

    /**
     * Example: a hybrid show of a rewarded placement served by entry {net "unity", id "x", ecpm
     * 12}, where that entry also sits in an interstitial waterfall and the adaptor reports
     * rewarded false, still gives reward true and publisher_revenue 0.012.
     */
    private void closed(String name, boolean rewarded, JSONObject adXData) {
        // When the adaptor passes data, that same object is filled in and sent on.
        JSONObject data = adXData == null ? new JSONObject() : adXData;
        String type = currentType == null ? "r" : currentType;
        boolean interstitialForRewarded = currentHybrid && "r".equals(type) && currentEntry != null
                && isInterstitialEntry(currentEntry);
        // Only rewarded placements can reward; an interstitial placement never does, whatever the
        // adaptor reports.
        boolean reward = "r".equals(type) && (rewarded || interstitialForRewarded);
        try {
            // Keys the adaptor already set are kept; publisher_revenue and precision are always
            // overwritten.
            if (!data.has("adnet")) data.put("adnet", name);
            if (!data.has("adnetplacement") && currentEntry != null) data.put("adnetplacement", currentEntry.optString("id"));
            if (!data.has("adtype")) data.put("adtype", "r".equals(type) ? "Rewarded Video" : "Interstitial");
            // Revenue is the entry's eCPM divided by 1000, or 0 when there is no entry or eCPM.
            double ecpm = currentEntry == null ? 0 : currentEntry.optDouble("ecpm", 0);
            data.put("publisher_revenue", ecpm / 1000.0);
            data.put("precision", "publisher_defined");
        } catch (JSONException e) {
            Log.d(TAG, "closed | " + e);
        }
        logEvent(name, type, "closed");
        // Captured here because the posted task runs later, after a new show may have changed
        // currentPlacement.
        String placementId = currentPlacement;
        currentNetwork = null;
        currentEntry = null;
        main.post(() -> {
            if (delegate != null) {
                // On a reward, onRewardCompleted comes before onAdClosed.
                if (reward) delegate.onRewardCompleted(name);
                delegate.onAdClosed(reward, placementId, type, data);
            }
            requestAll();
        });
    }

    /**
     * An entry counts as an interstitial when some "i" placement's waterfall has the same net and
     * the same id.
     */
    private boolean isInterstitialEntry(JSONObject entry) {
        JSONObject placements = config.optJSONObject("placements");
        for (Iterator<String> it = placements.keys(); it.hasNext(); ) {
            JSONObject placement = placements.optJSONObject(it.next());
            if (!"i".equals(placement.optString("type"))) continue;
            for (JSONObject e : waterfall(placement)) {
                if (e.optString("net").equals(entry.optString("net")) && e.optString("id").equals(entry.optString("id"))) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // The adaptors behind one face

    private abstract static class Network {
        final String name;
        final JSONObject config;

        Network(String name, JSONObject config) {
            this.name = name;
            this.config = config == null ? new JSONObject() : config;
        }

        String appId() { return config.optString("appid"); }
        String rewarded() { return config.optString("r"); }
        String interstitial() { return config.optString("i"); }
        /**
         * The comma-separated "zones" value, so "z1,z2" gives two zones and a missing value gives
         * none.
         */
        String[] zones() { return config.optString("zones").isEmpty() ? new String[0] : config.optString("zones").split(","); }

        abstract void start();
        abstract void request();
        abstract boolean isReady(String id);
        abstract void show(String id);
        /**
         * The consent and lifecycle hooks do nothing unless a network overrides them.
         */
        void consent(String status, boolean granted) {}
        void onStart(Activity a) {}
        void onResume(Activity a) {}
        void onPause(Activity a) {}
        void onStop(Activity a) {}
        void onDestroy(Activity a) {}
    }

    /** Requests each zone that is idle, and retries each whose last load failed. */
    private interface ZoneRequester {
        AdRequestState state(String zone);
        void request(String zone);
        void retry(String zone);

        default void requestZones(String[] zones) {
            for (String zone : zones) {
                AdRequestState state = state(zone);
                // An unknown (null) state is treated as IDLE.
                if (state == null || state == AdRequestState.IDLE) request(zone);
                else if (state == AdRequestState.IDLEFAILED) retry(zone);
            }
        }
    }

    private Network createNetwork(String name, JSONObject netConfig) {
        // The listener is built first, so every callback from the adaptor carries this network's
        // name; an unknown name returns null and builds no adaptor.
        PopAdsListener listener = listenerFor(name);
        switch (name) {
            case "adcolony": {
                PopAdsAdColony adaptor = new PopAdsAdColony();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), config.optString("zones")); }
                    void request() {
                        new ZoneRequester() {
                            public AdRequestState state(String zone) { return adaptor.getRequestState(zone); }
                            public void request(String zone) { adaptor.request(zone); }
                            public void retry(String zone) { adaptor.retryRequest(zone); }
                        }.requestZones(zones());
                    }
                    // AdColony counts as ready only when the adaptor says so and the zone's state
                    // is LOADED.
                    boolean isReady(String id) { return adaptor.isReady(id) && adaptor.getRequestState(id) == AdRequestState.LOADED; }
                    void show(String id) { adaptor.show(id); }
                };
            }
            case "applovin": {
                PopAdsApplovin adaptor = new PopAdsApplovin();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), config.optString("zones")); }
                    void request() {
                        new ZoneRequester() {
                            public AdRequestState state(String zone) { return adaptor.getRequestState(zone); }
                            public void request(String zone) { adaptor.request(zone); }
                            public void retry(String zone) { adaptor.retryRequest(zone); }
                        }.requestZones(new String[]{"Rewarded"});
                    }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                };
            }
            case "chartboost": {
                PopAdsChartboost adaptor = new PopAdsChartboost();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), config.optString("signature"), config.optString("zones")); }
                    void request() {
                        new ZoneRequester() {
                            // A zone stays LOADED after its interstitial closes: one no longer
                            // ready is requested again.
                            public AdRequestState state(String zone) {
                                AdRequestState state = adaptor.getRequestState(zone);
                                return state == AdRequestState.LOADED && !adaptor.isReady(zone) ? AdRequestState.IDLE : state;
                            }
                            public void request(String zone) { adaptor.request(zone); }
                            public void retry(String zone) { adaptor.retryRequest(zone); }
                        }.requestZones(zones());
                    }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void onStart(Activity act) { adaptor.onStart(act); }
                    void onResume(Activity act) { adaptor.onResume(act); }
                    void onPause(Activity act) { adaptor.onPause(act); }
                    void onStop(Activity act) { adaptor.onStop(act); }
                    void onDestroy(Activity act) { adaptor.onDestroy(act); }
                };
            }
            case "hyprmx": {
                PopAdsHyprMX adaptor = new PopAdsHyprMX();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    // HyprMX is asked to load with an empty id.
                    void request() { adaptor.request(""); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                    void onStart(Activity act) { adaptor.onStart(act); }
                    void onResume(Activity act) { adaptor.onResume(act); }
                    void onPause(Activity act) { adaptor.onPause(act); }
                    void onStop(Activity act) { adaptor.onStop(act); }
                    void onDestroy(Activity act) { adaptor.onDestroy(act); }
                };
            }
            case "inmobi": {
                PopAdsInMobi adaptor = new PopAdsInMobi();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                };
            }
            case "ironsource": {
                PopAdsIronSource adaptor = new PopAdsIronSource();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                    void onResume(Activity act) { adaptor.onResume(act); }
                    void onPause(Activity act) { adaptor.onPause(act); }
                };
            }
            case "loopme": {
                PopAdsLoopme adaptor = new PopAdsLoopme();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                };
            }
            case "ogury": {
                PopAdsOgury adaptor = new PopAdsOgury();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    // Ogury gets the raw status string and an empty array instead of the granted
                    // flag.
                    void consent(String status, boolean granted) { adaptor.updateConsent(status, new Integer[0]); }
                };
            }
            case "snap": {
                PopAdsSnap adaptor = new PopAdsSnap();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                };
            }
            case "tapjoy": {
                PopAdsTapjoy adaptor = new PopAdsTapjoy();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                    void onStart(Activity act) { adaptor.onStart(act); }
                    void onStop(Activity act) { adaptor.onStop(act); }
                };
            }
            case "unity": {
                PopAdsUnity adaptor = new PopAdsUnity();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    // The hub never asks Unity to load; readiness depends on the adaptor alone.
                    void request() {}
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                };
            }
            case "vungle": {
                PopAdsVungle adaptor = new PopAdsVungle();
                adaptor.setDelegate(listener);
                return new Network(name, netConfig) {
                    void start() { adaptor.initialise(context, activity, appId(), rewarded(), interstitial()); }
                    void request() { adaptor.request(); }
                    boolean isReady(String id) { return adaptor.isReady(id); }
                    void show(String id) { adaptor.show(id); }
                    void consent(String status, boolean granted) { adaptor.updateConsent(granted); }
                    void onResume(Activity act) { adaptor.onResume(act); }
                    void onPause(Activity act) { adaptor.onPause(act); }
                };
            }
            default:
                return null;
        }
    }
}
