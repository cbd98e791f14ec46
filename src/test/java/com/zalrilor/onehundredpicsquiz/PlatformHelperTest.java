/*
 * Drives the singleton PlatformHelper through revenue reporting, in-app billing, game-services
 * sign-in, the profile dialog, push start-up and ad-event broadcasts under Robolectric. setUp
 * fetches the helper and installs a listener that writes every purchase answer and the latest
 * product map into the test's fields, so each test reads its results from there rather than from
 * return values. Billing and broadcast answers wait on the main looper, so tests call idle()
 * before asserting. PaidBilling decides whether a purchase goes through; it starts false and
 * tearDown turns it back off.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.billingclient.api.PaidBilling;
import com.evtavio.sdk.enums.PauseAdEnum;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.games.PlayGamesRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    PlatformHelper helper;
    Activity activity;
    /**
     * Each purchase answer as "resultCode:iapId"; a missing id prints as "null", as in
     * "USER_CANCELED:null".
     */
    final List<String> purchases = new ArrayList<>();
    /**
     * Replaced, not merged, by each product-data answer, and null until the listener first
     * receives one.
     */
    Map<String, IAPProduct> products;

    @Before
    public void setUp() throws Exception {
        GameScreen.freshProcess();
        // Purchases start unpaid; only the purchase test switches this on partway through.
        PaidBilling.set(false);
        helper = PlatformHelper.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.setIAPListener(new PlatformHelper.IAPListener() {
            @Override
            public void onIAPProductPurchase(String resultCode, String iapId, String transactionId, String receipt, String order) {
                purchases.add(resultCode + ":" + iapId);
            }

            @Override
            public void onIAPProductDataRequest(String resultCode, Map<String, IAPProduct> availableProducts) {
                products = availableProducts;
            }
        });
    }

    @After
    public void tearDown() {
        PaidBilling.set(false);
    }

    static void idle() {
        // Runs every task already queued on the main looper; without it the listener has not been
        // called yet and the fields are still empty when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void revenueCarriesUnsentCentsOver() throws Exception {
        // Worked carry: 600 is kept as 0.6 unsent; 700 adds 0.7 for 1.3, and only the fractional
        // 0.3 is expected to remain, so the whole unit was sent.
        helper.sendRevValueEvent(600, "ad");
        assertEquals(0.6f, PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat("app_unsentcents", 0), 1e-4);
        helper.sendRevValueEvent(700, "ad");
        assertEquals(0.3f, PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat("app_unsentcents", 0), 1e-4);
        // Firebase starts only where the manifest carries the Play services version
        assertEquals(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE, App.getContext().getPackageManager()
                .getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void setupThenProductDataWithTheSkipPrice() {
        helper.setupIAP(activity);
        // Setup answers asynchronously, so the state and the product map are checked only after
        // the queue drains.
        idle();
        assertEquals(0, helper.getIAPSetupState());
        assertEquals("£0.49", products.get("skipword").getPrice());
        assertEquals(21, products.size());
    }

    @Test
    public void purchasesAnswerUnpaidUnlessTheTestPaysAndOwnedOnesAreRequeried() {
        helper.setupIAP(activity);
        idle();
        helper.purchaseIAP(activity, "skipword");
        idle();
        // Unpaid billing answers as cancelled, and the listener receives no product id.
        assertEquals(List.of("USER_CANCELED:null"), purchases);

        PaidBilling.set(true);
        purchases.clear();
        helper.purchaseIAP(activity, "skipword");
        idle();
        assertEquals(List.of("SUCCESSFUL:skipword"), purchases);

        // Buying skipword again after it succeeded is still expected to give exactly one
        // SUCCESSFUL answer rather than failing as already owned.
        purchases.clear();
        helper.purchaseIAP(activity, "skipword");
        idle();
        assertEquals(List.of("SUCCESSFUL:skipword"), purchases);
    }

    @Test
    public void signInHandsTheAccountOnAndScoresFollowTheDatabase() {
        helper.intialiseGPGS();
        Intent signIn = helper.mGoogleSignInClient.getSignInIntent();
        // Feeds back the client's own sign-in intent with RESULT_OK and request code 9001, as if
        // the sign-in screen had returned; the backend should then list google.com as a provider.
        helper.handleGPGSSigninActivityResult(activity, 9001, Activity.RESULT_OK, signIn);
        assertTrue(BackendHandler.getInstance().getAuthProviders().contains("google.com"));
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        DatabaseHandler db = DatabaseHandler.getInstance(activity);
        // Two answered questions are expected to give a leaderboard score of 2, and raising pack 1
        // to level 21 unlocks the one-pack achievement but not the five-pack one.
        db.setPackQuestionAnswered(100);
        db.setPackQuestionAnswered(101);
        PlayerPack pack = db.getPlayerPack(DatabaseHandler.PLAYER_ID, 1);
        pack.setLevel(21);
        db.updatePlayerPack(pack);
        helper.updateLeaderboard();
        helper.updateAchievements();
        assertEquals(Long.valueOf(2), PlayGamesRecord.scores().get("YOUR_LEADERBOARD_ID"));
        assertTrue(PlayGamesRecord.unlocked().contains("YOUR_ACHIEVEMENT_ID_1_PACK"));
        assertTrue(!PlayGamesRecord.unlocked().contains("YOUR_ACHIEVEMENT_ID_5_PACKS"));
        helper.signoutGPGS();
    }

    @Test
    public void profileDialogSavesANewName() {
        helper.showUpdateProfileDialog(activity);
        // The helper does not return the dialog, so the latest one Robolectric saw shown is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.profileupdaterowusername)).setText("Quizzer");
        dialog.findViewById(R.id.profileupdatesavebutton).performClick();
        assertEquals("Quizzer", BackendHandler.getInstance().getUsername());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void oneSignalStartsWithoutAPushSubscription() {
        helper.initOnesignal();
        // With no push subscription the user id is expected to be null right after init.
        org.junit.Assert.assertNull(helper.getOSUserId());
    }

    @Test
    public void evtavioCallbacksBecomeEvtavioEvents() {
        List<String> types = new ArrayList<>();
        // Listens on the local broadcast action the helper uses, keeping only each intent's type
        // extra in arrival order.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { types.add(intent.getStringExtra("type")); }
        }, new IntentFilter("evtavio-event"));
        helper.onAdPlaybackPaused(PauseAdEnum.PhoneVolumeLowered);
        helper.onAdPlaybackCompleted();
        // LocalBroadcastManager delivers through the main looper, so nothing arrives until it is
        // idled; the order must follow the two calls.
        idle();
        assertEquals(List.of("AdPlaybackPaused", "AdPlaybackFinished"), types);
    }
}
