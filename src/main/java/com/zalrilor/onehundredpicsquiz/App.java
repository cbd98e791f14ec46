/*
 * Application subclass whose onCreate fills the process-wide statics the game reads: context, bold
 * typeface, sound player, a notification channel, any bundled quiz packs not yet in the database,
 * and the config. loadConfig copies each key of the config resource into a static field and, only
 * when the whole read succeeds, sets configReceived and broadcasts "firebase-config-received". The
 * remaining static methods wrap PopAds for config fetch, consent state and the consent form, and
 * track daily retention in the default shared preferences.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calsaza.popads.PopAds;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: the game's config (read from R.raw.app_config at start), the bundled packs,
 * consent and the shared state of the audio ads.
 */
public class App extends Application {
    private static final String TAG = "App";

    /**
     * Set in onCreate; getInstance and updateRetentionEvent depend on it and on context, so they
     * need the Application created first.
     */
    private static App instance;
    private static Context context;

    /**
     * Receives the status PopAds reports when its consent form finishes.
     */
    public interface ConsentListener {
        void onConsentFinished(int status);
    }

    // Config
    public static GameAdConfig adConfig = new GameAdConfig(null);
    /**
     * True only after a loadConfig that read every field.
     */
    public static boolean configReceived;
    public static int bannerSystem;
    public static int skipButtonMode;
    /**
     * Holds {0} until loadConfig replaces it with the config's array.
     */
    public static int[] skipButtonCoinAmounts = {0};
    public static int letterHintMode;
    public static int addHintCoins;
    public static int deleteHintCoins;
    public static int videoHintShowAdText;
    public static int videoHintButtonMode;
    public static int videoRewardHintsAvailableCount;
    public static int videoRewardHintsAvailableCountPayer;
    public static int videoRewardHintsAvailablePeriodSeconds;
    public static int consentPopupPosition;
    public static int hintPromptInterval;
    public static int hintPromptIncorrectCount;
    public static boolean progressRewardEnabled;
    public static boolean gameNotificationsEnabled;
    /**
     * Kept when the config lacks hintNotificationTime, since loadConfig passes the current value
     * as the fallback.
     */
    public static String hintNotificationTime = "19:00";
    public static int leaderboardEnabled;
    public static boolean mpEnabled;
    public static int shopButtonVersion;
    public static int decoyLettersSystem;
    public static List<Double> decoyLettersConfigList = new ArrayList<>();
    public static boolean isRTL;
    public static boolean gowAdsEnabled;
    public static boolean gowAdsControl;
    public static int adsStartSeconds;
    public static int adMaxVideoPerSession;
    public static int adMaxVideoPerDay;
    public static int x2OfferMultiplier;
    public static int x2OfferSeconds;
    public static int audioAdMaxPerSession;
    public static boolean useHybridRewardedWaterfall;
    public static String popAdsAppId = "";
    public static String rewardedPlacementId = "";
    public static String interstitialPlacementId = "";

    // State
    public static Typeface boldTF = Typeface.DEFAULT_BOLD;
    public static SoundPlayer sp;
    public static String PackageName = "";
    public static String adId = "";
    public static String shareChosenComponentName = "";
    public static boolean mpShownInSession;
    public static int x2OfferState;
    public static int audioAdType;
    public static int audioAdRewardType;
    public static int audioAdPlayingState;
    public static boolean audioAdActive;
    public static TextView adTimerTV;
    public static ProgressBar adTimerPB;
    public static ShapeableImageView adLeaderboardBanner;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        PackageName = getPackageName();
        boldTF = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        sp = SoundPlayer.getInstance();
        // Packs are imported before the config is read, both on the main thread during start-up.
        createNotificationChannel();
        importBundledPacks();
        loadConfig();
    }

    public static Context getContext() {
        return context;
    }

    public static App getInstance() {
        return instance;
    }

    public static String getP1() {
        return "YOUR_GP_KEY_PART_1";
    }

    public static String getPicData() {
        return "YOUR_GP_KEY_PART_4";
    }

    /** Reads the config resource into the fields, then tells whoever waits for it. */
    void loadConfig() {
        // try-with-resources closes the resource stream on every path.
        try (InputStream in = getResources().openRawResource(R.raw.app_config)) {
            JSONObject c = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            // A missing adConfig object hands null to GameAdConfig, as the initial value does.
            adConfig = new GameAdConfig(c.optJSONObject("adConfig"));
            // optInt gives 0 and optBoolean false for an absent key, so missing scalars take those
            // values.
            bannerSystem = c.optInt("bannerSystem");
            skipButtonMode = c.optInt("skipButtonMode");
            // getJSONArray throws on a missing key, so a config without this array (or
            // decoyLettersConfigList) stops here: fields already read keep their new values, the
            // rest their old ones, and configReceived stays false.
            JSONArray amounts = c.getJSONArray("skipButtonCoinAmounts");
            skipButtonCoinAmounts = new int[amounts.length()];
            for (int i = 0; i < amounts.length(); i++) skipButtonCoinAmounts[i] = amounts.getInt(i);
            letterHintMode = c.optInt("letterHintMode");
            addHintCoins = c.optInt("addHintCoins");
            deleteHintCoins = c.optInt("deleteHintCoins");
            videoHintShowAdText = c.optInt("videoHintShowAdText");
            videoHintButtonMode = c.optInt("videoHintButtonMode");
            videoRewardHintsAvailableCount = c.optInt("videoRewardHintsAvailableCount");
            videoRewardHintsAvailableCountPayer = c.optInt("videoRewardHintsAvailableCountPayer");
            videoRewardHintsAvailablePeriodSeconds = c.optInt("videoRewardHintsAvailablePeriodSeconds");
            consentPopupPosition = c.optInt("consentPopupPosition");
            hintPromptInterval = c.optInt("hintPromptInterval");
            hintPromptIncorrectCount = c.optInt("hintPromptIncorrectCount");
            progressRewardEnabled = c.optBoolean("progressRewardEnabled");
            gameNotificationsEnabled = c.optBoolean("gameNotificationsEnabled");
            hintNotificationTime = c.optString("hintNotificationTime", hintNotificationTime);
            leaderboardEnabled = c.optInt("leaderboardEnabled");
            mpEnabled = c.optBoolean("mpEnabled");
            shopButtonVersion = c.optInt("shopButtonVersion");
            decoyLettersSystem = c.optInt("decoyLettersSystem");
            JSONArray decoys = c.getJSONArray("decoyLettersConfigList");
            decoyLettersConfigList = new ArrayList<>();
            for (int i = 0; i < decoys.length(); i++) decoyLettersConfigList.add(decoys.getDouble(i));
            isRTL = c.optBoolean("isRTL");
            gowAdsEnabled = c.optBoolean("gowAdsEnabled");
            gowAdsControl = c.optBoolean("gowAdsControl");
            adsStartSeconds = c.optInt("adsStartSeconds");
            adMaxVideoPerSession = c.optInt("adMaxVideoPerSession");
            adMaxVideoPerDay = c.optInt("adMaxVideoPerDay");
            x2OfferMultiplier = c.optInt("x2OfferMultiplier");
            x2OfferSeconds = c.optInt("x2OfferSeconds");
            audioAdMaxPerSession = c.optInt("audioAdMaxPerSession");
            useHybridRewardedWaterfall = c.optBoolean("useHybridRewardedWaterfall");
            popAdsAppId = c.optString("popAdsAppId");
            rewardedPlacementId = c.optString("rewardedPlacementId");
            interstitialPlacementId = c.optString("interstitialPlacementId");
            // Set after the last field, so it is true only when the whole read succeeded.
            configReceived = true;
            // Sent only on success; a failed read is only logged.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("firebase-config-received"));
        } catch (IOException | JSONException e) {
            Crashlytics.logException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    /** Each pack under assets/packs/<id>/ (pack.json and its images) not yet installed. */
    void importBundledPacks() {
        DatabaseHandler db = DatabaseHandler.getInstance(this);
        try {
            // The TreeSet drops duplicate ids from the split and sorts them as strings, e.g. "10"
            // before "2".
            java.util.Set<String> ids = new java.util.TreeSet<>();
            // Some asset managers list nested entries as "<id>/<file>": the pack is the first part.
            for (String entry : getAssets().list("packs")) ids.add(entry.split("/")[0]);
            for (String id : ids) {
                // Each directory name is parsed as the pack's integer id; installed ids are
                // skipped, so each start imports only new packs.
                if (db.hasQuizPack(Integer.parseInt(id))) continue;
                File dir = new File(getDir("packs", MODE_PRIVATE), id);
                dir.mkdirs();
                JSONObject pack = null;
                for (String entry : getAssets().list("packs/" + id)) {
                    // Keeps only the file name, whether the listing gave "name" or "<id>/name".
                    String name = entry.substring(entry.lastIndexOf('/') + 1);
                    try (InputStream in = getAssets().open("packs/" + id + "/" + name)) {
                        // pack.json is parsed, not copied; every other file is copied into the
                        // pack's private directory.
                        if (name.equals("pack.json")) {
                            pack = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                        } else {
                            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                                copy(in, out);
                            }
                        }
                    }
                }
                // A pack without pack.json has its files copied but is not added, so hasQuizPack
                // stays false and it is tried again next start.
                if (pack != null) db.addQuizPack(pack);
                Log.d("App-importBundledPacks", "Pack " + id + " imported");
            }
        } catch (IOException | JSONException e) {
            // Any IO or JSON error ends the whole import; packs already added stay.
            Crashlytics.logException(e);
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notify_pics", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static void requestAds() {
        PopAds.getInstance().configFetch();
    }

    /**
     * Logs the day-N return of the player, once per day since the first start, and starts the
     * day's ad count afresh.
     */
    public static void updateRetentionEvent() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Whole UTC days since the epoch: any two times on the same UTC day give the same number.
        long today = System.currentTimeMillis() / 86400000L;
        long firstDay = prefs.getLong("retentionfirstday", -1);
        // First ever call records day 0 and logs nothing.
        if (firstDay < 0) {
            prefs.edit().putLong("retentionfirstday", today).putLong("retentionlastday", today).apply();
            return;
        }
        // Later calls on the same day return here, so each day logs at most once.
        if (prefs.getLong("retentionlastday", -1) == today) return;
        prefs.edit().putLong("retentionlastday", today).putInt("dayadcount", 0).apply();
        // Example: first day 19000 and today 19003 logs "day_3" and resets dayadcount to 0.
        instance.logAppEvent("retention", "day_" + (today - firstDay));
    }

    public void logAppEvent(String category, String msg) {
        Crashlytics.log(Log.INFO, category, msg);
    }

    public boolean getUMPIsConsentRequired() {
        return PopAds.getInstance().checkConsentRequired();
    }

    public int getInferredConsentStatus() {
        return PopAds.getInstance().getConsentStatus(1);
    }

    public int getUMPConsentStatus() {
        return PopAds.getInstance().getConsentStatus(1);
    }

    public void showUMPForm(Activity activity, boolean force, ConsentListener listener) {
        PopAds.getInstance().showUMPForm(activity, force, status -> {
            // A null listener is allowed; the status is then dropped.
            if (listener != null) listener.onConsentFinished(status);
        });
    }
}
