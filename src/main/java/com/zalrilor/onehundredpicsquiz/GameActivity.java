/*
 * Runs the play screen for one picture pack: it restores or picks the current word, shows its
 * picture under four reveal tiles, lays out answer blanks and a two-row letter rack, and checks
 * each full entry. A correct word pays coins through flying-coin animations and advances the
 * sublevel or level; continueGame then rebuilds through setupGame or leaves for the board or
 * store. onWindowFocusChanged runs scaleLayout before preSetupGame, because setupGame sizes blanks
 * and tiles from heights that scaleLayout stores. Hints, skips, ads and the tutorial share player
 * and playerPack, and each change is written through db so a resumed quiz rebuilds the same state.
 */
package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import java.security.Key;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;
import java.util.Locale;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import com.felipecsl.gifimageview.library.GifImageView;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import android.graphics.Canvas;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.content.res.Resources;
import android.net.Uri;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.app.NotificationCompat;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import java.util.Calendar;
import android.content.ActivityNotFoundException;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.util.HashMap;

/**
 * Game screen activity. Holds the view and state fields used by the game screen and
 * the broadcast receivers for ads, audio ads and config updates.
 *
 * The game screen. It reads the tutorial step and preferences, chooses the banner size from the
 * screen width, and wires up the hint, skip, coin, navigation and audio-offer controls.
 *
 * Quiz screen for one pack. It restores or picks the current word, shows the picture under four
 * reveal tiles, and builds a row of answer blanks and a two-row rack of letter tiles. Progress is
 * saved to playerPack after each step so that a resumed quiz rebuilds the same state.
 *
 * Game screen for one quiz word. Hints, skips, ads and layout sizing all work on the shared player
 * and playerPack, and write each change back through db.
 *
 * Quiz screen: drives the tutorial finger prompts, sets the video hint button state, sets up the
 * banner ad and schedules two hint notifications for the current word.
 *
 * Game screen: keeps the hint and skip buttons, the reward progress row and the coin button in
 * step with the player's state. It also builds the share image and runs the slide-in audio ad
 * offer.
 */
public class GameActivity extends Activity {

    static String TAG = "GameActivity";

    /**
     * True only when Build.MANUFACTURER equals one fixed string and Build.MODEL either equals one
     * fixed model name or starts with KF. Both parts must hold, so a KF model from any other maker
     * gives false.
     */
    public static boolean isKindleFire() {
        return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
    }

    /**
     * Both point at the activity. Inside anonymous listeners and timers, this means the listener,
     * so these fields are how those listeners build dialogs and intents and call runOnUiThread
     * against the activity.
     */
    final Context context = this;
    final Activity mActivity = this;

    /**
     * Secret key that loadKey reads or creates during onCreate. setupGame decrypts the pack and
     * quiz images with it, so it must be set before the first setupGame runs.
     */
    Key key = null;
    /**
     * Stays false until the first window focus has done the one-time setup in
     * onWindowFocusChanged. Later focus changes then skip scaling, the entry ad and game setup.
     */
    Boolean activityLoad = false;
    /**
     * False for the first word shown in this activity. continueGame sets it, so the next setupGame
     * keeps the old picture visible and slides it out while the new one slides in.
     */
    Boolean gameContinued = false;
    /**
     * Gate for the navigation and shop buttons. A press clears it so a second tap is ignored;
     * onActivityResult, showAd or a dialog's No button sets it again.
     */
    boolean processClick = true;
    /**
     * Gate for rack taps and for the hint and skip buttons, so only one letter or hint is handled
     * at a time. Every path that clears it must set it again, or the rack stops taking taps.
     * checkWordCorrect, addLetterHint, continueGame and the dialog buttons do this.
     */
    boolean processChoiceTap = true;
    /**
     * Counts wrong full entries in a row. When it reaches App.hintPromptIncorrectCount, the hint
     * prompt opens and the count starts again from zero.
     */
    int wrongAnswerCount = 0;

    /**
     * Passed to playCoinWon and raised after each coin lands, so each coin of one award plays the
     * next sound. checkWordCorrect sets it back to zero for every award.
     */
    int coinSoundIndex = 0;

    LinearLayout gameLayout;
    RelativeLayout adLeaderboardBannerHolder, activityLayout;
    ShapeableImageView adRectangle, adLeaderboard;
    Dialog hintDialog;
    TextView hintAdTextView, leaderboardRankTV;
    RelativeLayout leaderboardHolderView, coinAddHintCoinLayout, skipHintCoinHolder;
    AnimationDrawable fingerAnimation;
    ImageView fingerImage;
    CountDownTimer tutorialCounter;
    RelativeLayout adTimerHolder, adTimerBarHolder;
    TextView adPlayingNotice, adTimer, adSkip;
    me.grantland.widget.AutofitTextView adPlayingCaption;
    TextView unMutePrompt;

    LinearLayout rewardProgressHolder;
    /**
     * Five markers and the connectors between them show progress through the five sublevels of a
     * level. updateProgress sets their images and colours from playerPack's sublevel.
     */
    ImageView rewardProgress0ImageView, rewardProgress1ImageView, rewardProgress2ImageView, rewardProgress3ImageView, rewardProgress4ImageView;
    View rewardProgress01View, rewardProgress12View, rewardProgress23View, rewardProgress34View, rewardProgress45View;

    View topicDivider, topicDividerA, topicDividerB;
    ImageView blanksImageView;

    Button coinButton, coinButtonv2, fbButton, backButton, backButtonHidden, leaderboardButton, skipHintButton, mpButton;
    RelativeLayout coinHolderLayout, coinHolderLayoutv2, coinButtonBadgeLayoutv2;
    TextView coinText, coinTextv2, coinButtonLabelTextv2;
    me.grantland.widget.AutofitTextView coinButtonBadgeLabelTextv2;
    TextView mpBadge;

    Button newVideoAddHintButton, newCoinAddHintButton;
    TextView skipHintCoinLabel, skipHintLabel;

    View newAddHintLabelStartPaddingView, newAddHintLabelEndPaddingView;
    TextView newCoinAddHintLabelTextView;
    ImageView newVideoAddHintImageView, newCoinAddHintImageView;
    TextView newCoinAddHintOfferLabel;
    TextView newSkipHintOfferLabel;
    TextView newSkipHintCountLabel;
    TextView newHintCountLabel;
    TextView newHintLabelTextView;

    RelativeLayout coinLayout;
    RelativeLayout rackLayout;
    RelativeLayout offerLayout;
    /**
     * rackLayoutHeight and blanksLayoutHeight are pixel heights that scaleLayout stores and
     * setupGame reads to size tiles and blanks. specialCount is the number of separator characters
     * (space, &, - and ') in the current word.
     */
    int rackLayoutHeight, blanksLayoutHeight, menuHeight, specialCount;
    /**
     * Set by checkWordCorrect after a correct word. It is true when that word closed the level,
     * which makes continueGame leave for the board or the reward screen. It stays null until the
     * first correct word.
     */
    Boolean levelComplete;

    RelativeLayout mpLayout, audioAdHolder, mainLayout;
    ConstraintLayout evtavioOverlayLayout;

    /**
     * IronSource banner that setupBannerAd creates when App.bannerSystem is 3. It is destroyed in
     * onPause and while an audio ad plays, and the next setupBannerAd makes a new one.
     */
    IronSourceBannerLayout isBanner;
    private RelativeLayout.LayoutParams moPubViewLayoutParams;
    /**
     * Banner size in dp. onCreate replaces it with 320 x 50 or 728 x 90, depending on screen
     * width.
     */
    private int bannerWidth = 320, bannerHeight = 50;
    private String bannerAdUnitCode;
    private Boolean showBoardAd = false;
    /**
     * Whether the video hint button may play a rewarded ad. Only setVideoButtonStatusEnabled sets
     * it. Outside the tutorial's free first hint, a tap does nothing while it is false.
     */
    private Boolean videoHintButtonActive = false;
    private RelativeLayout bannerAdLayout;
    private View bannerAdSpacerLayout;
    /**
     * Taken from the NOAD extra. When true, the first focus skips the entry ad. It is cleared
     * right after, so it suppresses only that one showing.
     */
    private Boolean doNotShowAd = false;
    /**
     * When true, the next addLetterHint or deleteLettersHint costs nothing. A closed rewarded ad,
     * a chosen share target or tutorial step 1 sets it, and it is cleared once a hint has been
     * applied.
     */
    private Boolean freeHint = false;
    /**
     * Picks the hint a closed rewarded ad grants: 1 calls addLetterHint and 2 calls
     * deleteLettersHint. It is set when a hint is asked for without enough coins, or just before
     * the hint video plays.
     */
    private int freeHintType = 0;
    private long startVideoAdTS = 0;

    /**
     * Stored under tutorialstep. Step 1 prompts a tile tap, step 2 points at each needed rack
     * letter, step 3 checks the player's own letters, and any value above 5 counts as finished.
     * onCreate moves 0 to 1 and 5 to 6, and each correct word below 6 adds one.
     */
    int tutorialStep;
    String appLanguage, appLanguageVariant, appLangID, wordLangID, appCountry;

    Player player;
    /**
     * playerPackScore is (level - 1) * 5 + sublevel, the zero-based word number in the pack.
     * quizLettersToEnterCount is the full word length, separators included. coinsToWin is one plus
     * the number of tiles still covering the picture.
     */
    int playerLevel, playerSubLevel, playerPackScore, quizWordLength, quizLettersToEnterCount, packID, coinsToWin;
    String quizWord;
    /**
     * quizEnteredLettersCount counts filled blank positions, including separators and locked hint
     * letters; the word is checked once it equals quizLettersToEnterCount. preCoins is the balance
     * shown during the coin animation, raised coin by coin.
     */
    int quizEnteredLettersCount, choiceLettersCount, preCoins;

    QuizPack quizPack;
    PlayerPack playerPack;
    /**
     * One entry per word position x. Blank buttons carry id x + 100 and their text views id x +
     * 200; rack buttons in rackButtonList carry id i + 300. Handlers map ids back to list indexes
     * through these offsets.
     */
    ArrayList<TextView> rackTVList, blanksTVList;
    ArrayList<Button> rackButtonList, blanksButtonList;

    SoundPlayer sp;
    SharedPreferences appPreferences;
    PlatformHelper ph;
    ShareDialog shareDialog;

    /**
     * Set when a reveal tile is tapped or restored as already open, so each tile lowers coinsToWin
     * and saves its X only once.
     */
    boolean reveal1Pressed, reveal2Pressed, reveal3Pressed, reveal4Pressed;

    DatabaseHandler db;
    CountDownTimer x2CloseTimer;

    int ctbAdStateStart = 0;
    int ctbAdStateMiddle = 1;
    int ctbAdStateLeft = 2;
    int ctbAdState = ctbAdStateStart;

    /**
     * Pack IDs whose new words start with the first letter already filled in as a locked hint.
     * setupGame checks packID against this list with checkIntArray.
     */
    int[] azPackArray = {82, 191, 90, 202, 96, 218, 100, 246, 119, 137, 151, 174, 178, 180, 199, 207, 204, 247, 258, 312, 352, 358, 363, 364, 365, 366, 368};

    /**
     * Which reveal tile, 0 to 3, the tutorial finger points at next. After 3 it wraps back to 0.
     */
    int tutorialTileTapIndex = 0;
    boolean continueTutorialAnimation = false;
    /**
     * Screen point in pixels that the tutorial finger taps next. tutorialTapType picks the
     * animation: 0 runs animateTapTile over a reveal tile, and 1 runs showLetterTapAnimation at
     * this point.
     */
    int tutorialTapXPos = 0, tutorialTapYPos = 0;
    int tutorialTapType = -1;  // -1 = None
    /**
     * Price text of the skip product, filled by the product-data listener set in onResume. While
     * it is null, the skip dialog shows the billing error text and starts no purchase.
     */
    String priceSkipWord = null;
    /**
     * Coin price of one skip in skipButtonMode 2. refreshSkipCoinLabel sets it from how many
     * letters are already locked.
     */
    int skipCoins = 0;
    String productId, orderId, gPlusId, saleAmount, saleCurrency = "GBP";
    double saleAmountDouble;
    /**
     * Set just before a rewarded hint ad plays. onPause then leaves mAdsReceiver registered, so
     * the ad's close event still reaches this activity. The next onResume skips registering it
     * again and clears the flag.
     */
    boolean rewardedAdWillShow;
    /**
     * True when the screen is at least 728 dp wide, the same test that picks the larger banner.
     */
    boolean isTablet = false;
    boolean displayAdActive;

    String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
    String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";

    /**
     * True while the audio offer panel is slid in, so showX2Layout does not restart the slide or
     * start a second close timer.
     */
    boolean x2layoutShowing;
    ProgressBar x2TimerBar;

    /**
     * How far left the panel moves to sit off screen: the holder's x plus its width. hideX2Layout
     * slides back to this offset.
     */
    float audioAdLayoutStartPos;
    ImageView adOfferIcon;

    /**
     * Timer that opens the hint prompt after App.hintPromptInterval seconds with no tap.
     * resetInactivityTimer replaces it, and onPause cancels it.
     */
    CountDownTimer inactivityCounter;

    /**
     * Registered for fb-login-complete between onResume and onPause. It takes no action.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No action.
        }
    };

    /**
     * Registered by setupBannerAd when the remote config has not arrived yet. When the config
     * arrives, banner setup runs again. onPause unregisters it.
     */
    private BroadcastReceiver mConfigReceivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupBannerAd();
        }
    };

    private BroadcastReceiver mMPUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mMPUpdateReceiver");
            updateMPBadge();
        }
    };

    /**
     * Receives ads-event broadcasts that carry eventtype, adtype and adrev. Rewarded events either
     * refresh the video button or, on close, grant the hint chosen by freeHintType. A banner
     * becoming available reruns setupBannerAd on the UI thread.
     */
    private BroadcastReceiver mAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // adrev falls back to 0 when the extra is missing, and is only logged.
            String eventType = intent.getStringExtra("eventtype");
            String adType = intent.getStringExtra("adtype");
            double adRev = intent.getDoubleExtra("adrev", 0);

            Log.d(TAG, "mAdsReceiver | Event Type: " + eventType + " Ad Type: " + adType + " Ad Rev: " + adRev);

            if(adType.equals("rewarded")) {
                if(eventType.equals("AdAvailable")) {
                    // Run on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setVideoButtonStatus();
                        }
                    });
                } else if(eventType.equals("AdShown")) {

                    Log.d(TAG, "mAdsReceiver | AdShown");
                    App.getInstance().logAppEvent("game", "onAdShown | Rewarded | Hint");

                } else if(eventType.equals("AdClosed")) {

                    Log.d(TAG, "mAdsReceiver | AdClosed | Video Button Mode: " + App.videoHintButtonMode + " | Reward Type: " + freeHintType);

                    // Track the rewarded hint video count for the current period
                    int videoCount = appPreferences.getInt("rewardedhintvideocount", 0);
                    // A close with the stored count at zero starts a new counting period at this
                    // time. onCreate resets the count once
                    // App.videoRewardHintsAvailablePeriodSeconds have passed since that start, and
                    // setVideoButtonStatus compares the count with the allowed number.
                    long thisTimeSec = System.currentTimeMillis() / 1000L;

                    SharedPreferences.Editor prefEditor = appPreferences.edit();

                    if (videoCount == 0) {
                        prefEditor.putLong("rewardedhintvideoperiodstartts", thisTimeSec);
                    }

                    prefEditor.putInt("rewardedhintvideocount", videoCount + 1);

                    // A rewarded view resets the pictures-since-last-reward counter, which
                    // checkWordCorrect raises after each correct word.
                    prefEditor.putInt("picssmashedsincerv", 0);
                    prefEditor.apply();

                    // The hint granted below is free. freeHintType, set before the ad played,
                    // decides between adding a letter and deleting decoys.
                    freeHint = true;

                    if(freeHintType == 1) {
                        addLetterHint();
                    } else if(freeHintType == 2) {
                        deleteLettersHint();
                    }
                }
            } else if(adType.equals("interstitial")) {
                // Nothing to do for interstitials
            } else if(adType.equals("banner")) {
                // setupBannerAd adds views to bannerAdLayout, so it is run on the UI thread.
                if(eventType.equals("AdAvailable")) {
                    // Run on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setupBannerAd();
                        }
                    });
                }
            }

        }
    };

    /**
     * Registered for video-load-complete. A newly loaded rewarded video can enable the video hint
     * button again.
     */
    private BroadcastReceiver mVideoLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mVideoLoadedReceiver");
            setVideoButtonStatus();
        }
    };

    /**
     * Registered for trigger-skip. The skip spends one pack token through skipWord(true), which
     * solves the current word.
     */
    private BroadcastReceiver mSkipTriggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mSkipTriggerReceiver");
            skipWord(true);
        }
    };

    /**
     * Registered for consent-config-received. It opens the consent form through showUMPForm.
     */
    private BroadcastReceiver mConsentConfigReceivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mConsentConfigReceivedReceiver");
            showUMPForm();
        }
    };

    /**
     * Handles evtavio-event broadcasts for the audio ad, branching on App.audioAdType. Type 1 is
     * the coin multiplier offer, type 2 a hint or pack reward collected by tapping, and types 3
     * and 4 rewards logged as pack_continue and respin. Each branch reacts to playback started,
     * finished and resumed, and type 1 also to a failed request.
     */
    private BroadcastReceiver mEvtavioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "mEvtavioReceiver | Ad Type: " + App.audioAdType);

            String type = intent.getStringExtra("type");

            Log.d(TAG, "mEvtavioReceiver | Type: " + type);

            if (App.audioAdType == 1) {  // x2 Ad
                if (type.equals("AdPlaybackStarted")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        // The IronSource banner is removed while the audio ad plays. The next
                        // onResume runs setupBannerAd, which makes a new one.
                        IronSource.destroyBanner(isBanner);
                    }

                    // Offer state 1 marks the multiplier ad as playing. audioAdActive keeps
                    // setVideoButtonStatus from enabling the video hint button until playback
                    // ends.
                    App.x2OfferState = 1;
                    App.audioAdPlayingState = 1;
                    App.audioAdActive = true;

                    updateAudioAdPlaying();

                    setVideoButtonStatus();

                    // ----------------------------------

                    long audioAdsSessionCount = appPreferences.getLong("audioadssessioncount", 0);
                    // Counts audio ads in this session. setupGame stops offering the panel once
                    // the count reaches App.audioAdMaxPerSession, and onResume resets it when a
                    // new session starts.
                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putLong("audioadssessioncount", audioAdsSessionCount + 1);
                    editor.apply();

                    // ----------------------------------

                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    bundle.putString("item", "x2");
                    bundle.putString("currency", "USD");
                    bundle.putDouble("amount", PlatformHelper.getInstance().evtaVio_getEstRevenue());
                    // Send logEvent
                    PlatformHelper.getInstance().sendEvents("Ad_Start", bundle);

                } else if (type.equals("AdPlaybackFinished")) {

                    // Determine reward end timestamp.
                    long x2OfferEndTS = (System.currentTimeMillis() / 1000L) + App.x2OfferSeconds;

                    // The multiplier lasts App.x2OfferSeconds from the end of playback. For
                    // example, ending at second 1000 with 600 offer seconds stores 1600, which
                    // isX2OfferActive compares with the clock.
                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putLong("x2offerexpirytimestamp", x2OfferEndTS);
                    editor.apply();

                    // State 2 means the multiplier is running. updateX2Offer then shows the active
                    // caption and starts the one-second countdown.
                    App.x2OfferState = 2;
                    App.audioAdActive = false;

                    updateX2Offer();

                    // The timer text, progress bar and banner views live in App fields so they
                    // outlast this activity. Once the ad ends they are removed and the fields
                    // nulled, so showX2Layout does not add them back.
                    if (App.adTimerTV != null) {
                        adTimerHolder.removeView(App.adTimerTV);
                        App.adTimerTV = null;
                    }

                    if (App.adTimerPB != null) {
                        adTimerBarHolder.removeView(App.adTimerPB);
                        App.adTimerPB = null;
                    }

                    if (App.adLeaderboardBanner != null) {
                        adLeaderboardBannerHolder.removeView(App.adLeaderboardBanner);
                        App.adLeaderboardBanner = null;
                    }

                    // Send ad end event
                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    bundle.putString("item", "x2");

                    PlatformHelper.getInstance().sendEvents("Ad_End", bundle);

                    // Send reward event
                    PlatformHelper.getInstance().sendEvents("Ad_Reward", bundle);

                    setVideoButtonStatus();

                } else if (type.equals("AdPlaybackResumed")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        IronSource.destroyBanner(isBanner);
                    }

                    updateAudioAdPlaying();

                    setVideoButtonStatus();

                    showX2Layout();
                } else if (type.equals("AdRequestFailed")) {
                    // A failed request shows the error caption and drops the ad views. After one
                    // second audioAdType returns to 0, so the next tap on the panel starts a fresh
                    // request.
                    adPlayingCaption.setText(R.string.error);

                    if (App.adTimerTV != null) {
                        adTimerHolder.removeView(App.adTimerTV);
                        App.adTimerTV = null;
                    }

                    if (App.adTimerPB != null) {
                        adTimerBarHolder.removeView(App.adTimerPB);
                        App.adTimerPB = null;
                    }

                    if (App.adLeaderboardBanner != null) {
                        adLeaderboardBannerHolder.removeView(App.adLeaderboardBanner);
                        App.adLeaderboardBanner = null;
                    }

                    final Handler h = new Handler(Looper.getMainLooper());
                    h.postDelayed(new Runnable() {
                        public void run() {
                            App.audioAdType = 0;

                            setVideoButtonStatus();

                            hideX2Layout();
                        }
                    }, 1000);

                }
            } else if (App.audioAdType == 2) { // Rewarded audio ad
                if (type.equals("AdPlaybackStarted")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        IronSource.destroyBanner(isBanner);
                    }

                    // Type 2 has no multiplier state, so only the playing state and the active
                    // flag change.
                    App.audioAdPlayingState = 1;
                    App.audioAdActive = true;

                    updateAudioAdPlaying();

                    // ----------------------------------

                    long audioAdsSessionCount = appPreferences.getLong("audioadssessioncount", 0);
                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putLong("audioadssessioncount", audioAdsSessionCount + 1);
                    editor.apply();

                    // ----------------------------------

                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    // audioAdRewardType 0 is logged as a hint and 1 as a pack, matching what
                    // handleAudioAdHintCollectClick grants.
                    if(App.audioAdRewardType == 0) {
                        bundle.putString("item", "hint");
                    } else if(App.audioAdRewardType == 1) {
                        bundle.putString("item", "pack");
                    }

                    bundle.putString("currency", "USD");
                    bundle.putDouble("amount", PlatformHelper.getInstance().evtaVio_getEstRevenue());
                    // Send logEvent
                    PlatformHelper.getInstance().sendEvents("Ad_Start", bundle);

                } else if (type.equals("AdPlaybackFinished")) {

                    // State 2 makes updateAudioAdPlaying show the collect prompt. The reward
                    // itself is granted only when the player taps the panel.
                    App.audioAdPlayingState = 2;
                    App.audioAdActive = false;

                    updateAudioAdPlaying();

                    // Send ad end event
                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    if(App.audioAdRewardType == 0) {
                        bundle.putString("item", "hint");
                    } else if(App.audioAdRewardType == 1) {
                        bundle.putString("item", "pack");
                    }

                    PlatformHelper.getInstance().sendEvents("Ad_End", bundle);

                } else if (type.equals("AdPlaybackResumed")) {

                    updateAudioAdPlaying();

                    showX2Layout();
                }
            } else if ((App.audioAdType == 3) || (App.audioAdType == 4)) {
                if (type.equals("AdPlaybackStarted")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        IronSource.destroyBanner(isBanner);
                    }

                    App.audioAdPlayingState = 1;
                    App.audioAdActive = true;

                    updateAudioAdPlaying();

                    // ----------------------------------

                    long audioAdsSessionCount = appPreferences.getLong("audioadssessioncount", 0);
                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putLong("audioadssessioncount", audioAdsSessionCount + 1);
                    editor.apply();

                    // ----------------------------------

                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    // Types 3 and 4 differ only in the item name they log.
                    if(App.audioAdType == 3) {
                        bundle.putString("item", "pack_continue");
                    } else if(App.audioAdType == 4) {
                        bundle.putString("item", "respin");
                    }

                    bundle.putString("currency", "USD");
                    bundle.putDouble("amount", PlatformHelper.getInstance().evtaVio_getEstRevenue());
                    // Send logEvent
                    PlatformHelper.getInstance().sendEvents("Ad_Start", bundle);

                } else if (type.equals("AdPlaybackFinished")) {

                    // Unlike type 2, there is nothing to collect here: the end and reward events
                    // are sent together, and audioAdType returns to 0 so the panel can start a new
                    // offer.
                    App.audioAdPlayingState = 2;
                    App.audioAdActive = false;

                    updateAudioAdPlaying();

                    // Send ad end and reward events
                    Bundle bundle = new Bundle();
                    bundle.putString("network", "audio");
                    bundle.putString("ad_format", "REWARDED");
                    if(App.audioAdType == 3) {
                        bundle.putString("item", "pack_continue");
                    } else if(App.audioAdType == 4) {
                        bundle.putString("item", "respin");
                    }

                    PlatformHelper.getInstance().sendEvents("Ad_End", bundle);
                    PlatformHelper.getInstance().sendEvents("Ad_Reward", bundle);

                    App.audioAdType = 0;

                } else if (type.equals("AdPlaybackResumed")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        IronSource.destroyBanner(isBanner);
                    }

                    updateAudioAdPlaying();

                    showX2Layout();
                }
            }

            type.equals("AdPlaybackFinished");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires every view and listener but does not build the quiz. View sizes are not known yet,
        // so scaling and setupGame wait for the first window focus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //Get preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // setDefaultValues with false fills in only keys that were never set, so stored choices
        // are kept.
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        PlatformHelper.getInstance().initialiseSingular(this);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        // Ads are set up for the larger format when the screen is at least 728 dp wide. For
        // example, 1440 pixels at density 3.5 is about 411 dp, which gets the phone format.
        AdsHandler.getInstance().initialiseAds(this, (dpWidth >= 728.0F));

        App.requestAds();
        App.mpShownInSession = true;

        // Steps 0 and 5 are passed just by opening this screen. A new player moves to step 1, the
        // first taught word, and a player at 5 moves to 6, which counts as finished, before any
        // word is shown.
        tutorialStep = appPreferences.getInt("tutorialstep", 0);
        // Advance past tutorial steps 0 and 5 and save the new step
        if (tutorialStep == 0 || tutorialStep == 5) {
            tutorialStep++;
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("tutorialstep", tutorialStep);
            editor.apply();
        }

        gPlusId = appPreferences.getString("gplus", "-");

        shareDialog = new ShareDialog(this);

        // Get app language
        appLanguage = Locale.getDefault().getLanguage();
        appLanguageVariant = Locale.getDefault().getVariant();
        appCountry = Locale.getDefault().getCountry();
        // Joins the language with the lower-cased country, for example en and GB into en-gb. Word
        // lookups use this id to find a per-language spelling of each answer.
        appLangID = appLanguage + "-" + appCountry.toLowerCase();

        Crashlytics.log(Log.INFO, TAG, "OnCreate | AppLanguage: " + appLanguage + " | LanguageVariant: " + appLanguageVariant);

        // player is read again on every focus gain and after purchases, so the coin counts shown
        // here follow what other screens stored.
        db = DatabaseHandler.getInstance(context);
        player = db.getPlayer();

        sp = SoundPlayer.getInstance();

        ph = PlatformHelper.getInstance();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without extras, packID stays 0 and both ad flags stay false.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            packID = extras.getInt("PACKID");
            doNotShowAd = extras.getBoolean("NOAD");
            showBoardAd = extras.getBoolean("SHOWBOARDAD");
        }

        if (doNotShowAd) {
            Crashlytics.log(Log.INFO, TAG, "OnCreate | Don't show an ad - pack just downloaded or return from board!");
        }

        // The key must be loaded here, before the first focus, because setupGame decrypts images
        // with it.
        loadKey();

        bannerAdLayout = findViewById(R.id.bannerlayout);
        bannerAdSpacerLayout = findViewById(R.id.bannerspacelayout);
        Crashlytics.log(Log.INFO, TAG, "onCreate | Screen Width: " + dpWidth + " | Screen Pixel Width: " + metrics.widthPixels + " | Screen density: " + metrics.density);
        // If screen width less than 728dp - make ad 320 x 50
        if (dpWidth < 728.0F) {
            // Screens narrower than 728 dp use a 320 x 50 dp banner with one ad unit code. Wider
            // screens use a 728 x 90 dp banner with another code and are marked as tablets.
            bannerAdUnitCode = "834b1b83a161439ba22e14cd67c89b95";
            bannerWidth = 320;
            bannerHeight = 50;
        } else {
            bannerAdUnitCode = "68f78da9ac584d2faadbd0181aa98eed";
            isTablet = true;
            bannerWidth = 728;
            bannerHeight = 90;
        }

        // dp values are converted with the display density. At density 2, a 320 x 50 banner
        // becomes 640 x 100 pixels.
        int bannerWidthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerWidth, metrics);
        int bannerHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight, metrics);
        moPubViewLayoutParams = new RelativeLayout.LayoutParams(bannerWidthPixels, bannerHeightPixels);


        // Resets the rewarded-hint count once its period is over. With a start of 1000, a period
        // of 3600 and now at 5000, 4600 is below 5000, so the count goes to 0. A start of 0,
        // meaning no period was recorded, resets the count every time until a rewarded close
        // stores one.
        long rewardedHintVideoPeriodStartTS = appPreferences.getLong("rewardedhintvideoperiodstartts", 0);
        long nowTimeEpochSeconds = System.currentTimeMillis() / 1000L;
        if ((rewardedHintVideoPeriodStartTS + App.videoRewardHintsAvailablePeriodSeconds) < nowTimeEpochSeconds) {
            // Reset the rewarded hint video count once the period has elapsed
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("rewardedhintvideocount", 0);
            editor.apply();
        }


        offerLayout = findViewById(R.id.offerlayout);
        fingerImage = findViewById(R.id.tutorialfinger);

        activityLayout = findViewById(R.id.activitylayout);
        mainLayout = findViewById(R.id.mainlayout);
        gameLayout = findViewById(R.id.gamelayout);
        backButton = findViewById(R.id.backbutton);
        // processClick stops a double tap from finishing twice or racing other navigation.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processClick) {
                    processClick = false;
                    sp.playBackToPackList();
                    GameActivity.this.finish(); // switch back to pack list
                }
            }
        });
        backButtonHidden = findViewById(R.id.backbuttonhidden);


        fbButton = findViewById(R.id.fbbutton);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during the tutorial. The popup returns through onActivityResult, which
                // sets processClick again.
                if (processClick && tutorialStep > 5) {
                    processClick = false;
                    sp.playTap();
                    Intent intent = new Intent(GameActivity.this, NotificationPopup.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        fbButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                createShareImage();

                // The long press is consumed, so its release does not also run the click.
                return true;
            }
        });

        coinHolderLayout = findViewById(R.id.coinholderlayout);
        coinLayout = findViewById(R.id.cointextlayout);
        coinText = findViewById(R.id.cointext);
        coinText.setTypeface(App.boldTF);

        coinButton = findViewById(R.id.coinbutton);
        // Common listener for coinButton and coinButtonv2
        View.OnClickListener coinButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processClick && tutorialStep > 5) {
                    processClick = false;
                    sp.playTap();

                    // Only open the purchase popup once in-app billing is set up
                    if (PlatformHelper.getInstance().getIAPSetupState() == 0) {
                        Intent intent = new Intent(context, PurchasePopupV2.class);
                        // The result comes back through onActivityResult, which restores
                        // processClick. Request code 60000 has no branch of its own there.
                        startActivityForResult(intent, 60000);
                    } else {
                        // Billing is not ready, so an error dialog opens instead. Its No button
                        // restores processClick so the shop can be tried again.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(getString(R.string.iaberrortitle));
                        alertDialogBuilder
                                .setMessage(getString(R.string.iaberrordescription))
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        processClick = true;
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            }
        };
        coinButton.setOnClickListener(coinButtonListener);

        // The v2 coin holder shares the same listener. updateCoinButton shows one holder or the
        // other from App.shopButtonVersion, and both coin texts are always updated together.
        coinHolderLayoutv2 = findViewById(R.id.coinholderlayoutv2);
        coinButtonLabelTextv2 = findViewById(R.id.coinbuttonlabelv2);
        coinButtonLabelTextv2.setTypeface(App.boldTF);
        coinTextv2 = findViewById(R.id.cointextv2);
        coinTextv2.setTypeface(App.boldTF);
        coinButtonv2 = findViewById(R.id.coinbuttonv2);
        coinButtonv2.setOnClickListener(coinButtonListener);

        // v2 coin holder layout badge
        coinButtonBadgeLayoutv2 = findViewById(R.id.coinholderbadgeholderlayoutv2);
        coinButtonBadgeLabelTextv2 = (me.grantland.widget.AutofitTextView) findViewById(R.id.coinholderbadgetextv2);
        coinButtonBadgeLabelTextv2.setTypeface(App.boldTF);

        leaderboardButton = findViewById(R.id.leaderboardbutton);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processClick) {
                    processClick = false;
                    App.sp.playTap();
                    PlatformHelper.getInstance().sendEvents("LBOpenNav");

                    Intent intent = new Intent(GameActivity.this, RankActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 0);
                }
            }
        });
        leaderboardRankTV = findViewById(R.id.leaderboardtext);
        leaderboardHolderView = findViewById(R.id.leaderboardholderlayout);
        // The leaderboard button shows only when App.leaderboardEnabled is 2 and multiplayer is
        // off. Otherwise the layout's own visibility is kept.
        if ((App.leaderboardEnabled == 2) && !App.mpEnabled) {
            leaderboardHolderView.setVisibility(View.VISIBLE);
        }

        mpLayout = findViewById(R.id.mpholderlayout);
        mpBadge = findViewById(R.id.mpbadge);
        mpButton = findViewById(R.id.mpbutton);
        // Opens the multiplayer screen. Its holder is made visible in onWindowFocusChanged when
        // multiplayer is enabled.
        mpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processClick) {
                    processClick = false;
                    App.sp.playTap();
                    Intent intent = new Intent(GameActivity.this, MPGameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 0);
                }
            }
        });


        newHintLabelTextView = findViewById(R.id.newaddhintlabel);
        newHintLabelTextView.setTypeface(App.boldTF);
        newCoinAddHintLabelTextView = findViewById(R.id.newcoinaddhintlabel);
        newCoinAddHintLabelTextView.setTypeface(App.boldTF);
        // Shows the coin price of a letter hint. addLetterHint charges this same App.addHintCoins.
        newCoinAddHintLabelTextView.setText(String.valueOf(App.addHintCoins));
        newCoinAddHintImageView = findViewById(R.id.newcoinaddhintimageview);
        newVideoAddHintImageView = findViewById(R.id.newvideoaddhintimageview);
        hintAdTextView = findViewById(R.id.newaddhintadlabel);
        hintAdTextView.setVisibility(View.INVISIBLE);
        // Any failure while setting the icon is ignored, and the layout's icon stays.
        try {
            if (App.videoHintShowAdText != 0) {
                newVideoAddHintImageView.setImageResource(R.drawable.pq_videoicon_ready_text);
            }
        } catch (Exception e) {
            // Ignore...
        }


        // The coin icon switches to its pending image until addLetterHint, showFreeHintPopup or
        // continueGame puts the ready image back. In letterHintMode 1, before any hint has ever
        // been used, the first tap opens the free hint popup instead of charging.
        newCoinAddHintButton = findViewById(R.id.newcoinaddhintbutton);
        newCoinAddHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processChoiceTap) {
                    processChoiceTap = false;
                    newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_pending);
                    sp.playTap();
                    resetInactivityTimer();
                    if (App.letterHintMode == 1 && (!appPreferences.getBoolean("hintsbeenused", false))) {
                        showFreeHintPopup();
                    } else {
                        addLetterHint();
                    }
                }
            }
        });

        newVideoAddHintButton = findViewById(R.id.newvideoaddhintbutton);
        newVideoAddHintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                App.getInstance().logAppEvent("game", "Video Hint Button Pressed");
                // In letterHintMode 0 this button plays a rewarded video. At tutorial step 1 it
                // gives the hint straight away, and addLetterHint makes that one free.
                if (App.letterHintMode == 0) {
                    // If tutorial step is on first choice complete...
                    if ((tutorialStep == 1) && processChoiceTap) {
                        processChoiceTap = false;
                        sp.playTap();
                        resetInactivityTimer();
                        addLetterHint();
                    } else if (videoHintButtonActive && processChoiceTap) {
                        processChoiceTap = false;
                        sp.playTap();
                        resetInactivityTimer();

                        setVideoButtonStatusDisabled(); // Disable button while playing
                        // Show the consent form first if it is required

                        if (App.consentPopupPosition > 1 && App.getInstance().getUMPIsConsentRequired()) {

                            // When consentPopupPosition is above 1 and consent is still required,
                            // the consent form runs first. The video plays after the form
                            // finishes, whatever the answer.
                            App.getInstance().showUMPForm(mActivity, false, new App.ConsentListener() {
                                @Override
                                public void onConsentFinished(int status) {

                                    Log.d(TAG, "onConsentFinished | Status: " + status);

                                    int inferredStatus = App.getInstance().getInferredConsentStatus();

                                    Log.d(TAG, "onConsentFinished | Inferred Status: " + inferredStatus);


                                    // Send FireBase Event
                                    Bundle params = new Bundle();
                                    // Source 1 marks consent finished from the video hint button.
                                    // showUMPForm sends Source 3.
                                    params.putInt("Source", 1);
                                    params.putInt("InferredStatus", inferredStatus);
                                    PlatformHelper.getInstance().sendEvents("FC_ConsentFinished", params);

                                    // Play video ad
                                    showVideoForAddHint();
                                }
                            });

                        } else {
                            showVideoForAddHint();
                        }


                    }
                } else if (processChoiceTap) {
                    // For any letterHintMode other than 0, this button acts like the coin hint
                    // button.
                    processChoiceTap = false;
                    sp.playTap();
                    resetInactivityTimer();
                    if (App.letterHintMode == 1 && (!appPreferences.getBoolean("hintsbeenused", false))) {
                        showFreeHintPopup();
                    } else {
                        addLetterHint();
                    }
                }
            }
        });


        coinAddHintCoinLayout = findViewById(R.id.newcoinaddhintcoinlayout);
        newAddHintLabelStartPaddingView = findViewById(R.id.newaddhintlabelstartpadding);
        newAddHintLabelEndPaddingView = findViewById(R.id.newaddhintlabelendpadding);
        newCoinAddHintOfferLabel = findViewById(R.id.newcoinaddhintofferlabel);
        newHintCountLabel = findViewById(R.id.newhintcountlabel);

        // In letterHintMode 1 the video icon and ad label are hidden and the end padding removed,
        // leaving only the coin price.
        if (App.letterHintMode == 1) {
            ImageView videoImageView = findViewById(R.id.newvideoaddhintimageview);
            TextView adLabelView = findViewById(R.id.newaddhintadlabel);
            videoImageView.setVisibility(View.INVISIBLE);
            adLabelView.setVisibility(View.INVISIBLE);
            findViewById(R.id.newaddhintlabelendpadding).setVisibility(View.GONE);
        }


        ImageView skipHintIconImage = findViewById(R.id.newskiphintbuttonimage);
        newSkipHintOfferLabel = findViewById(R.id.newskiphintofferlabel);
        newSkipHintCountLabel = findViewById(R.id.newskiphintcountlabel);
        skipHintLabel = findViewById(R.id.newskiphintlabel);
        skipHintLabel.setTypeface(App.boldTF);
        skipHintCoinLabel = findViewById(R.id.newskiphintcoinlabel);
        skipHintCoinLabel.setTypeface(App.boldTF);
        skipHintCoinHolder = findViewById(R.id.newskiphintcoinholder);
        // In skipButtonMode 2 skips cost coins, so the coin price holder is shown. refreshSkips
        // swaps it with the token count while tokens remain.
        if (App.skipButtonMode == 2) {
            skipHintCoinHolder.setVisibility(View.VISIBLE);
        }

        skipHintButton = findViewById(R.id.newskiphintbutton);
        skipHintButton.setTypeface(App.boldTF);


        // Languages other than en and ar show an icon in place of the text label.
        if (!(appLanguage.equals("en")) && !(appLanguage.equals("ar"))) {
            skipHintLabel.setText("");
            skipHintIconImage.setVisibility(View.VISIBLE);
        }

        // skipButtonMode 0 confirms in a dialog and can sell a skip. Mode 2 spends a token, or
        // else skipCoins coins, without asking.
        skipHintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (processChoiceTap) {
                    processChoiceTap = false;
                    sp.playTap();
                    resetInactivityTimer();
                    if (App.skipButtonMode == 0) {
                        String messageTitle = getString(R.string.skiphinttitle);
                        String messageText = getString(R.string.skiphintdescription);
                        // %SKIPPRICE% is filled with the store price. With no price loaded, the
                        // message becomes the billing error text.
                        if (priceSkipWord != null) {
                            messageText = messageText.replace("%SKIPPRICE%", priceSkipWord);
                        } else {
                            messageText = getString(R.string.iaberrordescription);
                        }

                        // Before tutorial step 2, or while pack tokens remain, the message
                        // switches to the token-count wording.
                        if ((tutorialStep < 2) || (player.getPackTokens() > 0)) {
                            messageTitle = getString(R.string.skiphinttitle);
                            messageText = getString(R.string.skiphintdescriptioncount);
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(messageTitle);

                        alertDialogBuilder
                                .setMessage(messageText)
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // After the tutorial, a token is spent first. Without one,
                                        // a purchase is tried when billing is ready and the price
                                        // is known; the purchase listener in onResume then adds a
                                        // token and spends it. Before step 2 the skip is free.
                                        if (tutorialStep > 1) {
                                            if (player.getPackTokens() > 0) {
                                                skipWord(true);
                                            } else if (PlatformHelper.getInstance().getIAPSetupState() == 0 && priceSkipWord != null) {
                                                buySkipWord();
                                            } else {
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                                alertDialogBuilder.setTitle(getString(R.string.iaberrortitle));
                                                alertDialogBuilder
                                                        .setMessage(getString(R.string.iaberrordescription))
                                                        .setCancelable(true)
                                                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                processChoiceTap = true; // need to reinstate choice tap because user may want to try again later
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();
                                            }
                                        } else {
                                            // Tutorial: free skip
                                            skipWord(false);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        processChoiceTap = true;
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    } else if (App.skipButtonMode == 2) {
                        // Tokens are used before coins.
                        if (player.getPackTokens() > 0) {
                            skipWord(true);
                        } else {
                            int currentCoins = player.getCoins();
                            // With fewer coins than skipCoins nothing is skipped, and the rack
                            // takes taps again.
                            if (currentCoins >= skipCoins) {
                                // Deduct skip coins. They are spent before skipWord(false), whose
                                // coins won then count up from the new balance, so the stored
                                // balance and the labels end together. For example, 120 coins
                                // with skipCoins at 50 leaves 70 before the word's coins.
                                db.spendPlayerCoins(player.getId(), skipCoins, packID);
                                int newCoins = currentCoins - skipCoins;
                                player.setCoins(newCoins);
                                db.updatePlayer(player);
                                newCoins = player.getCoins();
                                coinText.setText(String.valueOf(newCoins));
                                coinTextv2.setText(String.valueOf(newCoins));
                                skipWord(false);

                                // Game Analytics - Item Purchase
                                Bundle params = new Bundle();
                                params.putString("item", "skiphint");
                                params.putInt("coins", skipCoins);
                                params.putInt("PackID", packID);
                                params.putInt("WordID", playerPack.getLastWordId());
                                params.putInt("Level", playerLevel);
                                params.putInt("SubLevel", playerSubLevel);
                                PlatformHelper.getInstance().sendEvents("CoinsSpent", params);
                            } else {
                                processChoiceTap = true;
                            }
                        }
                    }
                }
            }
        });
        // A long press asks for a promotion code. An empty entry is ignored, and any other text
        // goes to BackendHandler.processPromoCode.
        skipHintButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ask for a promotion code
                AlertDialog.Builder promoDialogBuilder = new AlertDialog.Builder(context);
                promoDialogBuilder.setTitle("100 PICS");
                promoDialogBuilder.setMessage("Enter promotion code:");
                final EditText promoInput = new EditText(context);
                promoDialogBuilder.setView(promoInput);
                promoDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String promoCode = promoInput.getText().toString();
                        Crashlytics.log(Log.INFO, TAG, "skipHintButton | LongClickListener | Promo code:" + promoCode);
                        if (!promoCode.equals("")) {
                            BackendHandler.getInstance().processPromoCode(promoCode);
                        }
                    }
                });
                promoDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                promoDialogBuilder.show();

                // The long press is consumed, so its release does not also skip the word.
                return true;
            }
        });

        ((TextView) findViewById(R.id.packtitle)).setTypeface(App.boldTF);
        ((TextView) findViewById(R.id.packlevel)).setTypeface(App.boldTF);
        // Reward progress row views. updateProgress sets their images and colours.
        rewardProgressHolder = findViewById(R.id.rewardprogressholderlayout);
        topicDivider = findViewById(R.id.toppicdivider);
        topicDividerA = findViewById(R.id.toppicdividera);
        topicDividerB = findViewById(R.id.toppicdividerb);
        rewardProgress0ImageView = findViewById(R.id.rewardprogress0imageview);
        rewardProgress01View = findViewById(R.id.rewardprogress01view);
        rewardProgress1ImageView = findViewById(R.id.rewardprogress1imageview);
        rewardProgress12View = findViewById(R.id.rewardprogress12view);
        rewardProgress2ImageView = findViewById(R.id.rewardprogress2imageview);
        rewardProgress23View = findViewById(R.id.rewardprogress23view);
        rewardProgress3ImageView = findViewById(R.id.rewardprogress3imageview);
        rewardProgress34View = findViewById(R.id.rewardprogress34view);
        rewardProgress4ImageView = findViewById(R.id.rewardprogress4imageview);
        rewardProgress45View = findViewById(R.id.rewardprogress45view);

        //If tutorial incomplete hide hints, back button and banner ad
        if (tutorialStep < 5) {
            // Below step 5 the hint bar, back button and banner are hidden. continueGame shows the
            // hint bar again once the step is past 3.
            findViewById(R.id.hintsholder).setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            backButtonHidden.setVisibility(View.INVISIBLE);
            bannerAdLayout.setVisibility(View.GONE);
            bannerAdSpacerLayout.setVisibility(View.GONE);
        }

        // When the progress row is hidden, the single divider replaces the pair of dividers that
        // frame it.
        if ((tutorialStep < 5) || !App.progressRewardEnabled) {
            rewardProgressHolder.setVisibility(View.GONE);
            topicDividerA.setVisibility(View.GONE);
            topicDividerB.setVisibility(View.GONE);
            topicDivider.setVisibility(View.VISIBLE);
        }

        unMutePrompt = findViewById(R.id.text_volume);
        unMutePrompt.setTypeface(App.boldTF);


        // Views the audio ad writes into: notice text, timer holders, skip label, banner images
        // and caption. evtaVio_requestAndPlayAd receives them.
        adPlayingNotice = findViewById(R.id.ad_playing_notice);
        adPlayingNotice.setTypeface(App.boldTF);

        adTimerHolder = findViewById(R.id.ad_timer_holder);
        adTimerBarHolder = findViewById(R.id.ad_timer_bar_holder);
        adLeaderboardBannerHolder = findViewById(R.id.ad_leaderboard_banner_holder);

        x2TimerBar = findViewById(R.id.x2timerbar);

        adSkip = findViewById(R.id.ad_skip);
        adSkip.setTypeface(App.boldTF);

        adLeaderboard = findViewById(R.id.ad_leaderboard);
        adRectangle = findViewById(R.id.ad_rectangle);

        adPlayingCaption = (me.grantland.widget.AutofitTextView) findViewById(R.id.ad_playing_caption);
        adPlayingCaption.setTypeface(App.boldTF);

        //// EvtaVio & offer related fields

        adOfferIcon = findViewById(R.id.audioadoffericon);
        evtavioOverlayLayout = findViewById(R.id.audiomoboverlaylayout); // The overlay layout, not the audio ad image view
        // audioAdHolder's position and width decide where the panel slides in and how far it
        // slides out.
        audioAdHolder = findViewById(R.id.audioadholder);

        // One tap target for the whole panel. With no audio ad running, a tap starts the
        // multiplier offer as type 1. For type 2, it collects the reward only in playing state 2
        // and moves to state 3 first, so a second tap cannot collect twice. Other types ignore
        // taps.
        Button audioAdUIButton = findViewById(R.id.audioadofferbutton);
        audioAdUIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "audioAdUIButton | onClick | Ad Type: " + App.audioAdType);

                if (App.audioAdType == 0) {
                    App.audioAdType = 1;
                    handleX2Click();
                } else if (App.audioAdType == 2) {
                    // Only collect once while the offer is collectible
                    if (App.audioAdPlayingState == 2) {

                        App.audioAdPlayingState = 3;

                        handleAudioAdHintCollectClick();
                    }
                }

            }
        });

        // Now that all views have been set up, show the x2 offer
        showX2Offer();
    }

    /**
     * Runs on every focus gain and loss. Coin texts are refreshed on each gain. The first call
     * also does the setup that needs measured views, because view sizes are not known in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | ActivityLoad: " + activityLoad);
        boolean showAds = appPreferences.getBoolean("showads", true);

        if (hasFocus) {

            //Get coins
            player = db.getPlayer();
            int coinValue = player.getCoins();
            coinText.setText(String.valueOf(coinValue));
            coinTextv2.setText(String.valueOf(coinValue));

         }

        if (!activityLoad) {

            Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | Pic5 Ad Show: " + App.adConfig.getPic5());
            // On the first focus an entry ad may play. App.adConfig.getLoadGameAd() values 1 and 2
            // call showAd with false and true, unless NOAD was passed; SHOWBOARDAD alone calls
            // showAd(false).
            if (((App.adConfig.getLoadGameAd() > 0 ) && !doNotShowAd)) {

                if (App.adConfig.getLoadGameAd() == 1) {  //Interstitial Ad
                    showAd(false);
                } else if (App.adConfig.getLoadGameAd() == 2) {  //Rewarded Ad
                    showAd(true);
                }

            } else if (showBoardAd){
               showAd(false);
            }

            // Both extras apply only to this first pass.
            showBoardAd = false;
            doNotShowAd = false;

            //Scale layout
            scaleLayout();

            // scaleLayout has just stored blanksLayoutHeight and rackLayoutHeight. setupGame,
            // reached through preSetupGame, reads them.
            RelativeLayout menulayout = findViewById(R.id.menulayout);
            menuHeight = menulayout.getHeight();
            preSetupGame();
            activityLoad = true;

            // The rating prompt appears only while rated is below 1 and the player is at the first
            // word of level 5. rateApp stores 1 or 2, so the prompt does not come back.
            if ((appPreferences.getInt("rated", 0) < 1) && (playerLevel == 5) && (playerSubLevel == 0)) {
                rateApp();
            }

            Log.d(TAG, "onWindowFocusChanged | ShowUMP");
            showUMPForm();

        }

        //Hide the banner when ads are off, during the tutorial or while the no-ads period lasts
        long currentTimeSec = System.currentTimeMillis() / 1000;
        // The banner stays hidden while ads are off, the tutorial is below 6, or the no-ads expiry
        // is still ahead. With an expiry of 2000 and now at 1500, it is hidden.
        long lastUpdate = appPreferences.getLong("noadsexpiryts", 0);
        if (!showAds || (tutorialStep < 6) || (currentTimeSec < lastUpdate)) {
            Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged | No Ads - Premium Version");
            bannerAdLayout.setVisibility(View.GONE);
            bannerAdSpacerLayout.setVisibility(View.GONE);
        }


        if (hasFocus) {

            // The video button state can change while another screen is on top, so it is
            // recomputed on every gain.
            setVideoButtonStatus();

            // A non-empty App.shareChosenComponentName means a share target was picked. The name
            // is cleared first, so a later focus does not pay again, and after one second a free
            // letter hint is added.
            if (!App.shareChosenComponentName.equals("")) {
                App.shareChosenComponentName = "";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeHint = true;
                        addLetterHint();
                    }
                }, 1000);
            }
        }

        updateLeaderboardData();
        PlatformHelper.getInstance().updateAchievements();
        Log.d(TAG, "onWindowFocusChanged | MP Status [Local]: " + appPreferences.getBoolean("MPEnabled", false));
        // Multiplayer shows when either the config or the stored MPEnabled preference enables it.
        if (App.mpEnabled || appPreferences.getBoolean("MPEnabled", false)){
            Log.d(TAG, "onWindowFocusChanged | MP Enabled");
            mpLayout.setVisibility(View.VISIBLE);
            updateMPBadge();
        }

        //Check if skip button is in coin version or ads version
        updateCoinButton();

        //Update shop button
        updateShopButton();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning screen restores processClick, since each launcher cleared it before
        // starting that screen.
        processClick = true;    //Clear the flag so the user can restart

        // Request 10001 only logs the product and order read from the returned purchase JSON. A
        // parse failure is logged and ignored.
        if (requestCode == 10001) {
            Crashlytics.log(Log.INFO, "PurchasePopup-onActivityResult", "onActivityResult handled by IABUtil.");

            if (resultCode == Activity.RESULT_OK) {

                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (purchaseData != null) {
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String orderId = jo.getString("orderId");
                        Crashlytics.log(Log.INFO, TAG, "onActivityResult | Got IAP Details - Product ID: " + sku + " / Order ID: " + orderId);
                    } catch (JSONException e) {
                        Log.d(TAG, "onActivityResult | Got IAP Details | JSON Error: " + e.getMessage());
                    } catch (Exception e1) {
                        Log.d(TAG, "onActivityResult | Got IAP Details | Error: " + e1.getMessage());
                    }

                    Crashlytics.log(Log.INFO, TAG, "onActivityResult | Google Play Purchase: " + saleAmount + " [" + saleCurrency + "]");
                }
            }

        } else if (requestCode == 8000) {

            // Request 8000 is the shop opened by addLetterHint or deleteLettersHint when coins
            // were short. Here it is only logged, and the hint is not retried.
            if (resultCode == Activity.RESULT_OK) {
                Crashlytics.log(Log.DEBUG, "onActivityResult-IAP", "Returned from IAP - Show Video");
            }
        }
    }


    private void updateMPBadge() {
        // The badge shows the MPManager notification count and is hidden at zero.
        int mpNotifications = MPManager.getInstance().mpNotificationsCount;
        mpBadge.setText("" + mpNotifications);
        if (mpNotifications > 0) {
            mpBadge.setVisibility(View.VISIBLE);
        } else {
            mpBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Receivers registered here are unregistered in onPause, so broadcasts reach the activity
        // only while it is in the foreground.
        super.onResume();

        //Negotiate the consent
        LocalBroadcastManager.getInstance(this).registerReceiver(mConsentConfigReceivedReceiver, new IntentFilter("consent-config-received"));

        //Register for Evtavio events
        LocalBroadcastManager.getInstance(this).registerReceiver(mEvtavioReceiver, new IntentFilter("evtavio-event"));

        // Register to receive local broadcasts when the ad closes
        if (!rewardedAdWillShow) {
            // mAdsReceiver is registered only if onPause did not keep it. rewardedAdWillShow marks
            // that it was kept during a rewarded ad, and is cleared just after.
            LocalBroadcastManager.getInstance(this).registerReceiver(mAdsReceiver, new IntentFilter("ads-event"));
        }
        rewardedAdWillShow = false;

        PlatformHelper.getInstance().evtaVio_onResume(mActivity);

        PlatformHelper.getInstance().evtaVio_getAdAvailabilty();

        //Update retention event
        App.updateRetentionEvent();


        //Set up the banner ad
        if (tutorialStep > 4) {
            // Banners are set up from step 5 on. setupBannerAd itself still needs step 6 and hides
            // the slot otherwise.
            setupBannerAd();
        }


        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("fb-login-complete"));

        // Register to receive local broadcasts when an video is loaded
        LocalBroadcastManager.getInstance(this).registerReceiver(mVideoLoadedReceiver, new IntentFilter("video-load-complete"));

        // Register to receive local broadcasts when a skip is triggered
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipTriggerReceiver, new IntentFilter("trigger-skip"));

        long currentTimeSec = System.currentTimeMillis() / 1000;    //Return in seconds

        //Get default app stats
        long totalAppTime = appPreferences.getLong("totalapptime", 0);
        long currentSessionTimestamp = appPreferences.getLong("sessiontimestamp", 0);
        int appSessions = appPreferences.getInt("sessioncount", 0);

        //Update app stats
        SharedPreferences.Editor appPlayerStats = appPreferences.edit();

        //Increment session count if it's a new session
        if ((currentSessionTimestamp +  60) < currentTimeSec) {    //Start new session after a minute
            // A gap of more than 60 seconds since the last stored timestamp starts a new session,
            // for example 1000 then 1070. The session ad counters reset and lastadtime is set to
            // now, so showAd waits the minimum interval from the start of the session.
            appSessions++;
            appPlayerStats.putInt("sessionadcount", 0);
            appPlayerStats.putLong("audioadssessioncount", 0);
            appPlayerStats.putInt("sessioncount", appSessions);
            appPlayerStats.putLong("lastadtime", currentTimeSec);
        }

        //Store current timestamp for next time
        appPlayerStats.putLong("sessiontimestamp",  currentTimeSec);

        Crashlytics.log(Log.INFO, TAG, "onResume | Total App Time: " + totalAppTime + " | Session Count: " + appSessions);

        //Set the wordtimestamp
        if (null != playerPack) {
            // Marks when play on the current word resumed. onPause adds the time since then to
            // wordtime_ for that word.
            appPlayerStats.putLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimeSec);
            Log.d(TAG, "onResume |  WordID: " + playerPack.getLastWordId() + "]");
        }
        appPlayerStats.apply();

        //Reset the inactivity timer on sleep to wake
        resetInactivityTimer();

        //IAP Setup
        PlatformHelper.getInstance().setIAPListener(new PlatformHelper.IAPListener() {
            @Override
            public void onIAPProductDataRequest(String status, Map<String, IAPProduct> info) {

                Log.d(TAG, "onIAPProductDataRequest | Status: " + status);

                // When product data arrives successfully, the price of any product whose SKU
                // contains skipword becomes priceSkipWord. Errors while reading are ignored and
                // the price stays as it was.
                if (status.equals("SUCCESSFUL")) {

                    try {
                        for (IAPProduct product : info.values()) {

                            if (product != null && product.getSku().contains("skipword"))
                                priceSkipWord = product.getPrice();
                        }

                    } catch (Exception e) {}


                }
            }

            @Override
            public void onIAPProductPurchase(String status, String productCode, String purchaseToken, String orderID, String purchaseData) {

                Log.d(TAG, "onIAPProductPurchase: " + productCode + " [" + status + "]");

                // A bought skip adds one token, and skipWord(true) spends it at once. The token
                // count ends where it started, the word is solved, and the purchase is then
                // consumed so it can be bought again.
                if (status.equals("SUCCESSFUL")) {

                    //Update skips
                    int skips = player.getPackTokens() + 1;
                    Log.d(TAG, "onIAPProductPurchase | Skips: " + skips);
                    db.updatePlayerSkips(player.getId(), skips);
                    player = db.getPlayer();

                    skipWord(true);

                    //Consume the purchase
                    PlatformHelper.getInstance().consumeIAP(purchaseToken, orderID);
                }
            }
        });
        PlatformHelper.getInstance().setupIAP(getApplicationContext());


        // In skipButtonMode 2 the token and prepaid hint counts are redrawn.
        if (App.skipButtonMode == 2) {
            refreshSkips();
            refreshHints();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Undoes onResume. It pauses the audio ad, drops the banner, detaches the shared ad views,
        // unregisters receivers, and adds the time since sessiontimestamp to totalapptime.
        super.onPause();

        //Pause Evtavio
        PlatformHelper.getInstance().evtaVio_onPause();

        //Destroy the banner ad on pause
        if (App.bannerSystem == 0) {

        } else if (App.bannerSystem == 1) {

        } else if (App.bannerSystem == 2) {

        } else if (App.bannerSystem == 3) { // IronSource banner
            IronSource.destroyBanner(isBanner);

        }

        //Check if the return is coming from ad completion and cleanup
        if (null != App.adTimerTV)
            adTimerHolder.removeView(App.adTimerTV);
        // The views are only detached, not nulled, so showX2Layout re-adds the same App views when
        // the activity returns.
        if (null != App.adTimerPB)
            adTimerBarHolder.removeView(App.adTimerPB);
        if (null != App.adLeaderboardBanner)
            adLeaderboardBannerHolder.removeView(App.adLeaderboardBanner);
        // Unregister since the activity is no longer visible

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEvtavioReceiver);

        // Kept registered while a rewarded ad shows, so its close event, which grants the hint, is
        // still received.
        if (!rewardedAdWillShow) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdsReceiver);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mVideoLoadedReceiver);

        // Unregister since the activity is no longer visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipTriggerReceiver);

        //Negotiate the consent
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConsentConfigReceivedReceiver);

        //Kill active timers
        if (inactivityCounter != null) {
            inactivityCounter.cancel();
        }

        long currentTimeSec = System.currentTimeMillis() / 1000;

        //Time spent in this activity
        long currentSessionTimestamp = appPreferences.getLong("sessiontimestamp", 0);
        long totalAppTime = appPreferences.getLong("totalapptime", 0);

        // The time since the last stored timestamp is added to the total. With sessiontimestamp at
        // 1000 and now at 1300, 300 seconds are added and the timestamp moves to 1300.
        long timeDiff = currentTimeSec - currentSessionTimestamp;
        long newTotalAppTime = totalAppTime + timeDiff;
        Crashlytics.log(Log.INFO, TAG, "onPause | Total App Time: " + newTotalAppTime + " | Activity Length: " + timeDiff);

        //Update app stats
        SharedPreferences.Editor appPlayerStats = appPreferences.edit();
        appPlayerStats.putLong("sessiontimestamp", currentTimeSec);
        appPlayerStats.putLong("totalapptime", newTotalAppTime);
        if (null != playerPack) {
            Log.d(TAG, "onPause | WordID: " + playerPack.getLastWordId());

            //Set the wordtimestamp
            if (appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
                // Adds the stretch since wordtimestamp_ to wordtime_. Starting at 1200 with 50
                // stored and pausing at 1300, wordtime_ becomes 150. checkWordCorrect adds the
                // last stretch when the word ends.
                long wordCurrentSessionTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimeSec);
                long wordContinuousSessionLength = currentTimeSec - wordCurrentSessionTimestamp;
                long wordTimeSpent = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
                long wordTotalTimeSpentSeconds = wordTimeSpent + wordContinuousSessionLength;

                Log.d(TAG, "onPause | Seconds played [Session]: " + wordContinuousSessionLength + " | Seconds player [Total]: " + wordTotalTimeSpentSeconds +
                        " [WordID: " + playerPack.getLastWordId() + "]");

                //Update word timer
                appPlayerStats.putLong("wordtime_" + playerPack.getLastWordId(), wordTotalTimeSpentSeconds);    //Store unfinished seconds
            }
        }
        appPlayerStats.apply();

        //Unregister the config receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConfigReceivedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered here as well as in onPause, which covers mAdsReceiver when it was kept
        // during a rewarded ad.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdsReceiver);

        // Dismiss the hint dialog, if it is open
        if (null != hintDialog) {
            // Dismissing the dialog keeps it from staying attached to the window of a destroyed
            // activity.
            hintDialog.dismiss();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Plays the return sound whenever the screen stops, including when another activity opens
        // over it.
        sp.playTransitionGameToMenu();
    }

    /**
     * Loads the pack progress and moves past levels with no playable words left before building
     * the quiz. A level whose words are all answered or hidden raises the level, resets the
     * sublevel, saves both and checks the next level. For example, level 3 with nothing left
     * becomes level 4 sublevel 0, and setupGame runs if level 4 has words.
     */
    private void preSetupGame() {

        if (null == player)
           player = db.getPlayer();

        // Progress for this player and pack. Its last word, reveals, letters and rack drive
        // setupGame.
        playerPack = db.getPlayerPack(player.getId(), packID);

        //Update last play timestamp
        long currentTimeSec = System.currentTimeMillis() / 1000;    //Return in seconds
        playerPack.setLastPlayTimestamp(currentTimeSec);    //Store in seconds
        db.updatePlayerPack(playerPack);

        //Get saved level
        playerLevel = playerPack.getLevel();
        playerSubLevel = playerPack.getSubLevel();

        Crashlytics.log(Log.INFO, TAG, "preSetupGame | Pack ID: " + packID + " / Level: " + playerLevel + " / Sublevel: " + playerSubLevel);

        int remainingWordsInLevel = 0;

        do {
            remainingWordsInLevel = countRemainingWordsInLevel(packID, playerLevel);

            Crashlytics.log(Log.INFO, TAG, "preSetupGame | Remaining words in level [" + playerLevel + "] : " + remainingWordsInLevel);

            // If there are no more words left in this level, increment the level
            if (remainingWordsInLevel == 0) {
                playerLevel++;
                playerSubLevel = 0;
                playerPack.setLevel(playerLevel);
                playerPack.setSubLevel(playerSubLevel);
                db.updatePlayerPack(playerPack);
            }
        } while (remainingWordsInLevel == 0 && playerLevel < 21);


        // Levels 1 to 20 are played here. At 21 the board screen opens and this activity finishes.
        if (playerLevel < 21) {
            setupGame();
        } else {
            Crashlytics.log(Log.INFO, TAG, "preSetupGame | Go to Board Screen");
            Intent intent = new Intent(GameActivity.this, BoardActivity.class);
            intent.putExtra("PACKID", packID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);
            finish();

        }

    }


    /****************************************************/
    // QUIZ PROCESSING AND ANIMATION
    /****************************************************/

    private void setupGame() {

        // Basic setup
        //-----------------------------------------------

        RelativeLayout picSubholderLayout = findViewById(R.id.picturesubholder);
        // Rebuilds every per-word view: title, progress, pack image, picture, tiles, blanks and
        // rack. preSetupGame and continueGame call it, and it reads blanksLayoutHeight and
        // rackLayoutHeight, so scaleLayout must already have run. A stored lastWordId restores the
        // word in progress with its reveals, locked letters and rack; 0 picks and saves a new
        // word.
        final RelativeLayout picLayout = findViewById(R.id.picture);
        final RelativeLayout blanksLayout = findViewById(R.id.blanks);
        final RelativeLayout picPlaceLayout = findViewById(R.id.picplace);
        rackLayout = findViewById(R.id.rack);
        rackLayout.setVisibility(View.VISIBLE);
        RelativeLayout overlayLayout = findViewById(R.id.overlaylayout);

        // The overlay holds the coins and snapshot from the last correct word, and the blanks and
        // rack hold its views. All are cleared before the new word is built.
        overlayLayout.removeAllViews();

        blanksLayout.removeAllViews();
        rackLayout.removeAllViews();

        int lastWordID = playerPack.getLastWordId();
        Crashlytics.log(Log.INFO, TAG, "setupGame | Last Word ID: " + lastWordID);

        // Level 2, sublevel 3 gives 8, which the label shows as # 9.
        playerPackScore = ((playerLevel - 1) * 5) + playerSubLevel;

        quizPack = db.getQuizPack(packID, appLanguage, appCountry);
        Crashlytics.log(Log.DEBUG, TAG, "setupGame | PackID: " + packID + " | AppLang: " + appLanguage + " | AppCountry: " + appCountry + " | QuizPackID: " + quizPack.getId());

        TextView packTitle = findViewById(R.id.packtitle);
        String thePackTitle = quizPack.getTitle().toUpperCase();
        // A non-empty nav title is used in place of the upper-cased pack title.
        packTitle.setText(!quizPack.getNavTitle().equals("") ? quizPack.getNavTitle() : thePackTitle);

        // Set the level and progress text
        TextView packLevel = findViewById(R.id.packlevel);
        String theLevel = "# " + (playerPackScore + 1);
        packLevel.setText(String.valueOf(theLevel));

        updateProgress();

        // Retrive pack image
        //-----------------------------------------------

        File packImage;
        Boolean decryptPackImage;

        // A pack image under the external files dir is read as encrypted. When that file is
        // missing, the copy in the private packs dir is read as a plain PNG.
        File sdCardPath = context.getExternalFilesDir(null);
        File packsDir = new File(sdCardPath, "packs");
        File quizPackDir = new File(packsDir, Integer.toString(packID));
        packImage = new File(quizPackDir, "pack@2x.png");

        if (!packImage.exists()) {
            decryptPackImage = false;

            File albumF = context.getDir("packs", Context.MODE_PRIVATE);

            quizPackDir = new File(albumF, Integer.toString(packID));
            packImage = new File(quizPackDir, "pack@2x.png");
        } else {
            decryptPackImage = true;
        }

        ImageView packImageView = findViewById(R.id.packimage);

        if (packImage.exists()) {

            Bitmap quizBMap;

            if (decryptPackImage) {
                try {
                    // AES in ECB mode with PKCS5 padding, using the key from loadKey. The whole
                    // file is read, decrypted in one doFinal call and decoded. Any failure is
                    // logged, and the image view keeps whatever it showed before.
                    Cipher dco = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    dco.init(Cipher.DECRYPT_MODE, key);

                    byte[] buffer = new byte[(int) packImage.length()];
                    try (FileInputStream fis = new FileInputStream(packImage)) {
                        fis.read(buffer);
                    }
                    byte[] buffer2 = dco.doFinal(buffer);

                    quizBMap = BitmapFactory.decodeByteArray(buffer2, 0, buffer2.length);

                    if (quizBMap != null) {
                        Bitmap rimage = Helper.getRoundedCornerImage(quizBMap);
                        packImageView.setImageBitmap(rimage);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Pack Image Exception: " + e.getMessage());
                }
            } else {
                quizBMap = BitmapFactory.decodeFile(packImage.getPath());

                if (quizBMap != null) {
                    Bitmap rimage = Helper.getRoundedCornerImage(quizBMap);
                    packImageView.setImageBitmap(rimage);
                }
            }
        }

        // Determine word to use
        //-----------------------------------------------

        wordLangID = null;

        QuizPackQuestion theQuestion;

        // lastWordId 0 means no word is in progress, so a new one is picked for this level.
        // Otherwise the stored word is restored.
        if (lastWordID == 0) {
            Crashlytics.log(Log.INFO, TAG, "New Word");

            // Handle skipping of hidden quizzes
            do {
                // tutIgnored is passed as true once tutorialStep reaches 6.
                Boolean tutIgnored = tutorialStep >= 6;
                theQuestion = db.getQuizPackQuestionForLevel(packID, playerLevel, tutIgnored);
                quizWord = theQuestion.getWord();

                // A per-language spelling, when one is stored, replaces the base word and sets
                // wordLangID. wordLangID then controls right-to-left layout and the decoy letter
                // set.
                String strOfficial = db.getQuizPackQuestionWord(theQuestion.getWordId(), appLanguage, appLangID);

                if (strOfficial != null && !strOfficial.equals("")) {
                    quizWord = strOfficial;
                    wordLangID = appLanguage;
                }

                // A word of + is a hidden entry. It is marked answered, the sublevel advances, and
                // the loop picks again; the raised sublevel is saved with the pack below.
                if (quizWord.equals("+")) {
                    db.setPackQuestionAnswered(theQuestion.getWordId());
                    playerPack.setSubLevel(++playerSubLevel);
                }
            } while (quizWord.equals("+"));

            // The reveal string has one character per tile: O means still covered and X means
            // removed. A new word starts with all four covered.
            playerPack.setLastWordId(theQuestion.getWordId());

            // REVEALS
            playerPack.setLastRevealed("OOOO");

            reveal1Pressed = false;
            reveal2Pressed = false;
            reveal3Pressed = false;
            reveal4Pressed = false;

            // CHOICES
            playerPack.setLastWordChoices("");
            playerPack.setLastWordAllChoices("");

            // QUIZ BLANK LETTERS
            char[] entryLetters = new char[quizWord.length()];
            // LastWordLetters has one character per word position, where _ means not locked. For
            // example, CAT starts as ___, or as C__ when the pack is in azPackArray.
            Arrays.fill(entryLetters, '_');

            if (checkIntArray(azPackArray, packID)) {
                entryLetters[0] = quizWord.charAt(0);
            }

            playerPack.setLastWordLetters(new String(entryLetters));
            db.updatePlayerPack(playerPack);
        } else {
            // Restores the saved word. Its reveals, locked letters and rack come from playerPack
            // below.
            theQuestion = db.getQuizPackQuestionForWordId(lastWordID);

            quizWord = theQuestion.getWord();

            String strOfficial = db.getQuizPackQuestionWord(theQuestion.getWordId(), appLanguage, appLangID);

            if (strOfficial != null && !strOfficial.equals("")) {
                quizWord = strOfficial;
                wordLangID = appLanguage;
            }

            Crashlytics.log(Log.INFO, TAG, "Existing Word: " + quizWord + " | Last Word ID: " + lastWordID + " | Last Reveals: " + playerPack.getLastRevealed() + " | Last Choices: " + playerPack.getLastWordChoices() + " | Last All Choices: " + playerPack.getLastWordAllChoices() + " | Last Word Letters" + playerPack.getLastWordLetters());
        }

        // Check the choices if this quiz is not a new game.
        if (lastWordID > 0) {
            // Check that all letters in the entered word also exist in the choices
            char[] quizChars = quizWord.toCharArray();
            char[] choiceChars = playerPack.getLastWordAllChoices().toCharArray();

            // Each letter of the word, separators aside, must find its own rack letter, which is
            // then struck out with _ so a repeated letter needs a second copy. For example, BOOK
            // against KOBXOA is valid, but against KOBXA the second O fails. An invalid rack
            // clears the choices and locked letters so a fresh rack is built.
            Boolean validRack = true;
            for(int i = 0; i < quizChars.length; i++) {
                char theChar = quizChars[i];

                if (theChar != 0x20 && theChar != 0x26 && theChar != 0x2d && theChar != 0x27) {
                    Boolean charFound = false;

                    if (choiceChars.length > 0) {
                        int ix = 0;
                        do {
                            if (theChar == choiceChars[ix]) {
                                choiceChars[ix] = '_';
                                charFound = true;
                            }
                            ix++;
                        } while (!charFound && ix < choiceChars.length);
                    }

                    if (!charFound) {
                        validRack = false;
                    }
                }
            }

            if (validRack) {
                Crashlytics.log(Log.INFO, "GameActivity-setupGame", "Rack is valid!");
            } else {
                Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Rack is invalid!");

                playerPack.setLastWordChoices("");
                playerPack.setLastWordAllChoices("");

                char[] entryLetters = new char[quizWord.length()];
                Arrays.fill(entryLetters, '_');

                playerPack.setLastWordLetters(new String(entryLetters));
                db.updatePlayerPack(playerPack);
            }
        }

        Crashlytics.log(Log.INFO, TAG, "Quiz Word: " + quizWord + " / Quiz Word Lang: " + wordLangID);

        // Update wordTimeStamp
        long tsLong = System.currentTimeMillis() / 1000;
        // Marks the start of play on this word, for the time tracking in onPause and
        // checkWordCorrect.
        SharedPreferences.Editor pEdit = appPreferences.edit();
        pEdit.putLong("wordtimestamp_" + playerPack.getLastWordId(), tsLong);
        pEdit.apply();

        Log.d(TAG, "setupGame |  WordID: " + playerPack.getLastWordId() + "]");

        // Retrive quiz image
        //-----------------------------------------------

        Bitmap bm;
        byte[] qData = null;

        Boolean decryptBitmap;
        File quizFilename = null;

        final GifImageView picImage = findViewById(R.id.picimage);

        File quizPackDir2 = new File(packsDir, Integer.toString(packID));

        // This test is on the pack folder, not the file. When the external folder exists, every
        // quiz image is decrypted; otherwise the private folder's plain file is read.
        if (!quizPackDir2.exists()) {
            decryptBitmap = false;

            File albumF2 = context.getDir("packs", Context.MODE_PRIVATE);

            quizPackDir2 = new File(albumF2, Integer.toString(packID));
        } else {
            decryptBitmap = true;
        }

        quizFilename = new File(quizPackDir2, theQuestion.getImageFile());

        if (decryptBitmap) {
            bm = null;
            qData = null;

            try {
                Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Decrypt BM");

                Cipher dco = Cipher.getInstance("AES/ECB/PKCS5Padding");
                dco.init(Cipher.DECRYPT_MODE, key);

                byte[] buffer = new byte[(int) quizFilename.length()];
                try (FileInputStream fis = new FileInputStream(quizFilename)) {
                    fis.read(buffer);
                }
                qData = dco.doFinal(buffer);

                bm = BitmapFactory.decodeByteArray(qData, 0, qData.length);
            } catch (Exception e) {
                Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Decrypt BM Error");
            }
        } else {
            bm = null;
            qData = null;

            if (quizFilename.exists()) {
                Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Show BM");

                bm = BitmapFactory.decodeFile(quizFilename.getPath());

                try {
                    // The raw bytes are kept for GIF files, which the picture view plays from
                    // bytes rather than from a bitmap.
                    qData = new byte[(int) quizFilename.length()];
                    try (FileInputStream fis = new FileInputStream(quizFilename)) {
                        fis.read(qData);
                    }
                } catch (Exception e) {
                    Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Get Image bytes error");
                    qData = null;
                }
            }
        }

        // Final copies for the animation listener that shows the picture once the tiles are in
        // place.
        final Bitmap picBitmap = bm;
        final byte[] imageBytes = qData;
        final File imgFile = quizFilename;

        //-----------------------------------------------

        coinsToWin = 1;

        // Reveal 1
        RelativeLayout revealLayout1 = findViewById(R.id.reveal1);
        // coinsToWin starts at 1, and each tile still covered adds one below, so OXOO ends at 4.
        // Tapping a tile subtracts one.
        revealLayout1.removeAllViews();

        final Button btnReveal1 = new Button(this);
        RelativeLayout.LayoutParams btnReveal1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnReveal1.setLayoutParams(btnReveal1Params);
        btnReveal1.setBackgroundResource(R.drawable.reveal_topleft);
        // Tile ids 0 to 3 equal their index in the reveal string. picLayout.findViewById(index) in
        // the animation and coin code relies on this.
        btnReveal1.setId(0);

        // Tiles start hidden and disabled. The slide-in animation pops them in, and the last pop
        // enables them.
        btnReveal1.setEnabled(false);
        btnReveal1.setVisibility(View.INVISIBLE);

        btnReveal1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!reveal1Pressed) {
                    reveal1Pressed = true;

                    sp.playRevealPuzzlePart();

                    resetInactivityTimer();

                    final Button btnR = (Button) v;

                    ScaleAnimation revealAnim = new ScaleAnimation(1.0f, 0.0f,  1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    revealAnim.setDuration(100);
                    revealAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }


                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnR.setVisibility(View.INVISIBLE);
                        }


                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    btnR.startAnimation(revealAnim);

                    // Only this tile's character becomes X, and the pack is saved at once so a
                    // resumed quiz keeps the tile open.
                    char[] reveals = playerPack.getLastRevealed().toCharArray();
                    reveals[0] = 'X';
                    playerPack.setLastRevealed(new String(reveals));
                    db.updatePlayerPack(playerPack);

                    coinsToWin--;

                    // At step 1, any tile tap moves the tutorial to step 2 with a synchronous
                    // commit, stops the tile prompts and points the finger at the first needed
                    // rack letter.
                    if (tutorialStep == 1) {
                        Bundle params = new Bundle();

                        PlatformHelper.getInstance().sendEvents("Tutorial_Step_02", params);

                        continueTutorialAnimation = false;

                        tutorialStep = 2;
                        SharedPreferences.Editor prefEdit = appPreferences.edit();
                        prefEdit.putInt("tutorialstep", tutorialStep);
                        prefEdit.commit();

                        unlockNextCorrectLetter();
                    }
                }
            }
        });

        // Read while the quiz is built, so it reflects the saved state rather than taps made
        // later.
        String reveals = playerPack.getLastRevealed();
        if (reveals.charAt(0) != 'X') {
            coinsToWin++;
        }

        revealLayout1.addView(btnReveal1);

        // Reveal 2

        RelativeLayout revealLayout2 = findViewById(R.id.reveal2);
        revealLayout2.removeAllViews();

        final Button btnReveal2 = new Button(this);
        RelativeLayout.LayoutParams btnReveal2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnReveal2.setLayoutParams(btnReveal2Params);
        btnReveal2.setBackgroundResource(R.drawable.reveal_topright);
        btnReveal2.setId(1);

        btnReveal2.setEnabled(false);
        btnReveal2.setVisibility(View.INVISIBLE);

        btnReveal2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!reveal2Pressed) {
                    reveal2Pressed = true;
                    sp.playRevealPuzzlePart();
                    resetInactivityTimer();

                    final Button btnR = (Button) v;

                    ScaleAnimation revealAnim = new ScaleAnimation(1.0f, 0.0f,  1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    revealAnim.setDuration(100);
                    revealAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }


                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnR.setVisibility(View.INVISIBLE);
                        }


                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    btnR.startAnimation(revealAnim);

                    char[] reveals = playerPack.getLastRevealed().toCharArray();
                    reveals[1] = 'X';
                    playerPack.setLastRevealed(new String(reveals));
                    db.updatePlayerPack(playerPack);

                    coinsToWin--;

                    if (tutorialStep == 1) {
                        Bundle params = new Bundle();

                        PlatformHelper.getInstance().sendEvents("Tutorial_Step_02", params);

                        continueTutorialAnimation = false;

                        tutorialStep = 2;
                        SharedPreferences.Editor prefEdit = appPreferences.edit();
                        prefEdit.putInt("tutorialstep", tutorialStep);
                        prefEdit.commit();

                        unlockNextCorrectLetter();
                    }
                }
            }
        });

        if (reveals.charAt(1) != 'X') {
            coinsToWin++;
        }

        revealLayout2.addView(btnReveal2);

        // Reveal 3

        RelativeLayout revealLayout3 = findViewById(R.id.reveal3);
        revealLayout3.removeAllViews();

        final Button btnReveal3 = new Button(this);
        RelativeLayout.LayoutParams btnReveal3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnReveal3.setLayoutParams(btnReveal3Params);
        btnReveal3.setBackgroundResource(R.drawable.reveal_bottomleft);
        btnReveal3.setId(2);

        btnReveal3.setEnabled(false);
        btnReveal3.setVisibility(View.INVISIBLE);

        btnReveal3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!reveal3Pressed) {
                    reveal3Pressed = true;
                    sp.playRevealPuzzlePart();
                    resetInactivityTimer();

                    final Button btnR = (Button) v;

                    ScaleAnimation revealAnim = new ScaleAnimation(1.0f, 0.0f,  1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    revealAnim.setDuration(100);
                    revealAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }


                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnR.setVisibility(View.INVISIBLE);
                        }


                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    btnR.startAnimation(revealAnim);

                    char[] reveals = playerPack.getLastRevealed().toCharArray();
                    reveals[2] = 'X';
                    playerPack.setLastRevealed(new String(reveals));
                    db.updatePlayerPack(playerPack);

                    coinsToWin--;

                    if (tutorialStep == 1) {
                        Bundle params = new Bundle();

                        PlatformHelper.getInstance().sendEvents("Tutorial_Step_02", params);

                        continueTutorialAnimation = false;

                        tutorialStep = 2;
                        SharedPreferences.Editor prefEdit = appPreferences.edit();
                        prefEdit.putInt("tutorialstep", tutorialStep);
                        prefEdit.commit();

                        unlockNextCorrectLetter();
                    }
                }
            }
        });

        if (reveals.charAt(2) != 'X') {
            coinsToWin++;
        }

        revealLayout3.addView(btnReveal3);

        // Reveal 4

        RelativeLayout revealLayout4 = findViewById(R.id.reveal4);
        revealLayout4.removeAllViews();

        final Button btnReveal4 = new Button(this);
        RelativeLayout.LayoutParams btnReveal4Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnReveal4.setLayoutParams(btnReveal4Params);
        btnReveal4.setBackgroundResource(R.drawable.reveal_bottomright);
        btnReveal4.setId(3);

        btnReveal4.setEnabled(false);
        btnReveal4.setVisibility(View.INVISIBLE);

        btnReveal4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!reveal4Pressed) {
                    reveal4Pressed = true;
                    sp.playRevealPuzzlePart();
                    resetInactivityTimer();

                    final Button btnR = (Button) v;

                    ScaleAnimation revealAnim = new ScaleAnimation(1.0f, 0.0f,  1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    revealAnim.setDuration(100);
                    revealAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }


                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnR.setVisibility(View.INVISIBLE);
                        }


                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    btnR.startAnimation(revealAnim);

                    char[] reveals = playerPack.getLastRevealed().toCharArray();
                    reveals[3] = 'X';
                    playerPack.setLastRevealed(new String(reveals));
                    db.updatePlayerPack(playerPack);

                    coinsToWin--;

                    if (tutorialStep == 1) {
                        Bundle params = new Bundle();

                        PlatformHelper.getInstance().sendEvents("Tutorial_Step_02", params);

                        continueTutorialAnimation = false;

                        tutorialStep = 2;
                        SharedPreferences.Editor prefEdit = appPreferences.edit();
                        prefEdit.putInt("tutorialstep", tutorialStep);
                        prefEdit.commit();

                        unlockNextCorrectLetter();
                    }
                }
            }
        });

        if (reveals.charAt(3) != 'X') {
            coinsToWin++;
        }

        revealLayout4.addView(btnReveal4);

        // Layout for picture animation
        //-----------------------------------------------

        RelativeLayout picPlaceHolder = findViewById(R.id.picplaceholder);

        // Animate image
        if (!gameContinued) {
            picImage.setVisibility(View.INVISIBLE);
        }

        // Slide out layout

        int slideW = picPlaceHolder.getWidth();

        // Used only when continuing: the old picture layer slides right by the holder's width over
        // 500 ms and hides at the end.
        TranslateAnimation slideOutAnim = new TranslateAnimation(0, slideW, 0, 0);
        slideOutAnim.setDuration(500);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                picImage.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        int slideW2 = picPlaceHolder.getWidth();

        // The new picture slides in from the left, and fill-after keeps it in place when the slide
        // ends.
        TranslateAnimation slideInAnim = new TranslateAnimation(-slideW2, 0, 0, 0);
        slideInAnim.setFillAfter(true);
        slideInAnim.setDuration(500);
        picLayout.setVisibility(View.VISIBLE);

        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                picPlaceLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Tiles pop in 250 ms apart in the order of ids 0, 1, 3, 2, with the last two
                // swapped. The listener on the fourth pop shows the picture and enables the tiles.
                for (int y = 0; y < 4; y++) {
                    int z = y;

                    if (y == 2) {
                        z = 3;
                    } else if (y == 3) {
                        z = 2;
                    }

                    Button btnAnim = picLayout.findViewById(z);
                    btnAnim.setVisibility(View.VISIBLE);

                    ScaleAnimation btnAnimAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    btnAnimAnim.setDuration(250);
                    btnAnimAnim.setStartOffset(250 * y);

                    if (y == 3) {
                        btnAnimAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }


                            @Override
                            public void onAnimationEnd(Animation animation) {
                                picImage.setVisibility(View.VISIBLE);

                                Log.d(TAG, "Image Filename: " + imgFile.getAbsoluteFile().toString());

                                // Files whose path contains .gif are played from the raw bytes.
                                // All others show the decoded bitmap.
                                if (imgFile.getAbsoluteFile().toString().contains(".gif")) {
                                    picImage.setBytes(imageBytes);
                                    picImage.startAnimation();

                                    Log.d(TAG, "GIF Image!");
                                } else {
                                    picImage.setImageBitmap(picBitmap);
                                }

                                // No longer needed as animation is now on screen
                                picPlaceLayout.setVisibility(View.INVISIBLE);

                                // Reveals
                                char[] reveals = playerPack.getLastRevealed().toCharArray();

                                // Tiles saved as X are marked pressed and shrunk away, so they
                                // cannot be counted again. Every tile is enabled here.
                                for (int y = 0; y < reveals.length; y++) {
                                    Button btnReveal = picLayout.findViewById(y);
                                    final Button btnR = btnReveal;
                                    btnReveal.setEnabled(true);

                                    if (reveals[y] == 'X') {
                                        switch (y) {
                                            case 0:
                                                reveal1Pressed = true;
                                                break;
                                            case 1:
                                                reveal2Pressed = true;
                                                break;
                                            case 2:
                                                reveal3Pressed = true;
                                                break;
                                            case 3:
                                                reveal4Pressed = true;
                                                break;
                                        }

                                        ScaleAnimation btnRAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        btnRAnim.setDuration(100);
                                        btnRAnim.setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }


                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                btnR.setVisibility(View.INVISIBLE);
                                            }


                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                        btnR.startAnimation(btnRAnim);
                                    }
                                }

                                // Tutorial step 1 locks the rack and starts the tile finger, and
                                // step 3 re-checks the entered letters. After the tutorial, a
                                // running multiplier shows its panel. Otherwise, at sublevel 0,
                                // the offer panel opens when a multiplier is set, no display ad is
                                // active, the session audio cap is not reached and an ad is
                                // available.
                                if (tutorialStep == 1) {
                                    Bundle params = new Bundle();

                                    PlatformHelper.getInstance().sendEvents("Tutorial_Step_01", params);

                                    continueTutorialAnimation = true;

                                    lockEntryLetters();
                                    animateTapTile();
                                } else if (tutorialStep == 3) {
                                    validateTutorialLetters();
                                } else if (tutorialStep > 5) {
                                    if (isX2OfferActive() > 0) {
                                        App.x2OfferState = 2;
                                        updateX2Offer();
                                        showX2Layout();
                                    } else {
                                        long audioAdsCount = appPreferences.getLong("audioadssessioncount", 0);

                                        if (App.x2OfferMultiplier > 0 &&
                                                playerSubLevel == 0 && !displayAdActive &&
                                                audioAdsCount < App.audioAdMaxPerSession &&
                                                PlatformHelper.getInstance().evtaVio_isAdAvailabile()
                                                ) {
                                            showX2Layout();
                                        }
                                    }
                                }
                            }


                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }

                    btnAnim.startAnimation(btnAnimAnim);
                }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        picPlaceHolder.startAnimation(slideInAnim);

        if (gameContinued) {
            picSubholderLayout.startAnimation(slideOutAnim);
        }

        // Setup blanks buttons
        //-----------------------------------------------
        blanksTVList = new ArrayList<TextView>();
        blanksButtonList = new ArrayList<Button>();

        quizWordLength = quizWord.length();

        // Counts separator characters. ICE CREAM has 9 characters, 1 separator and 8 letters.
        Pattern charRegex = Pattern.compile("-| |'|&");
        Matcher quizMatcher;
        quizMatcher = charRegex.matcher(quizWord);
        int tmpSpCount = 0;

        while (quizMatcher.find()) {
            tmpSpCount++;
        }

        specialCount = tmpSpCount;

        int qLetters = quizWordLength - specialCount;

        // Separators need no entry, so the entered count starts at specialCount and the word is
        // checked at full length.
        quizLettersToEnterCount = quizWordLength;
        quizEnteredLettersCount = specialCount;

        // Blank width splits 95% of the row between the letters and half-width separators, capped
        // at the row height so blanks stay square. With a 1000-pixel row, 8 letters and 1
        // separator, 950 / 8.5 gives 111, which is capped to 80 for an 80-pixel row.
        int blankW = (int) ((int) (blanksLayout.getWidth() * 0.95) / (qLetters + (0.5 * specialCount)));

        if (blankW > blanksLayoutHeight) {
            blankW = blanksLayoutHeight;
        }

        int blankH = blankW;

        // Total width used for centring. For the example above, 8 * 80 + 80 * 0.5 * 1 - 4 = 676,
        // so the first blank starts at 500 - 338 = 162.
        int allBlocksWidth = (int) ((qLetters * blankW) + (blankH * 0.5 * specialCount) - (blankH * 0.05));

        // Positioning
        int sidePadding = ((blanksLayout.getWidth() / 2) - (allBlocksWidth / 2));

        int startPos = sidePadding;

        // When wordLangID is ar, the first blank goes at the mirrored position from the right edge
        // and later ones step left.
        if (wordLangID != null && wordLangID.equals("ar")) {
            startPos = blanksLayout.getWidth() - startPos - blankW;
        }

        Crashlytics.log(Log.INFO, TAG, "Quiz Word Length: " + quizWordLength);

        final char[] quizChars = quizWord.toCharArray();
        char[] buttonText = playerPack.LastWordLetters.toCharArray();

        for (int x = 0; x < quizWordLength; x++) {

            char theChar = quizChars[x];

            Button btnBlank = new Button(this);

            btnBlank.setId(x + 100);
            btnBlank.setTag(x + 100);

            blanksButtonList.add(btnBlank);

            TextView tvBlank = new TextView(this);

            blanksTVList.add(tvBlank);

            tvBlank.setId(x + 200);
            tvBlank.setTag(x + 200);
            tvBlank.setGravity(Gravity.CENTER);
            tvBlank.setTypeface(App.boldTF);
            tvBlank.setTextColor(getResources().getColor(R.color.blankletter));

            btnBlank.setBackgroundColor(Color.TRANSPARENT);

            double blankFontSize = blankW;

            int lfBlankWidth = blankW;

            if (theChar == 0x20 || theChar == 0x26 || theChar == 0x2d || theChar == 0x27) {
                lfBlankWidth = (int) (blankW / 2);

                tvBlank.setText(String.valueOf(theChar));
                tvBlank.setTextColor(getResources().getColor(R.color.blankspecialletter));
                tvBlank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (blankFontSize / 1.8));
                btnBlank.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // A locked letter is shown in red in the hint colour and counts as already
                // entered.
                char theButtonText = buttonText[x];

                if (theButtonText == '_') {
                    tvBlank.setText("");
                    tvBlank.setTextColor(getResources().getColor(R.color.blankletter));
                    tvBlank.setBackgroundResource(R.drawable.blank_letter_grey_background_drawable);
                    tvBlank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (blankFontSize / 1.8));
                } else {
                    tvBlank.setText(String.valueOf(theButtonText));
                    tvBlank.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
                    tvBlank.setTextColor(getResources().getColor(R.color.blankhintletter));
                    tvBlank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (blankFontSize / 1.8));

                    quizEnteredLettersCount++;
                }
            }

            // Need a layout to position the blank
            RelativeLayout btnLayout = new RelativeLayout(context);

            int blankWidth = (int)(lfBlankWidth * 0.95);
            int blankHeight = (int) (blankH * 0.95);

            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(blankWidth, blankHeight);

            btnLayoutParams.leftMargin = startPos;
            btnLayoutParams.topMargin = (int)((blanksLayoutHeight - (blankH * 0.95)) / 2);
            btnLayout.setLayoutParams(btnLayoutParams);

            blanksLayout.addView(btnLayout);

            // Button layout params
            RelativeLayout.LayoutParams btnBlankParams = new RelativeLayout.LayoutParams(blankWidth, blankHeight);

            btnBlank.setLayoutParams(btnBlankParams);
            tvBlank.setLayoutParams(new RelativeLayout.LayoutParams(blankWidth, blankHeight));

            if (wordLangID != null && wordLangID.equals("ar")) {
                startPos = startPos - (lfBlankWidth);
            } else {
                startPos = startPos + (lfBlankWidth);
            }

            // Separator blanks get no click listener, so they cannot be cleared.
            if (theChar != 0x20 && theChar != 0x26 && theChar != 0x2d && theChar != 0x27) {
                btnBlank.setOnClickListener(new View.OnClickListener() {
                    // Tapping a filled blank gives its letter back, unless that position is locked
                    // in LastWordLetters. The blank empties, the count drops, and the first
                    // disabled rack tile with the same text is enabled again. The loop runs until
                    // such a tile is found.
                    public void onClick(View v) {
                        resetInactivityTimer();

                        // Undo a selection if the user taps the text on the blanks button
                        Button btnBlank = (Button) v;
                        int btnID = btnBlank.getId();

                        ViewGroup layout = findViewById(R.id.blanks);

                        TextView tv = blanksTVList.get(btnID - 100);
                        String tvString = tv.getText().toString();

                        if (tv.getText().length() > 0) {
                            char charFound = tv.getText().charAt(0);

                            // Check that the letter is not locked (partial checked)
                            char[] lastWordLetters = playerPack.getLastWordLetters().toCharArray();
                            if (lastWordLetters[btnID - 100] == '_') {

                                sp.playLetterReturn();

                                tv.setText("");

                                tv.setBackgroundResource(R.drawable.blank_letter_grey_background_drawable);

                                quizEnteredLettersCount--;

                                ViewGroup rack = findViewById(R.id.rack);

                                Boolean foundChar = false;
                                int rackCount = 0;

                                do {
                                    Button rackBtn = rackButtonList.get(rackCount);

                                    Crashlytics.log(Log.DEBUG, TAG, "btnBlank.setOnClickListener | Button Pressed Char: " + rackBtn.getText().charAt(0) + " | Char Found: " + charFound);

                                    if (rackBtn.getText().charAt(0) == charFound) {
                                        Crashlytics.log(Log.DEBUG, TAG, "Letter found by comparing char's");

                                    }
                                    if (rackBtn.getText().toString().equals(tvString) && !rackBtn.isEnabled()) {
                                        foundChar = true;
                                        rackBtn.setEnabled(true);

                                        // Animate the rack buttons
                                        ScaleAnimation btnRackAnim2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        btnRackAnim2.setFillAfter(true);
                                        btnRackAnim2.setDuration(200);
                                        rackBtn.startAnimation(btnRackAnim2);

                                        // At tutorial step 3, removing a letter reruns the check
                                        // that decides where the finger points.
                                        if (tutorialStep == 3) {
                                            validateTutorialLetters();
                                        }
                                    }

                                    rackCount++;
                                } while (!foundChar);
                            }
                        }
                    }
                });
            }

            btnLayout.addView(btnBlank);
            btnLayout.addView(tvBlank);

            // Scale up blanks buttons
            ScaleAnimation btnBlankAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            btnBlankAnim.setFillAfter(true);
            btnBlankAnim.setDuration(200);
            // Blanks pop in 50 ms apart, starting from the first position.
            btnBlankAnim.setStartOffset(50 * x);
            btnBlank.startAnimation(btnBlankAnim);
        }

        // Save the entry letters
        playerPack.LastWordLetters = new String(buttonText);
        db.updatePlayerPack(playerPack);

        // Choice letters
        //-----------------------------------------------

        // Determine number of rack letters to select based on the target letters found
        choiceLettersCount = 0;

        // The rack grows with the letter count: up to 5 letters give 8 tiles, up to 7 give 10, up
        // to 9 give 12, and more give 14. The first tutorial pack uses 10.
        if (qLetters <= 5) {
            choiceLettersCount = 8;
        } else if (qLetters <= 7) {
            choiceLettersCount = 10;
        } else if (qLetters <= 9) {
            choiceLettersCount = 12;
        } else {
            choiceLettersCount = 14;
        }

        if (tutorialStep == 1 && packID == 1) {
            choiceLettersCount = 10;
        }

        Log.d(TAG, "setupGame | Choice Letters [Original]: " + choiceLettersCount);

        // MENA Implement New Decoy Letter System
        if (App.decoyLettersSystem == 1) {
            // With the decoy system on, a per-level factor from App.decoyLettersConfigList sets
            // the tile count to floor(letters * factor), capped at 14; 6 letters at 1.5 give 9.
            // Levels beyond the list keep the table value.
            if (App.decoyLettersConfigList.size() >= playerLevel) {
                float decoyValue = App.decoyLettersConfigList.get(playerLevel - 1).floatValue();
                Log.d(TAG, "setupGame | Choice Letters MENA System Config Value: " + decoyValue);
                choiceLettersCount = (int) Math.floor(qLetters * decoyValue);
            } else {
                Log.d(TAG, "setupGame | Choice Letters MENA System Config - No update");
            }

            if (choiceLettersCount > 14) {
                choiceLettersCount = 14;
            }

            Log.d(TAG, "setupGame | Choice Letters [Updated]: " + choiceLettersCount);
        }

        // Each letter of the word needs a tile of its own, whatever the caps above give.
        if (choiceLettersCount < qLetters) {
            choiceLettersCount = qLetters;
        }

        // A rack already saved keeps its own length, so the restored tiles match the stored
        // letters one for one.
        if (playerPack.LastWordAllChoices != "") {
            choiceLettersCount = playerPack.LastWordAllChoices.length();
            Log.d(TAG, "setupGame | Choice Letters [Updated - Rack already filled]: " + choiceLettersCount);
        }

        int rackLayoutWidth = rackLayout.getWidth();
        int rackLayoutHeightH = rackLayoutHeight;
        // Two rows must fit the rack height, so each tile is height / 2.1. A 210-pixel rack gives
        // 100-pixel tiles.
        int rackButtonSize = (int) (rackLayoutHeightH / 2.1);
        int rackButtonW = rackButtonSize;
        int rackButtonH = rackButtonSize;

        int rackStartTop = 0;
        int rackStartLeft = 0;

        // Shrink the tiles when they don't fit the rack width
        if (((choiceLettersCount / 2) * rackButtonSize) > rackLayoutWidth) {
            // For 14 tiles of 100 pixels in a 600-pixel rack, 7 * 100 exceeds 600, so tiles shrink
            // to 600 / 8 = 75.
            rackButtonSize = rackLayoutWidth / ((choiceLettersCount / 2) + 1);
            rackButtonW = rackButtonSize;
            rackButtonH = rackButtonSize;
        }
        // Centres the two rows vertically and half of the tiles horizontally.
        rackStartTop = (rackLayoutHeightH - (rackButtonSize * 2)) / 2;

        rackStartLeft = (rackLayoutWidth / 2) - (((choiceLettersCount / 2) * rackButtonSize) / 2);

        // Span of start offsets for the second half's pop-in: (tiles - 1) * 50 ms.
        int rackWidth = (choiceLettersCount - 1) * 50;

        Boolean skipLetters = false;
        char[] choiceLetters = null;
        char[] allChoiceLetters = null;

        if (playerPack.LastWordAllChoices != "") {
            // On restore, allChoiceLetters is the saved rack and choiceLetters the locked word
            // letters, which are used to hide tiles already spent on hints.
            allChoiceLetters = playerPack.getLastWordAllChoices().toCharArray();
            choiceLetters = playerPack.getLastWordLetters().toCharArray();

            skipLetters = true;
        }

        rackButtonList = new ArrayList<Button>();

        // The first row takes ceil(n / 2) tiles; 9 tiles give 5 above and 4 below. An odd count
        // shifts the rack half a tile left, or right for RTL, and indents the second row by half a
        // tile.
        double choiceLetters_half = choiceLettersCount / 2.0;
        double choiceLetters_half_ceil = Math.ceil(choiceLetters_half);

        Boolean isOdd = (choiceLettersCount & 1) != 0;

        Log.d(TAG, "setupGame | Rack Letter Count: " + choiceLettersCount + " | Half Rack Letter Count: " + choiceLetters_half + " | Half Rack Letter Count [Ceil]: " + choiceLetters_half_ceil + " | isOdd: " + isOdd);

        if (isOdd) {
            if (App.isRTL) {
                rackStartLeft = rackStartLeft + (rackButtonSize / 2);
            } else {
                rackStartLeft = rackStartLeft - (rackButtonSize / 2);
            }
        }

        // Offset of the current tile from the start of the rack row
        int rackOffsetLeft = 0;

        for (int i = 0; i < choiceLettersCount; i++) {

            // At the first tile of the second row, the top moves down by one tile and the
            // horizontal offset restarts, at half a tile for odd counts.
            if (i == choiceLetters_half_ceil) {
                rackStartTop = rackStartTop + rackButtonSize;
                if (isOdd) {
                    rackOffsetLeft = (rackButtonSize / 2);
                } else {
                    rackOffsetLeft = 0;
                }

                if (App.isRTL) {
                    rackOffsetLeft = (((int) (choiceLettersCount / 2) - 1) * rackButtonW);

                    if (isOdd) {
                        rackOffsetLeft = rackOffsetLeft - (rackButtonW / 2);
                    }
                }
            }

            // Need a layout to position the button
            RelativeLayout btnRackLayout = new RelativeLayout(context);

            // Tile layouts are 2 pixels smaller than the step, so neighbouring tiles leave a gap.
            RelativeLayout.LayoutParams btnRackLayoutParams = new RelativeLayout.LayoutParams(rackButtonW - 2, rackButtonH - 2);

            btnRackLayoutParams.leftMargin = rackOffsetLeft + rackStartLeft;
            btnRackLayoutParams.topMargin = rackStartTop;
            btnRackLayout.setLayoutParams(btnRackLayoutParams);
            rackLayout.addView(btnRackLayout);

            final Button btnRack = new Button(context, null, android.R.attr.buttonStyleSmall);

            rackButtonList.add(btnRack);

            RelativeLayout.LayoutParams btnRackParams = new RelativeLayout.LayoutParams(rackButtonW - 2, rackButtonH - 2);
            btnRack.setLayoutParams(btnRackParams);
            btnRack.setPadding(0, 0, 0, 0);
            btnRack.setId(i + 300);
            btnRack.setTag(i + 300);
            btnRack.setTextColor(getResources().getColor(R.color.rackletter));
            btnRack.setTypeface(App.boldTF);
            btnRack.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (rackButtonW / 1.7));
            btnRack.setBackgroundResource(R.drawable.rack_letter_background_drawable);

            // Each locked word letter hides one tile with the same letter and is struck out, so it
            // cannot hide a second one. Tiles stored as _ were deleted by a hint and stay hidden.
            if (skipLetters) {
                Boolean foundChar = false;

                for (int t = 0; t < choiceLetters.length; t++) {
                    char tmpChar = choiceLetters[t];

                    if (tmpChar != '_' && tmpChar == allChoiceLetters[i]) {
                        Crashlytics.log(Log.INFO, "GameActivity-setupGame", "Hint Letter Found: " + String.valueOf(choiceLetters[t]));
                        choiceLetters[t] = '_';
                        foundChar = true;
                        break;
                    }
                }

                if (foundChar) {
                    btnRack.setVisibility(View.INVISIBLE);
                }

                btnRack.setText(String.valueOf(allChoiceLetters[i]));

                // Hide this tile
                if (allChoiceLetters[i] == '_') {
                    btnRack.setVisibility(View.INVISIBLE);
                }
            } else {
                // _ marks a free tile until the word letters and decoys are placed below.
                btnRack.setText("_");
            }

            // Rack tap: the tile shrinks and is disabled, and its letter goes into the first empty
            // blank. When that blank's pop ends, the count rises and either the full word is
            // checked or taps are allowed again.
            btnRack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (processChoiceTap) {
                        processChoiceTap = false;

                        if (tutorialCounter != null) {
                            tutorialCounter.cancel();
                        }

                        sp.playLetterSelected();

                        resetInactivityTimer();
                        Button btn = (Button) v;
                        String selectedString = btn.getText().toString();

                        btn.setEnabled(false);

                        ScaleAnimation btnAnim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        btnAnim.setFillAfter(true);
                        btnAnim.setDuration(100);

                        v.startAnimation(btnAnim);

                        // Locate the next free blank and populate
                        Boolean foundSpace = false;

                        // Only the first empty blank takes the letter; foundSpace stops the later
                        // ones.
                        for (int i = 0; i < blanksTVList.size(); i++) {
                            TextView bTV = blanksTVList.get(i);
                            final int letterCount = i;

                            if (bTV.getText().length() == 0 && !foundSpace) {
                                foundSpace = true;

                                // Animate selected letter
                                ScaleAnimation btnAnim2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                btnAnim2.setFillAfter(true);
                                btnAnim2.setDuration(100);
                                btnAnim2.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }


                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The count rises only after the letter has landed, and
                                        // the follow-up runs in a posted Runnable after this
                                        // animation callback returns.
                                        quizEnteredLettersCount++;

                                        Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                            public void run() {
                                                if (quizEnteredLettersCount == quizLettersToEnterCount) {
                                                    checkWordCorrect();
                                                } else {
                                                    // Partially check the word when the next character is a space
                                                    try {
                                                        // When the next character of the word is a space,
                                                        // the part before it is checked; for ICE CREAM,
                                                        // filling position 2 checks ICE. A substring past
                                                        // the end throws, and that exception is caught and
                                                        // ignored.
                                                        String curLetter = quizWord.substring(letterCount + 1, letterCount + 2);

                                                        Log.d(TAG, "ChoiceLetter-onClick | Next Letter: " + curLetter + " [" + (letterCount + 1) + "]");

                                                        if (curLetter.equals(" ")) {
                                                            Log.d(TAG, "ChoiceLetter-onClick | Do Partial Check");
                                                            checkPartialWord(letterCount + 1);
                                                        }
                                                    } catch (Exception e) {
                                                    }

                                                    // Taps come back here only when the word is not
                                                    // full. After a full check, checkWordCorrect or
                                                    // continueGame restores them.
                                                    processChoiceTap = true;

                                                    if (tutorialStep == 2) {
                                                        unlockNextCorrectLetter();
                                                    } else if (tutorialStep == 3) {
                                                        validateTutorialLetters();
                                                    }

                                                }
                                            }
                                        });
                                    }


                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                bTV.setText(selectedString);
                                bTV.setBackgroundResource(R.drawable.blank_letter_green_background_drawable);
                                bTV.startAnimation(btnAnim2);
                            }
                        }

                        // No empty blank was left. The state is logged and the board is rebuilt
                        // from the saved letters.
                        if (!foundSpace) {
                            Crashlytics.log(Log.DEBUG, TAG, "Word: " + quizWord + " | Word ID: " + playerPack.getLastWordId() + " | Last Word Letters: " + playerPack.getLastWordLetters() + "Last Word Choices[All]: " + playerPack.getLastWordAllChoices() + "Last Word Choices: " + playerPack.getLastWordChoices());
                            try {
                                for (int i = 0; i < blanksTVList.size(); i++) {
                                    TextView tv = blanksTVList.get(i);

                                    Crashlytics.log(Log.DEBUG, TAG, "Index: " + i + " | " + tv.getText());
                                }
                            } catch (Exception e){
                                Crashlytics.logException(e);
                            }


                            resetLetters();
                        }
                    }
                }
            });

            btnRackLayout.addView(btnRack);

            rackOffsetLeft = rackOffsetLeft + rackButtonSize;
        }

        // Place the word letters in the rack

        // Fill the rack if it has not been filled yet
        if (playerPack.LastWordAllChoices == "") {

            Random rn = new Random();
            int n;
            int count = 0;

            // Each word letter goes into a free tile. During the tutorial (step 3 or below) the
            // letters go into tiles 0, 1, 2 in order; otherwise each goes into a random free tile.
            // The tile count is at least the letter count, so a free tile is always found.
            for (int i = 0; i < quizWord.length(); i++) {
                char theChar = quizWord.charAt(i);
                Boolean foundOne = false;

                // Separators get no tile.
                if (theChar != 0x20 && theChar != 0x26 && theChar != 0x27 && theChar != 0x2d) {
                    do {
                        n = count;

                        // Tutorial steps place the word letters in order
                        if (tutorialStep > 3) {
                            n = rn.nextInt(choiceLettersCount);
                        }

                        Button lBtn = rackButtonList.get(n);

                        // A tile still showing the _ placeholder is free; a placed letter replaces
                        // the placeholder.
                        if (lBtn.getText() == "_") {
                            lBtn.setText("" + String.valueOf(theChar));
                            foundOne = true;
                        }
                    } while (!foundOne);
                    count++;
                }
            }

            // Save the current choices
            char[] choices = new char[choiceLettersCount];
            // LastWordChoices stores the rack with only the word letters and _ in the decoy
            // places, for example _C__A_T_ for CAT on 8 tiles. deleteLettersHint and addLetterHint
            // copy it over LastWordAllChoices, which hides the decoys.
            for (int i = 0; i < choiceLettersCount; i++) {
                Button lBtn = (Button) rackButtonList.get(i);
                choices[i] = lBtn.getText().charAt(0);
            }
            String choiceText = new String(choices);
            playerPack.setLastWordChoices(choiceText);
            db.updatePlayerPack(playerPack);

            // Fill the remaining letters with random text
            int alphabetCount = 26;
            String azPack = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // Decoys are drawn from A to Z, or from a set chosen for ja or ar when wordLangID says
            // so. alphabetCount follows the set's length, and a letter may come up more than once.
            if (wordLangID != null && wordLangID.equals("ja")) {
                azPack = "\u3042\u3044\u3046\u3048\u304a\u304b\u304d\u304f\u3051\u3053\u3055\u3057\u3059\u305b\u305d\u305f\u3061\u3064\u3066\u3068\u306a\u306b\u306c\u306d\u306e\u306f\u3072\u3075\u3078\u307b\u307e\u307f\u3080\u3081\u3082\u3084\u3044\u3086\u3048\u3088\u308f\u3092\u3093\u304c\u304e\u3050\u3052\u3054\u3056\u3058\u305a\u305c\u305e\u3060\u3062\u3065\u3067\u3069\u3070\u3073\u3076\u3079\u307c\u3071\u3074\u3077\u307a\u307d";
            } else if (wordLangID != null && wordLangID.equals("ar")) {
                azPack = "\u063a\u0638\u0636\u0630\u062e\u062b\u062a\u0634\u0631\u0642\u0635\u0641\u0639\u0633\u0646\u0645\u0644\u0643\u064a\u0637\u062d\u0632\u0648\u0647\u062f\u062c\u0628\u0623";
            }
            alphabetCount = azPack.length();

            choices = new char[choiceLettersCount];
            for (int i = 0; i < choiceLettersCount; i++) {
                Button lBtn = (Button) rackButtonList.get(i);

                if (lBtn.getText() == "_") {
                    char tmpChar = azPack.charAt(rn.nextInt(alphabetCount));

                    lBtn.setText(String.valueOf(tmpChar));

                    // At tutorial step 1 the decoys are hidden, leaving only the word's letters.
                    if (tutorialStep == 1) {
                        lBtn.setVisibility(View.INVISIBLE);
                    }
                }

                choices[i] = lBtn.getText().charAt(0);
            }

            choiceText = new String(choices);

            // LastWordAllChoices is the full rack with decoys, and it is what a restored quiz
            // rebuilds.
            playerPack.setLastWordAllChoices(choiceText);
            db.updatePlayerPack(playerPack);
        }

        // Animate main rack elements
        int cc = 0;
        // Tiles pop in with staggered offsets: the first half counts up by 50 ms, and the second
        // half counts down from rackWidth. With 8 tiles rackWidth is 350, so tiles 0 to 3 start at
        // 0 to 150 and tiles 4 to 7 at 350 down to 200.
        Boolean reverseRack = false;
        for (int i = 0; i < choiceLettersCount; i++) {
            // Here the split point is n / 2 rounded down; it only affects the stagger.
            if (i == (int) (choiceLettersCount / 2)) {
                reverseRack = true;
                cc = 0;
            }

            Boolean tileHidden = false;
            if (allChoiceLetters != null) {
                if (allChoiceLetters[i] == '_') {
                    tileHidden = true;
                }
            }

            final Button btnRack = rackButtonList.get(i);

            // Hidden tiles are not animated.
            if (btnRack.getVisibility() == View.VISIBLE) {
                ScaleAnimation btnRackAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                btnRackAnim.setDuration(200);

                if (!reverseRack) {
                    btnRackAnim.setStartOffset(50 * cc);
                } else {
                    btnRackAnim.setStartOffset((rackWidth - (50 * cc)));
                }

                btnRackAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnRack.invalidate();
                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                btnRack.startAnimation(btnRackAnim);
            }

            cc++;
        }

        sp.playTransitionMenuToGame();

        // Schedules two hint notifications for this word, replacing earlier ones.
        if (App.gameNotificationsEnabled) {
            addHintNotifications();
        }

        if (App.skipButtonMode == 2) {
            refreshSkipCoinLabel();
        }
    }
	
	/**
	 * Reads the blanks into a word and compares it with quizWord. A match pays coins, plays the
	 * coin animations, marks the word answered and advances the sublevel or level, and
	 * continueGame runs after the last coin. A mismatch resets the letters, counts towards the
	 * hint prompt, logs the failure and allows taps again.
	 */
	private void checkWordCorrect() {
		char[] wordAr = new char[quizWordLength];
		
		for(int i=0; i<quizWordLength; i++) {
			TextView tvLetter = blanksTVList.get(i);
			
			// An empty blank leaves a zero character, so the entry cannot match.
			try {
				wordAr[i] = tvLetter.getText().charAt(0);
			} catch (Exception e) {}
		}
		
		String wordVal = new String(wordAr);
		
		Crashlytics.log(Log.DEBUG, TAG, "checkWordCorrect | Word to check: " + wordVal + " | " + quizWord);
		
		// Word is correct
		if(wordVal.equals(quizWord)) {
			Crashlytics.log(Log.DEBUG, TAG, "checkWordCorrect | Word Correct");
			
			// Play word-correct sound
			sp.playWordCorrect();
			coinSoundIndex = 0;
			
			// preCoins is the balance before the award. The animations raise it coin by coin while
			// the new balance is already stored.
			preCoins = player.getCoins();
			
			// Pay is 1 plus each tile still covered, so OXOX pays 3. tilesNoHint, sent to
			// analytics, is the covered count.
			coinsToWin = 1;
			
			char[] tempAr = playerPack.getLastRevealed().toCharArray();
			
			for(int x=0; x<4; x++) {
				if(tempAr[x] == 'O') coinsToWin++;
			}
			
			int tilesNoHint = coinsToWin - 1; // Pass this to Analytics
			
			final int coinMultiplier;
			// While the multiplier runs, every coin is worth App.x2OfferMultiplier. 3 coins at x2
			// become 6, and each animated coin adds 2 to the shown count.
			int activeX2Offer = isX2OfferActive();
			if(activeX2Offer > 0) {
				coinMultiplier = App.x2OfferMultiplier;
				int preCoinsToWin = coinsToWin;
				coinsToWin = preCoinsToWin*App.x2OfferMultiplier;
			}
			else {
				coinMultiplier = 1;
			}
			
			// The full award is saved before any animation starts, so leaving mid-animation loses
			// nothing.
			int postCoins = preCoins + coinsToWin;
			
			player.setCoins(postCoins);
			
			// updatePlayerCoins stores the new total directly; spending paths go through
			// spendPlayerCoins instead.
			db.updatePlayerCoins(player.getId(), postCoins);
			
			Bundle b = new Bundle();
			b.putInt("WordID", playerPack.getLastWordId());
			b.putInt("PackID", packID);
			b.putInt("Level", playerLevel);
			b.putInt("SubLevel", playerSubLevel);
			b.putInt("Tiles", tilesNoHint);
			
			SharedPreferences.Editor editor = appPreferences.edit();
			
			// The per-word hint count and time go into the completion event. The last stretch
			// since wordtimestamp_ is added first.
			int hintCount = appPreferences.getInt("wordhintcount_" + playerPack.getLastWordId(), 0);
			b.putInt("Hints", hintCount);
			
			long wordTime = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
			if(appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
				long currentTimestampSeconds = System.currentTimeMillis()/1000;
				long lastTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimestampSeconds);
				long secondsEllapsed = currentTimestampSeconds - lastTimestamp;
				long totalSecondsUsed = secondsEllapsed + wordTime;
				
				Log.d(TAG, "checkWordCorrect | Total Seconds played: " + totalSecondsUsed + " [WordID: " + playerPack.getLastWordId() + "]");
				
				editor.putLong("wordtime_" + playerPack.getLastWordId(), totalSecondsUsed);
				wordTime = totalSecondsUsed;
			}
			
			b.putLong("Time", wordTime);
			
			// Attempts for the pack are counted up to this success, sent, and then reset to 0.
			int attemptCount = appPreferences.getInt("wordattempts_" + packID, 0);
			attemptCount++;
			editor.putInt("wordattempts_" + packID, 0);
			b.putInt("Attempt", attemptCount);
			
			// Lifetime totals: every completed word, those completed without hints, and those
			// completed with no tile opened.
			editor.putInt("puzzlescompleted", appPreferences.getInt("puzzlescompleted", 0) + 1);
			if(hintCount == 0) editor.putInt("puzzlescompletednohint", appPreferences.getInt("puzzlescompletednohint", 0) + 1);
			if(tilesNoHint == 4) editor.putInt("puzzlescompletednotiles", appPreferences.getInt("puzzlescompletednotiles", 0) + 1);
			
			editor.apply();
			
			Log.d(TAG, "checkWordCorrect | WordCompleted Bundle: " + b);
			PlatformHelper.getInstance().sendEvents("WordCompleted", b);
			
			b = new Bundle();
			b.putString("item", "word_complete");
			b.putInt("coins", coinsToWin);
			b.putString("coinType", "coins");
			
			b.putInt("PackID", packID);
			b.putInt("WordID", playerPack.getLastWordId());
			b.putInt("Level", playerLevel);
			b.putInt("SubLevel", playerSubLevel);
			
			PlatformHelper.getInstance().sendEvents("CoinsEarned", b);
			
			// Pictures solved since the last rewarded view. A closed rewarded ad sets this back to
			// 0.
			int picsSinceLastRv = appPreferences.getInt("picssmashedsincerv", 0);
			picsSinceLastRv++;
			
			editor.putInt("picssmashedsincerv", picsSinceLastRv);
			
			editor.apply();
			
			Crashlytics.log(Log.DEBUG, TAG, "checkWordCorrect | Pics since last RV: " + picsSinceLastRv);
			
			// Removes the remaining tiles after the pay has been counted from the reveal string.
			// Their shrink takes 100 ms, so they are still visible for the coin loop below, which
			// starts a coin at each one.
			removeAllRevealTiles();
			
			// Entered letters turn red, while separators keep their look.
			for(int i=0; i<quizWordLength; i++) {
				TextView tvLetter = blanksTVList.get(i);
				
				char chableLetter = tvLetter.getText().charAt(0);
				if(chableLetter != ' ' && chableLetter != '\'' && chableLetter != '&' && chableLetter != '-') {
					tvLetter.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
				}
			}
			
			final RelativeLayout rlPic = findViewById(R.id.picture);
			final RelativeLayout rlOverlay = findViewById(R.id.overlaylayout);
			RelativeLayout rlRack = findViewById(R.id.rack);
			final RelativeLayout rlBlank = findViewById(R.id.blanks);
			
			// A snapshot of the blanks is drawn into an overlay image, so the letters stay on
			// screen above the coin strip while the rack is hidden.
			rlBlank.setDrawingCacheEnabled(true);
			rlBlank.buildDrawingCache(true);
			
			Bitmap resizedCanvas = Bitmap.createBitmap(rlBlank.getWidth(),rlBlank.getHeight(),Bitmap.Config.ARGB_8888);
			resizedCanvas.eraseColor(getResources().getColor(R.color.gamebackground));
			
			Canvas canvas = new Canvas(resizedCanvas);
			Bitmap bm = Bitmap.createBitmap(rlBlank.getDrawingCache());
			
			Bitmap resizedBitmap = bm;
			
			rlBlank.setDrawingCacheEnabled(false);
			
			// Positions are taken relative to activityLayout, the overlay's frame, by subtracting
			// its screen y.
			int[] xy = new int[2];
			activityLayout.getLocationOnScreen(xy);
			
			int blankYPos = 0;
			
			int[] blankXY = new int[2];
			rlBlank.getLocationOnScreen(blankXY);
			
			blankYPos = blankXY[1] - xy[1];
			Log.d(TAG, "checkWordCorrect | Blank Y Pos: " + blankYPos);
			Log.d(TAG, "checkWordCorrect | Activity Y Pos: " + activityLayout.getY() + " / Screen Loc: " + xy[1]);
			Log.d(TAG, "checkWordCorrect | Main Y Pos: " + mainLayout.getY());
			Log.d(TAG, "checkWordCorrect | Game Y Pos: " + gameLayout.getY());
			
			int coinXPos = 0;
			int coinYPos = 0;
			
			int[] coinXY = new int[2];
			coinButton.getLocationOnScreen(coinXY);
			
			// When the v2 holder is in use, coins fly to its coin text.
			if(App.shopButtonVersion == 1) {
				coinTextv2.getLocationOnScreen(coinXY);
			}
			
			coinXPos = coinXY[0];
			coinYPos = coinXY[1] - xy[1];
			
			Log.d(TAG, "checkWordCorrect | Coin Button Pos: " + coinXPos + " / " + coinYPos);
			
			final int coinXPos_f = coinXPos;
			final int coinYPos_f = coinYPos;
			
			// Coins are twice the width of the coin button, and the rising coin starts centred
			// over the blanks.
			int coinPx = 2*coinButton.getWidth();
			int blankPxWidth = rlBlank.getWidth();
			int blankPxHeight = rlBlank.getHeight();
			
			final int coinXPos2 = blankPxWidth/2 - coinPx/2;
			final int blankYPos2 = blankYPos;
			
			// velocity is the start offset of the next tile coin: 1000 ms for the first, and 250
			// ms more for each later one.
			int velocity = 1000;
			int coinShow = 250;
			
			final int finalCoinPx = coinPx;
			final long coinFadeStart = 100;
			final float mSize = 0.47f;
			
			coinSoundIndex = 0;
			
			RelativeLayout.LayoutParams coinAnimatedGroupParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
			
			// One coin flies from each tile still shown on the picture
			for(int i=0;i<4; i++) {
				// Ids 0 to 3 are the reveal tiles; each one still visible sends a coin.
				Button tileButton = rlPic.findViewById(i);
				
				if(tileButton.getVisibility() == View.VISIBLE) {
					int[] picXY = new int[2];
					tileButton.getLocationOnScreen(picXY);
					
					int tileBackMargin = (tileButton.getWidth() - finalCoinPx)/2;
					
					RelativeLayout coinAnimatedGroup = new RelativeLayout(this);
					
					RelativeLayout.LayoutParams coinAnimatedParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
					
					coinAnimatedGroup.setLayoutParams(coinAnimatedGroupParams);
					
					rlOverlay.addView(coinAnimatedGroup);
					
					int picYPos = picXY[1] - xy[1] + tileBackMargin;
					int picXPos = picXY[0] + tileBackMargin;
					
					Log.d(TAG, "checkWordCorrect | Coin Pos: " + picXPos + " / " + picYPos + " [Index: " + i + "]");
					
					ImageView coinAnimated = new ImageView(this);
					
					coinAnimated.setLayoutParams(coinAnimatedParams);
					coinAnimated.setImageDrawable(getResources().getDrawable(R.drawable.win_coin));
					coinAnimatedGroup.addView(coinAnimated);
					
					AnimationSet animationSetCoin = new AnimationSet(false);
					animationSetCoin.setFillAfter(true);
					
					TranslateAnimation slideCoin;
					
					// The coin group slides from the tile to just above and left of the counter
					// while the coin shrinks to 47%. At the end the group is moved there, the coin
					// pops back, the count rises by coinMultiplier, and the coin fades with a coin
					// sound.
					slideCoin = new TranslateAnimation(picXPos, coinXPos - finalCoinPx/4, picYPos, coinYPos - (int) (finalCoinPx/3.7));
					slideCoin.setDuration(coinShow);
					slideCoin.setStartOffset(velocity);
					
					ScaleAnimation man = new ScaleAnimation(1.0f, mSize, 1.0f, mSize,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					
					man.setDuration(coinShow);
					man.setStartOffset(velocity);
					
					man.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation anim) {}
						public void onAnimationRepeat(Animation anim) {}
						public void onAnimationEnd(Animation anim) {
							ScaleAnimation man2 = new ScaleAnimation(mSize, 1.0f, mSize, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							
							man2.setDuration(coinFadeStart);
							
							man2.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation anim) {}
								public void onAnimationRepeat(Animation anim) {}
								public void onAnimationEnd(Animation anim) {
									preCoins += coinMultiplier;
									coinText.setText(String.valueOf(preCoins));
									coinTextv2.setText(String.valueOf(preCoins));
									
									ScaleAnimation finalCoinSize = new ScaleAnimation(1.0f, mSize, 1.0f, mSize,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									finalCoinSize.setDuration(coinFadeStart);
									
									AlphaAnimation fadeCoin = new AlphaAnimation(1.0f, 0.0f);
									fadeCoin.setDuration(coinFadeStart);
									fadeCoin.setFillAfter(true);
									
									coinAnimated.startAnimation(finalCoinSize);
									coinAnimated.startAnimation(fadeCoin);
									
									sp.playCoinWon(coinSoundIndex++);
								}
							});
							
							// Keep the coin at the coin counter once the slide ends
							RelativeLayout.LayoutParams newCoinGroupParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
							newCoinGroupParams.leftMargin = coinXPos_f - finalCoinPx/4;
							newCoinGroupParams.topMargin = coinYPos_f - (int) (finalCoinPx/3.7);
							
							coinAnimatedGroup.setLayoutParams(newCoinGroupParams);
							
							coinAnimated.startAnimation(man2);
						}
					});
					
					coinAnimated.startAnimation(man);
					
					coinAnimatedGroup.startAnimation(slideCoin);
					
					velocity += coinShow;
				}
			}
			
			// finalDelay is when the last tile coin starts; the rising coin leaves the blanks at
			// that time too.
			final int finalDelay = velocity;
			
			// Coin that rises from the blanks
			final RelativeLayout rlMoveCoin = new RelativeLayout(this);
			RelativeLayout.LayoutParams moveCoinParams = coinAnimatedGroupParams;
			rlMoveCoin.setLayoutParams(moveCoinParams);
			rlOverlay.addView(rlMoveCoin);
			
			// Add coin
			final ImageView coinIV = new ImageView(this);
			coinIV.setLayoutParams(moveCoinParams);
			coinIV.setImageDrawable(getResources().getDrawable(R.drawable.win_coin));
			rlMoveCoin.addView(coinIV);
			
			// A background strip covers the real blanks beneath the rising coin.
			RelativeLayout rlBlankBackground = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlBlankBackgroundParams = new RelativeLayout.LayoutParams(blankPxWidth, finalCoinPx);
			rlBlankBackgroundParams.topMargin = blankYPos2;
			
			rlBlankBackground.setLayoutParams(rlBlankBackgroundParams);
			rlBlankBackground.setBackgroundColor(getResources().getColor(R.color.gamebackground));
			
			rlOverlay.addView(rlBlankBackground);
			
			blanksImageView = new ImageView(this);
			
			RelativeLayout.LayoutParams blankParams = new RelativeLayout.LayoutParams(blankPxWidth,  blankPxHeight);
			blankParams.topMargin = blankYPos2;
			blanksImageView.setLayoutParams(blankParams);
			
			blanksImageView.setImageBitmap(resizedBitmap);
			rlOverlay.addView(blanksImageView);
			
			blanksImageView.bringToFront();
			
			// The rack hides while coins fly; setupGame shows it again.
			rlRack.setVisibility(View.INVISIBLE);
			
			AnimationSet as5 = new AnimationSet(false);
			as5.setFillAfter(true);
			
			// The rising coin lifts by half its size above the blanks over one second.
			TranslateAnimation tran1 = new TranslateAnimation(coinXPos2, coinXPos2, blankYPos2, blankYPos2 - finalCoinPx/2);
			tran1.setFillAfter(true);
			tran1.setDuration(1000);
			rlMoveCoin.startAnimation(tran1);
			blanksImageView.bringToFront();
			
			// Add Animation Listener to move coin to other coin and increment
			tran1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation anim) {}
				public void onAnimationRepeat(Animation anim) {}
				public void onAnimationEnd(Animation anim) {
					TranslateAnimation slideCoin = new TranslateAnimation(coinXPos2, coinXPos_f - finalCoinPx/4, blankYPos2, coinYPos_f - (int) (finalCoinPx/3.7));
					slideCoin.setDuration(coinShow);
					// It leaves after finalDelay - 1000 because the lift already took a second.
					// With two tiles velocity is 1500, so it starts 500 ms after the lift,
					// together with the last tile coin.
					slideCoin.setStartOffset(finalDelay - 1000);
					slideCoin.setInterpolator(new LinearInterpolator());
					
					ScaleAnimation man = new ScaleAnimation(1.0f, mSize, 1.0f, mSize,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					man.setDuration(coinShow);
					man.setStartOffset(finalDelay - 1000);
					
					man.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation anim) {}
						public void onAnimationRepeat(Animation anim) {}
						public void onAnimationEnd(Animation anim) {
							ScaleAnimation man2 = new ScaleAnimation(mSize, 1.0f, mSize, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							
							man2.setDuration(coinFadeStart);
							
							man2.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation anim) {}
								public void onAnimationRepeat(Animation anim) {}
								public void onAnimationEnd(Animation anim) {
									preCoins += coinMultiplier;
									coinText.setText(String.valueOf(preCoins));
									coinTextv2.setText(String.valueOf(preCoins));
									
									ScaleAnimation finalCoinSize = new ScaleAnimation(1.0f, mSize, 1.0f, mSize,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									finalCoinSize.setDuration(coinFadeStart);
									
									AlphaAnimation fadeCoin = new AlphaAnimation(1.0f, 0.0f);
									fadeCoin.setDuration(coinFadeStart);
									fadeCoin.setFillAfter(true);
									// The last coin's fade ends the award. Tutorial steps below 6
									// advance by one and are committed, then continueGame runs in
									// a posted Runnable outside this callback.
									fadeCoin.setAnimationListener(new Animation.AnimationListener() {
										public void onAnimationStart(Animation anim) {}
										public void onAnimationRepeat(Animation anim) {}
										public void onAnimationEnd(Animation anim) {
											// 6 Steps in total
											if(tutorialStep < 6) {
												tutorialStep++;
												
												Bundle eventData = new Bundle();
												PlatformHelper.getInstance().sendEvents("Tutorial_Step_0" + tutorialStep, eventData);
												
												SharedPreferences.Editor editor = appPreferences.edit();
												editor.putInt("tutorialstep", tutorialStep);
												editor.commit();
											}
											
											final Handler handler = new Handler();
											handler.post(new Runnable() {
												@Override
												public void run() {
													continueGame();
												}
											});
										}
									});
									
									sp.playCoinWon(coinSoundIndex++);
									
									coinIV.startAnimation(finalCoinSize);
									coinIV.startAnimation(fadeCoin);
								}
							});
							
							// Keep the coin at the coin counter once the slide ends
							RelativeLayout.LayoutParams newCoinGroupParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
							newCoinGroupParams.leftMargin = coinXPos_f - finalCoinPx/4;
							newCoinGroupParams.topMargin = coinYPos_f - (int) (finalCoinPx/3.7);
							
							rlMoveCoin.setLayoutParams(newCoinGroupParams);
							
							coinIV.startAnimation(man2);
						}
					});
					
					coinIV.startAnimation(man);
					
					rlMoveCoin.startAnimation(slideCoin);
				}
			});
			
			// The word is marked answered and lastWordId is set to 0, so the next setupGame picks
			// a new word.
			db.setPackQuestionAnswered(playerPack.getLastWordId());
			
			playerPack.setLastWordId(0);
			
			// Five words make a level: sublevels 0 to 3 advance by one, and sublevel 4 moves to
			// the next level at sublevel 0 and sets levelComplete.
			if(playerSubLevel < 4) {
				playerSubLevel++;
				playerPack.setSubLevel(playerSubLevel);
				
				db.updatePlayerPack(playerPack);
				
				levelComplete = false;
			}
			else {
				playerLevel++;
				
				playerSubLevel = 0;
				playerPack.setLevel(playerLevel);
				playerPack.setSubLevel(playerSubLevel);
				
				db.updatePlayerPack(playerPack);
				
				levelComplete = true;
			}
			
			// The coin balance and pack list are sent to the backend after each correct word.
			String jsonData = db.getPackListForParse(0);
			
			BackendHandler.getInstance().saveUserData(player.getCoins(), jsonData);
			
			// Update Leaderboard
			PlatformHelper.getInstance().updateLeaderboard();
			
			int playerScore = db.getPlayerScore(player.getId());
			
			// A new score is written, and the rank label is refreshed when the write reports back.
			PopScoreManager.getInstance().writeScore(playerScore, 0, new PopScoreManager.Callback() {
				@Override
				public void result(String identifier) {
					updateLeaderboardData();
				}
			});
		}
		// No match
		else {
			sp.playWordWrong();
			
			resetLetters();
			
			wrongAnswerCount++;
			
			// A setting of 0 turns the prompt off. The count is cleared whether or not the prompt
			// opens.
			if(wrongAnswerCount >= App.hintPromptIncorrectCount && App.hintPromptIncorrectCount > 0) {
				wrongAnswerCount = 0; // Reset it
				
				// Ignore if tutorial is still running
				
				if(tutorialStep > 5) {
					showHintPrompt();
				}
			}
			
			// Analytics: Word Failed
			Bundle b = new Bundle();
			b.putInt("WordID", playerPack.getLastWordId());
			b.putInt("PackID", packID);
			b.putInt("Level", playerLevel);
			b.putInt("SubLevel", playerSubLevel);
			b.putInt("Tiles", coinsToWin - 1);
			
			SharedPreferences.Editor editor = appPreferences.edit();
			
			int hintCount = appPreferences.getInt("wordhintcount_" + playerPack.getLastWordId(), 0);
			b.putInt("Hints", hintCount);
			
			long wordTime = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
			if(appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
				long currentTimestampSeconds = System.currentTimeMillis()/1000;
				long lastTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimestampSeconds);
				long secondsEllapsed = currentTimestampSeconds - lastTimestamp;
				long totalSecondsUsed = secondsEllapsed + wordTime;
				
				Log.d(TAG, "checkWordCorrect | Total Seconds played: " + totalSecondsUsed + " [WordID: " + playerPack.getLastWordId() + "]");
				
				editor.putLong("wordtime_" + playerPack.getLastWordId(), totalSecondsUsed);
				wordTime = totalSecondsUsed;
			}
			
			b.putLong("Time", wordTime);
			
			int attemptCount = appPreferences.getInt("wordattempts_" + packID, 0);
			attemptCount++;
			// A failure stores the raised attempt count, so the next success reports all the
			// attempts.
			editor.putInt("wordattempts_" + packID, attemptCount);
			b.putInt("Attempt", attemptCount);
			
			editor.apply();
			
			Log.d(TAG, "checkWordCorrect | WordFailed Bundle: " + b);
			PlatformHelper.getInstance().sendEvents("WordFailed", b);
			
			processChoiceTap = true; // Accept choice taps again
		}
	}

    /**
     * Slides copies of the finished word's letters towards the centre of an overlay. Letters from
     * the centre index onwards line up to the right of the centre and earlier ones to its left,
     * while the blanks snapshot fades out and a red bar fades in behind them. It reads
     * blanksImageView, so checkWordCorrect must have built the snapshot first.
     */
    private void animateWordMerge() {
        Log.d(TAG, "animateWordMerge");

        ArrayList<TextView> blanksAnimatedTVList = new ArrayList<TextView>();

        //Layout containing blank letters
        RelativeLayout blankLayout = findViewById(R.id.blanks);
        RelativeLayout overlayLayout = findViewById(R.id.overlaylayout);
        Log.d(TAG, "animateWordMerge | Overlay Layout | XPos: " + overlayLayout.getX());

        //Get absolute Y-position of blanks layout to position element above it in activityLayout
        int[] locationActivity = new int[2];
        activityLayout.getLocationOnScreen(locationActivity);
        int[] locationBlanks = new int[2];
        blankLayout.getLocationOnScreen(locationBlanks);
        int posY = (locationBlanks[1] - locationActivity[1]);
        Log.d(TAG, "animateWordMerge | Blank Y Pos: " + posY);

        // The red bar is two thirds of the blanks width, centred.
        int bgWidth = (int) (0.66 * (float) blankLayout.getWidth());
        Log.d(TAG, "animateWordMerge | Blank Layout Width: " + blankLayout.getWidth() + " | Background Width: " + bgWidth);
        RelativeLayout.LayoutParams blanksLayoutParam = new RelativeLayout.LayoutParams(bgWidth, blankLayout.getMeasuredHeight());
        RelativeLayout blanksBackgroundAnimationLayout = new RelativeLayout(context);
        blanksBackgroundAnimationLayout.setLayoutParams(blanksLayoutParam);
        blanksBackgroundAnimationLayout.setX((blankLayout.getWidth() - bgWidth) / 2);
        blanksBackgroundAnimationLayout.setY((float) posY);
        blanksBackgroundAnimationLayout.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
        blanksBackgroundAnimationLayout.setVisibility(View.INVISIBLE);
        overlayLayout.addView(blanksBackgroundAnimationLayout);

        int posX = 0;
        // Layout params with the width and measured height of the blanks layout
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(blankLayout.getWidth(), blankLayout.getMeasuredHeight());
        // Create a layout with the specified layout params we just created and add item to it
        RelativeLayout animationLayout = new RelativeLayout(context);
        animationLayout.setY((float) posY);
        animationLayout.setLayoutParams(mParams);
        animationLayout.setBackgroundColor(Color.TRANSPARENT);
        overlayLayout.addView(animationLayout);

        //Get word possible reshaped (for Arabic) word to fill letters
        final String quizWordReshaped;
        if (wordLangID != null && wordLangID.equals("ar")) {
            ArabicReshaper ar = new ArabicReshaper(quizWord);
            quizWordReshaped = ar.getReshapedWord();
        } else {
            quizWordReshaped = quizWord;
        }
        Log.d(TAG, "animateWordMerge | Quizword: " + quizWord + " | Final Quizword: " + quizWordReshaped);

        int centreLineX = blankLayout.getWidth() / 2;
        int blankCentreIndex = quizWordLength / 2;
        // For 5 letters the right-hand run starts at index 2 and the left-hand run at 1. For 4
        // letters they also start at 2 and 1.
        if ((quizWordLength & 1) != 0) blankCentreIndex = (int) Math.ceil((double) quizWordLength / 2) - 1;
        Log.d(TAG, "animateWordMerge | Right | Centre Line: " + centreLineX + " | Centre Index: " + blankCentreIndex);
        for (int i = blankCentreIndex; i < quizWordLength; i++) {
            //Use reverse index for Arabic words which is right to left definition
            int letterIndex;
            if (wordLangID != null && wordLangID.equals("ar")) {
                letterIndex = quizWordLength - i - 1;
            } else {
                //Animate left to right
                letterIndex = i;
            }
            TextView blankTV = blanksTVList.get(letterIndex);
            RelativeLayout blankLayoutTV = (RelativeLayout) blankTV.getParent();

            String letter = blankTV.getText().toString();
            if (wordLangID != null && wordLangID.equals("ar")) {
                letter = quizWordReshaped.substring(letterIndex, letterIndex + 1);
            }

            Log.d(TAG, "animateWordMerge | Letter Index: " + i + " | Letter: " + blankTV.getText() + " [" + letter + "]" + " | PosX: " + blankLayoutTV.getX());

            TextView letterTV = new TextView(this);
            RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            letterTV.setLayoutParams(textviewParams);
            letterTV.setX(blankLayoutTV.getX());
            letterTV.setText(letter);
            letterTV.setTextColor(Color.WHITE);
            letterTV.setTypeface(App.boldTF);
            letterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTV.getTextSize());
            letterTV.setGravity(Gravity.CENTER); //so that the text is centered
            animationLayout.addView(letterTV);
            blanksAnimatedTVList.add(letterTV);

            letterTV.measure(0, 0); //must call measure!
            int letterWidth = letterTV.getMeasuredWidth();

            posX = (int) (letterTV.getX() + (blankTV.getWidth() - letterWidth) / 2);
            Log.d(TAG, "animateWordMerge | Letter Width: " + letterWidth + " | New X: " + posX);

            letterTV.setX(posX);

            // Each right-hand letter moves so it starts at centreLineX, and the line then advances
            // by the letter's width for the next one.
            Animation animLeft = new TranslateAnimation(0, centreLineX - letterTV.getX(), 0, 0);

            animLeft.setFillAfter(true);
            animLeft.setDuration(1000);
            letterTV.startAnimation(animLeft);

            centreLineX += letterWidth;
        }
        final RelativeLayout finalBlanksAnimationLayout = blanksBackgroundAnimationLayout;


        centreLineX = blankLayout.getWidth() / 2;
        blankCentreIndex = (quizWordLength / 2) - 1;
        if ((quizWordLength & 1) != 0)
            blankCentreIndex = (int) Math.floor((double) quizWordLength / 2) - 1;
        Log.d(TAG, "animateWordMerge | Left | Centre Line: " + centreLineX + " | Centre Index: " + blankCentreIndex);
        for (int i = blankCentreIndex; i >= 0; i--) {
            //Use reverse index for Arabic words which is right to left definition
            int letterIndex;
            if (wordLangID != null && wordLangID.equals("ar")) {
                letterIndex = quizWordLength - i - 1;
            } else {
                //Animate left to right
                letterIndex = i;
            }

            TextView blankTV = blanksTVList.get(letterIndex);
            RelativeLayout blankLayoutTV = (RelativeLayout) blankTV.getParent();

            String letter = blankTV.getText().toString();
            if (wordLangID != null && wordLangID.equals("ar")) {
                letter = quizWordReshaped.substring(letterIndex, letterIndex + 1);
            }

            Log.d(TAG, "animateWordMerge | Letter Index: " + i + " | Letter: " + blankTV.getText() + " [" + letter + "]" + " | PosX: " + blankLayoutTV.getX());

            TextView letterTV = new TextView(this);
            RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            letterTV.setLayoutParams(textviewParams);
            letterTV.setX(blankLayoutTV.getX());
            letterTV.setText(letter);
            letterTV.setTextColor(Color.WHITE);
            letterTV.setTypeface(App.boldTF);
            letterTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTV.getTextSize());
            letterTV.setGravity(Gravity.CENTER); //so that the text is centered
            animationLayout.addView(letterTV);
            blanksAnimatedTVList.add(letterTV);

            letterTV.measure(0, 0); //must call measure!
            int letterWidth = letterTV.getMeasuredWidth();

            Log.d(TAG, "animateWordMerge | Letter Width: " + letterWidth);

            letterTV.setX(letterTV.getX() + (blankTV.getWidth() - letterWidth) / 2);

            // Left-hand letters first move the line left by their width, then slide so they end up
            // at it.
            centreLineX -= letterWidth;

            Animation animRight = new TranslateAnimation(0, centreLineX - letterTV.getX(), 0, 0);

            animRight.setFillAfter(true);
            animRight.setDuration(1000);
            letterTV.startAnimation(animRight);
        }


        //Fade out blanks ImageView
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(200);
        fadeOut.setStartOffset(200);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // For ar, the copies are switched to their reshaped forms once the blanks image
                // has faded.
                if (wordLangID != null && wordLangID.equals("ar")) {
                    //Update letters of animate letters now
                    for (int i = 0; i < quizWordLength; i++) {
                        String letterOld = quizWord.substring(i, i + 1);
                        String letterNew = quizWordReshaped.substring(i, i + 1);
                        Log.d(TAG, "animateWordMerge | Old: " + letterOld + " / New: " + letterNew);

                        for (int j = 0; j < blanksAnimatedTVList.size(); j++) {
                            TextView tv = blanksAnimatedTVList.get(j);
                            Log.d(TAG, "animateWordMerge | TVIndex: " + j + " / Letter: " + tv.getText());
                            if (tv.getText().equals(letterOld)) {
                                tv.setText(letterNew);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        blanksImageView.startAnimation(fadeOut);

        //Fade in blanks animate background
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        fadeIn.setStartOffset(400); //Wait blank background ImageView fadeout 200 millisecond before appearing
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                finalBlanksAnimationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        blanksBackgroundAnimationLayout.startAnimation(fadeIn);
    }

    /************************************************
     * Check Partial Word and Show Hint Letters
     ************************************************/

    private void checkPartialWord(int partialLength) {
        // Compares the first partialLength entered letters with the word, and locks them on a
        // match. For ICE CREAM with ICE entered, LastWordLetters becomes ICE followed by six _, so
        // those blanks turn red, cannot be cleared and survive resetLetters.
        Log.d(TAG, "checkPartialWord | End Index: " + partialLength);

        int j = 0;

        String partialQuizWord = quizWord.substring(0, partialLength);

        char[] partialEnteredWordArray = new char[partialLength];
        for (j = 0; j < partialLength; j++) {
            TextView letterTV = blanksTVList.get(j);
            // Blanks fill from the left, so every position before partialLength holds a letter.
            char choiceLetter = letterTV.getText().charAt(0);
            partialEnteredWordArray[j] = choiceLetter;
        }
        String partialEnteredWord = new String(partialEnteredWordArray);
        Log.d(TAG, "checkPartialWord | Partial Quiz Word: " + partialQuizWord + " | Partial Entered Word: " + partialEnteredWord);

        if (partialQuizWord.equals(partialEnteredWord)) {
            Log.d(TAG, "checkPartialWord | Correct Partial");
            sp.playHintAppear();

            //get current hint letters
            String hintLetters = playerPack.getLastWordLetters();
            Log.d(TAG, "checkPartialWord | Hint Letters: " + hintLetters);

            char[] hintLettersArray = playerPack.getLastWordLetters().toCharArray();

            for (int i = 0; i < partialLength; i++) {
                TextView blankLetterTV = blanksTVList.get(i);
                Button blankLetterButton = blanksButtonList.get(i);
                char letter = blankLetterTV.getText().length() > 0 ? blankLetterTV.getText().charAt(0) : '_';
                // Only unlocked, non-separator positions are locked here.
                if (letter != ' ' && letter != '&' && letter != '-' && letter != '\'' && hintLettersArray[i] == '_') {
                    blankLetterTV.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
                    blankLetterTV.setTextColor(Color.WHITE);
                    hintLettersArray[i] = letter;
                }
            }

            hintLetters = new String(hintLettersArray);
            Log.d(TAG, "checkPartialWord | Next Hint Letters: " + hintLetters);

            playerPack.setLastWordLetters(hintLetters);
            db.updatePlayerPack(playerPack);

            // Notifications are scheduled again after the lock.
            if (App.gameNotificationsEnabled) {
                addHintNotifications();
            }
        }
    }

    /************************************************
     * Hint Prompt Popup Dialog
     ************************************************/

    private void showHintPrompt() {

        // The inactivity timer is cancelled so it cannot open a second prompt; each button starts
        // it again.
        if (inactivityCounter != null) inactivityCounter.cancel();

        int playerCoins = player.getCoins();

        // custom dialogue popup
        final Dialog dialog = new Dialog(GameActivity.this);
        // Stored so onDestroy can dismiss it.
        hintDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hint_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Buttons popup menu
        Button getLetterButton = dialog.findViewById(R.id.correctletterbutton);
        String tempString = getString(R.string.addhintpopupbutton);
        tempString = tempString.replace("@COINS", String.valueOf(App.addHintCoins));
        getLetterButton.setText(tempString);

        //Hide add a letter hint if coins are insufficient
        if (playerCoins < App.addHintCoins) {
            // The letter option is hidden when the coins do not cover App.addHintCoins.
            getLetterButton.setVisibility(View.GONE);
        }

        getLetterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.playTap();
                addLetterHint();

                hintDialog.dismiss();
                resetInactivityTimer();
            }
        });

        Button askFriendsButton = dialog.findViewById(R.id.askfriendsbutton);
        askFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.playTap();
                hintDialog.dismiss();
                resetInactivityTimer();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.helphint))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Agreeing removes every reveal tile at no cost.
                                removeAllRevealTiles();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        Button getCoinsButton = dialog.findViewById(R.id.getcoinsbutton);
        getCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.playTap();
                Intent intent = new Intent(GameActivity.this, PurchasePopupV2.class);
                startActivityForResult(intent, 60000);

                hintDialog.dismiss();
                resetInactivityTimer();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancelbutton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.playTap();

                hintDialog.dismiss();
                resetInactivityTimer();
            }
        });
    }

    /**
     * Restarts the hint-prompt countdown of App.hintPromptInterval seconds; 30 gives 30000 ms, and
     * 0 leaves no timer. It fires only if the activity is not finishing and the tutorial is over.
     * Tile, letter, hint and skip taps all call it.
     */
    private void resetInactivityTimer() {
        if (inactivityCounter != null) inactivityCounter.cancel();

        if (App.hintPromptInterval > 0) {
            inactivityCounter = new CountDownTimer((App.hintPromptInterval) * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (!((Activity) context).isFinishing() && tutorialStep > 5) {
                        showHintPrompt();
                    }
                }
            }.start();
        }
    }

    /************************************************
     * Button Listeners
     ************************************************/

    private void continueGame() {
        // Decides where play goes after a correct word. The first branch holds only when
        // tutorialStep is at most 5 and the sublevel is at least 3, and it opens the store. A
        // finished level opens the reward popup or the board. Otherwise the next word is built,
        // with an ad for the new sublevel when one is configured.
        Crashlytics.log(Log.INFO, TAG, "continueGame | Start continueGame() | Tutorial Step: " + tutorialStep + " | Pack Sublevel: " + playerPack.SubLevel + " | Level Complete: " + levelComplete);

        if (tutorialStep <= 5 && (tutorialStep >= 6 || playerPack.SubLevel >= 3)) {
            Intent finishIntent = new Intent(GameActivity.this, StoreActivity.class);
            finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(finishIntent);
            finish();

        } else if (levelComplete) {
            Crashlytics.log(Log.INFO, TAG, "continueGame | Go to Board Screen");

            // With progress rewards on, the reward popup opens with request 60001, and this
            // activity still finishes.
            if (com.zalrilor.onehundredpicsquiz.App.progressRewardEnabled) {
                //Show Reward Popup
                Intent intent = new Intent(this, com.zalrilor.onehundredpicsquiz.DailyRewardPopup.class);
                intent.putExtra("PROGRESSREWARD", true);
                intent.putExtra("PACKID", packID);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 60001);

            } else {
                //Go to Board
                Intent finishIntent = new Intent(GameActivity.this, com.zalrilor.onehundredpicsquiz.BoardActivity.class);

                finishIntent.putExtra("PACKID", packID);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(finishIntent);

            }
            finish();
        } else {
            // The entered count restarts, and gameContinued makes setupGame slide the old picture
            // out.
            quizEnteredLettersCount = 0;
            gameContinued = true;

            //Check if there is another remaining word for this level in this pack
            int muteCount = countRemainingWordsInLevel(packID, playerLevel);
            // countRemainingWordsInLevel may find no words left even without levelComplete. In
            // that case the level is raised here and the board opens.
            if (muteCount > 0) {

                if (tutorialStep > 3) {
                    RelativeLayout hintLayout = findViewById(R.id.hintsholder);
                    hintLayout.setVisibility(View.VISIBLE);
                }

                //Show Ads
                switch (playerSubLevel) {
                    // Per-sublevel config: 1 calls showAd(false), 2 calls showAd(true), and any
                    // other value shows nothing.
                    case 1:
                        if (App.adConfig.getPic1() == 1) {
                            showAd(false);
                        } else if (App.adConfig.getPic1() == 2) {
                            showAd(true);
                        } else {
                            Log.d(TAG, "continueGame | Pic1 Ad Disabled");
                        }
                        break;
                    case 2:
                        if (App.adConfig.getPic2() == 1) {
                            showAd(false);
                        } else if (App.adConfig.getPic2() == 2) {
                            showAd(true);
                        } else {
                            Log.d(TAG, "continueGame | Pic2 Ad Disabled");
                        }
                        break;
                    case 3:
                        if (App.adConfig.getPic3() == 1) {
                            showAd(false);
                        } else if (App.adConfig.getPic3() == 2) {
                            showAd(true);
                        } else {
                            Log.d(TAG, "continueGame | Pic3 Ad Disabled");
                        }
                        break;
                    case 4:
                        if (App.adConfig.getPic4() == 1) {
                            showAd(false);
                        } else if (App.adConfig.getPic4() == 2) {
                            showAd(true);
                        } else {
                            Log.d(TAG, "continueGame | Pic4 Ad Disabled");
                        }
                        break;
                }

                setupGame();

                // Taps come back and the coin hint icon returns to ready once the new word is
                // built.
                processChoiceTap = true;

                newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
            } else {
                playerLevel += 1;
                playerSubLevel = 0;

                playerPack.setLevel(playerLevel);
                playerPack.setSubLevel(playerSubLevel);
                db.updatePlayerPack(playerPack);

                //Go to board screen
                Intent finishIntent = new Intent(GameActivity.this, BoardActivity.class);

                finishIntent.putExtra("PACKID", packID);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(finishIntent);
                finish();

            }
        }
    }

    private void resetLetters() {
        // Rebuilds the blanks and rack from the saved LastWordLetters and LastWordAllChoices,
        // dropping any unlocked entries. Locked letters show red, count as entered and each take
        // one matching tile out of the rack. Deleted tiles stay hidden and the rest pop back
        // enabled. For CAT with C__ and rack XCQATZMB, the C tile hides and seven tiles remain.
        Crashlytics.log(Log.INFO, TAG, "resetLetters | PackID: " + packID + " | PlayerPack: " + playerPack + " | Player: " + player);

        String choiceOrderStr = playerPack.getLastWordLetters();

        quizEnteredLettersCount = 0;

        //Fill blank letters
        char[] specialLetterOrderArray = playerPack.getLastWordLetters().toCharArray();

        for (int i = 0; i < quizWordLength; i++) {
            TextView blankLetterTV = blanksTVList.get(i);
            char letter = blankLetterTV.getText().length() > 0 ? blankLetterTV.getText().charAt(0) : '_';
            // Separators and locked letters count as entered; every other blank is emptied.
            if (letter == ' ' || letter == '&' || letter == '-' || letter == '\'' || specialLetterOrderArray[i] != '_') {
                quizEnteredLettersCount++;
                if (specialLetterOrderArray[i] != '_') {
                    blankLetterTV.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
                    blankLetterTV.setTextColor(Color.WHITE);
                    blankLetterTV.setText(String.valueOf(specialLetterOrderArray[i]));
                }
            } else {
                blankLetterTV.setText("");
                blankLetterTV.setBackgroundResource(R.drawable.blank_letter_grey_background_drawable);
            }
        }

        //Fill rack letters
        char[] letterOrderArray = choiceOrderStr.toCharArray();

        String allChoiceOrderStr = playerPack.getLastWordAllChoices();
        char[] allLettersOrderArray = allChoiceOrderStr.toCharArray();

        //animation to fill rack letters
        ScaleAnimation scaleLetter = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleLetter.setFillAfter(true);
        scaleLetter.setDuration(200);

        for (int j = 0; j < choiceLettersCount; j++) {
            Button rackLetterButton = rackButtonList.get(j);

            Boolean buttonIsSpecialLetter = false;
            int k = 0;
            // A match strikes the locked letter out, so two locked Os hide two O tiles rather than
            // one tile twice.
            do {
                if (letterOrderArray[k] != '_' && letterOrderArray[k] == allLettersOrderArray[j]) {
                    buttonIsSpecialLetter = true;

                    letterOrderArray[k] = '_';
                }
                k++;
            } while (k < letterOrderArray.length && !buttonIsSpecialLetter);

            if (allLettersOrderArray[j] != '_' && !buttonIsSpecialLetter) {
                rackLetterButton.startAnimation(scaleLetter);
                rackLetterButton.setEnabled(true);
            } else {
                // Hidden tiles lose any fill-after animation so they stay out of sight.
                rackLetterButton.clearAnimation();
                rackLetterButton.setVisibility(View.INVISIBLE);
                rackLetterButton.setEnabled(false);
            }
        }
    }

    private void removeAllRevealTiles() {
        // Shrinks every tile still marked O and saves XXXX, so the picture stays fully open from
        // now on.
        Crashlytics.log(Log.INFO,"GameActivity-removeAllRevealTiles", "Start removeAllRevealTiles()");

        final RelativeLayout rl = findViewById(R.id.picture);
        String lastRevealed = playerPack.getLastRevealed();

        for (int pos = 0; pos < lastRevealed.length(); pos++) {
            char l = lastRevealed.charAt(pos);

            if (l == 'O') {
                final Button btnReveal = rl.findViewById(pos);

                ScaleAnimation upAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                upAnim.setDuration(100);
                upAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnReveal.setVisibility(View.INVISIBLE);
                    }
                });

                btnReveal.startAnimation(upAnim);
            }
        }

        playerPack.setLastRevealed("XXXX");
        db.updatePlayerPack(playerPack);
    }

    //Reveals the first blank letter of the quiz answer
    private void addLetterHint() {
        // Locks the first unlocked letter of the word as a hint. It is free when freeHint is set,
        // which tutorial step 1 forces; otherwise a prepaid hint from getAddFirstHints is used
        // before coins. With neither and too few coins, the shop opens instead, and freeHintType 1
        // lets a later rewarded ad grant the hint.
        Crashlytics.log(Log.INFO,"GameActivity-addLetterHint", "Start addLetterHint()");
        App.getInstance().logAppEvent("game","addLetterHint");
        if (tutorialStep==1) {
            freeHint = true;
        }

        int playerCoins = player.getCoins();
        final int addFirstHints = player.getAddFirstHints();

        if (playerCoins < App.addHintCoins && !freeHint && addFirstHints <= 0) { //Not enough coins
            freeHintType = 1;
            startActivityForResult(new Intent(this, PurchasePopupV2.class), 8000);
            processChoiceTap = true;
            newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
        } else { //Take coins and continue
            sp.playHintAppear();
            // Clearing unlocked entries first means the search below sees only locked letters. The
            // rack is also set to LastWordChoices, so decoy tiles drop out with every letter hint;
            // this is saved with the pack below.
            resetLetters();

            //Before we continue - ensure choices are synched
            if (playerPack.LastWordAllChoices!=playerPack.LastWordChoices) {
                playerPack.LastWordAllChoices = playerPack.LastWordChoices;
            }

            int x = 0;
            Boolean letterRemoved = false;
            int removedPOS = -1;
            char[] ltr = quizWord.toCharArray();
            char[] requiredAnswerAsCharArray = playerPack.getLastWordLetters().toCharArray();

            //Loop through until we find empty letter to present
            while (x < quizWordLength) {
                char r = requiredAnswerAsCharArray[x];
                char ltr1 = ltr[x];

                // The first unlocked non-separator position is chosen. For ICE CREAM with ICE
                // locked, that is position 4, a C.
                if (r=='_' && (ltr1!='\'' && ltr1!='-' && ltr1!='&' && ltr1!=' ') && !letterRemoved) {
                    letterRemoved = true;
                    removedPOS = x;

                }
                x++;
            }

            // When every position is already locked, nothing is charged, saved or counted.
            if (letterRemoved) {
                requiredAnswerAsCharArray[removedPOS] = ltr[removedPOS];
                quizEnteredLettersCount++;

                playerPack.setLastWordLetters(new String(requiredAnswerAsCharArray));
                db.updatePlayerPack(playerPack);

                if (!freeHint) {
                    if (addFirstHints>0) {
                        player.setAddFirstHints(addFirstHints-1);
                        db.updatePlayer(player);
                        refreshHints();
                    } else {
                        //Take coins away for this action
                        db.spendPlayerCoins(player.getId(), App.addHintCoins, packID);
                        playerCoins -= App.addHintCoins;
                        player.setCoins(playerCoins);
                        db.updatePlayer(player);
                        int coins = player.getCoins();
                        coinText.setText(String.valueOf(coins));
                        coinTextv2.setText(String.valueOf(coins));

                        Bundle bundle = new Bundle();
                        bundle.putString("item", "addhint");
                        bundle.putInt("coins", App.addHintCoins);
                        bundle.putInt("PackID",packID);
                        bundle.putInt("WordID",playerPack.getLastWordId());
                        bundle.putInt("Level", playerLevel);
                        bundle.putInt("SubLevel", playerSubLevel);
                        PlatformHelper.getInstance().sendEvents("CoinsSpent", bundle);
                    }
                }
                freeHint = false;

                // The second reset shows the new red letter and hides one matching tile.
                resetLetters();

                // A hint that fills the last letter completes the word.
                if (quizEnteredLettersCount==quizLettersToEnterCount) {
                    //Invoke player success etc..
                    checkWordCorrect();
                } else {
                    processChoiceTap = true;
                    newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
                    setVideoButtonStatus();
                }

                // Per-word hint count for analytics, plus hintsbeenused, which ends the free
                // first-hint popup.
                String hintCountKey = "wordhintcount_" + playerPack.getLastWordId();
                int hintCount = appPreferences.getInt(hintCountKey, 0);
                hintCount++;
                Log.d(TAG,"addLetterHint | Hint Count Key: " + hintCountKey + " | Count: " + hintCount);

                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putInt(hintCountKey, hintCount);
                editor.putBoolean("hintsbeenused", true);
                editor.apply();
            }
        }

        if (App.skipButtonMode==2) {
            refreshSkipCoinLabel();
        }
    }

    private void deleteLettersHint() {
        // Removes all decoy tiles by copying LastWordChoices, which has _ in the decoy places,
        // over LastWordAllChoices and then rebuilding. It costs App.deleteHintCoins unless
        // freeHint is set. With too few coins the shop opens, and freeHintType 2 lets a rewarded
        // ad grant the hint.
        Crashlytics.log(Log.INFO,"GameActivity-deleteLettersHint", "Start deleteLettersHint()");

        int playerCoins = player.getCoins();

        if (playerCoins < App.deleteHintCoins && !freeHint) { //Not enough coins
            freeHintType = 2;
            startActivityForResult(new Intent(this, PurchasePopupV2.class), 8000);
            processChoiceTap = true;
        } else { //Take coins and continue
            playerPack.LastWordAllChoices = playerPack.LastWordChoices;
            db.updatePlayerPack(playerPack);

            if (!freeHint) {
                //Take coins away for this action
                db.spendPlayerCoins(player.getId(), App.deleteHintCoins, packID);
                playerCoins -= App.deleteHintCoins;
                player.setCoins(playerCoins);
                db.updatePlayer(player);
                int coins = player.getCoins();
                coinText.setText(String.valueOf(coins));
                coinTextv2.setText(String.valueOf(coins));
            }
            freeHint = false;
            resetLetters();
            processChoiceTap = true;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                Custom Method Implementations                                   //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private void rateApp() {
        // Asks only when some app handles the market URI. Yes stores rated 2 and opens the page,
        // and Later stores 1; either way rated is no longer below 1, so onWindowFocusChanged stops
        // asking.
        Crashlytics.log(Log.INFO,"GameActivity-rateApp", "Start rateApp()");
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + App.PackageName));

        if (intent.resolveActivity(getPackageManager())!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.rategame))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.yesplease), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = appPreferences.edit();
                            editor.putInt("rated", 2);
                            editor.commit();
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = appPreferences.edit();
                            editor.putInt("rated", 1);
                            editor.commit();
                            dialog.cancel();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private int countRemainingWordsInLevel(int packID, int level_id) {
        // Counts unanswered word ids in the level, leaving out those whose word for this language
        // is +, the hidden entries. A word with no lookup result still counts.
        Crashlytics.log(Log.INFO,"GameActivity-countRemainingWordsInLevel", "Start countRemainingWordsInLevel()");

        List<Integer> remainingQuestions = db.getQuizPackQuestionWordIdsForLevel(packID, level_id);
        int remainingQuestionCount = 0;

        for (int x=0; x < remainingQuestions.size(); x++) {
            String questionWord = db.getQuizPackQuestionWord(remainingQuestions.get(x), appLanguage, appLangID);

            if (questionWord == null || !questionWord.equals("+")) {
                remainingQuestionCount++;
            }
        }

        return remainingQuestionCount;
    }

    /**
     * Formats epoch milliseconds as day/month/year hour:minute, with hour and minute unpadded, and
     * returns xx on any failure.
     */
    private String getDate(long milliSeconds)
    {
        try
        {
            // Create a DateFormatter object for displaying date in specified format.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy H:m");

            return formatter.format(new Date(milliSeconds));
        }
        catch(Exception e)
        {
            return "xx";
        }
    }

    /* SKIP WORD HANDLER METHODS */

    public void skipWord(boolean usedPackToken) {
        // With a token, the token count drops by one, is saved and read back, and the labels
        // refresh.
        if (usedPackToken) {
            int tokens = player.getPackTokens() - 1;
            db.updatePlayerSkips(player.getId(), tokens);
            player = db.getPlayer();
            refreshSkips();

            Bundle bundle = new Bundle();
            bundle.putString("item","skiphint");
            bundle.putInt("coins",1);
            bundle.putString("coinType","skips");
            bundle.putInt("PackID", packID);
            bundle.putInt("WordID", playerPack.getLastWordId());
            bundle.putInt("Level", playerLevel);
            bundle.putInt("SubLevel", playerSubLevel);
            PlatformHelper.getInstance().sendEvents("CoinsSpent", bundle);
        }

        //Now skip the answer by adding the answer to the letters
        playerPack.setLastWordLetters(quizWord);
        // Writing the whole answer as locked letters lets resetLetters fill every blank.
        // checkWordCorrect then passes and pays as it would for a normal solve.
        db.updatePlayerPack(playerPack);

        //Refresh Letters
        resetLetters();
        checkWordCorrect();
    }

    /* SKIP PURCHASE METHODS */

    public void buySkipWord() {
        // Taps are allowed again at once. A successful purchase reaches the listener set in
        // onResume, which adds a token and skips the word.
        processChoiceTap = true;
        PlatformHelper.getInstance().purchaseIAP(this,"skipword");
    }

    //Size and scale the UI based on screen size
    private void resizePicture() {
        // Fits the picture and tile layers into a centred square as tall as the holder minus the
        // banner height, with each tile half that size in its quadrant. scaleLayout does the same
        // sizing from scaled heights.
        int bannerHeight = bannerAdLayout.getHeight();

        RelativeLayout rl = findViewById(R.id.pictureholder);
        int w = rl.getWidth();
        int h = rl.getHeight();
        int sz = h - bannerHeight;
        RelativeLayout.LayoutParams holderParams;
        RelativeLayout.LayoutParams rp;

        //Resize the picture placeholders
        RelativeLayout phrl = findViewById(R.id.picplaceholder);
        RelativeLayout chrl = findViewById(R.id.picplace);
        RelativeLayout phrlTop = findViewById(R.id.picturesubholder);
        RelativeLayout chrlTop = findViewById(R.id.picture);
        holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sz);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = (w - sz)/2;

        phrl.setLayoutParams(holderParams);
        chrl.setLayoutParams(rp);
        phrlTop.setLayoutParams(holderParams);
        chrlTop.setLayoutParams(rp);

        //Resize the reveal buttons
        sz = sz/2;
        RelativeLayout r1 = findViewById(R.id.reveal1);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        r1.setLayoutParams(rp);

        RelativeLayout r2 = findViewById(R.id.reveal2);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        r2.setLayoutParams(rp);

        RelativeLayout r3 = findViewById(R.id.reveal3);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = 0;
        rp.topMargin = sz;
        r3.setLayoutParams(rp);

        RelativeLayout r4 = findViewById(R.id.reveal4);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        rp.topMargin = sz;
        r4.setLayoutParams(rp);
    }

    /**
     * Scales the picture, blanks and rack to the screen. The menu layout's tag names a size bucket
     * with dp baselines, and all three heights are multiplied by the available height over the
     * bucket's baseline. At density 2, with 1600 pixels and a 120-pixel menu, 1480 / 860 gives
     * 1.72, so a 220 dp picture becomes 756 pixels.
     */
    private void scaleLayout() {
        float screenHeightPx = context.getResources().getDisplayMetrics().heightPixels;
        Log.d(TAG, "scaleLayout | Screen Height PX: " + screenHeightPx);

        //Determine the height of the menu
        RelativeLayout rl = findViewById(R.id.menulayout);
        int menuLayoutHeight = rl.getHeight();
        Log.d(TAG, "scaleLayout | Menu Height PX: " + menuLayoutHeight);
        // Any tag other than large or xlarge uses the smallest baseline.
        String layoutSize = rl.getTag().toString();

        //Based on that, decide on some dimensions
        int picHeight;
        int blanksHeight;
        int rackHeight;
        int screenHeight;
        float itemPt;

        //Baseline dimensions (dp) for the layout's size bucket
        if (layoutSize.equals("large")) {
            screenHeight = 570;
            picHeight = 300;
            blanksHeight = 40;
            rackHeight = 100;
        } else if (layoutSize.equals("xlarge")) {
            screenHeight = 866;
            picHeight = 440;
            blanksHeight = 66;
            rackHeight = 160;
        } else {
            screenHeight = 430;
            picHeight = 220;
            blanksHeight = 30;
            rackHeight = 76;
        }

        Resources resources = getResources();
        itemPt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenHeight, resources.getDisplayMetrics());
        Log.d(TAG,"scaleLayout | Screen Baseline PX [Minus Nav]: " + itemPt);

        float availableHeightPx = screenHeightPx - menuLayoutHeight;

        Log.d(TAG,"scaleLayout | Screen PX [Minus Nav]: " + availableHeightPx);
        float scaleFactor = availableHeightPx/itemPt;
        Log.d(TAG,"scaleLayout | Scale Factor: " + scaleFactor);

        //Now calculate various layout applicable sizes for currently rendering device
        itemPt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, picHeight, resources.getDisplayMetrics());
        picHeight = (int)(itemPt * scaleFactor);

        Log.d(TAG,"scaleLayout | Picture Size: " + picHeight);

        //Resize the picture
        RelativeLayout pph = findViewById(R.id.pictureholder);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, picHeight);
        pph.setLayoutParams(rlp);

        int w = pph.getWidth();
        int sz = picHeight;
        RelativeLayout.LayoutParams holderParams;
        RelativeLayout.LayoutParams rp;
        LinearLayout.LayoutParams llp;

        //Resize the picture placeholders
        RelativeLayout phrl = findViewById(R.id.picplaceholder);
        RelativeLayout chrl = findViewById(R.id.picplace);
        RelativeLayout phrlTop = findViewById(R.id.picturesubholder);
        RelativeLayout chrlTop = findViewById(R.id.picture);
        // The picture is one pixel smaller than its square.
        int tempSize = sz;
        tempSize--;

        //Resize the picture itself
        ImageView iv = findViewById(R.id.picimage);
        rp = new RelativeLayout.LayoutParams(tempSize, tempSize);
        iv.setLayoutParams(rp);

        holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sz);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = (w - sz)/2;

        phrl.setLayoutParams(holderParams);
        chrl.setLayoutParams(rp);
        phrlTop.setLayoutParams(holderParams);
        chrlTop.setLayoutParams(rp);

        //Resize the reveal buttons
        sz = sz/2;
        RelativeLayout r1 = findViewById(R.id.reveal1);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        r1.setLayoutParams(rp);

        RelativeLayout r2 = findViewById(R.id.reveal2);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        r2.setLayoutParams(rp);

        RelativeLayout r3 = findViewById(R.id.reveal3);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = 0;
        rp.topMargin = sz;
        r3.setLayoutParams(rp);

        RelativeLayout r4 = findViewById(R.id.reveal4);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        rp.topMargin = sz;
        r4.setLayoutParams(rp);

        //Resize the blanks
        RelativeLayout brl = findViewById(R.id.blanksholder);
        RelativeLayout b = findViewById(R.id.blanks);
        // These heights are kept in fields for setupGame's blank and tile sizing.
        blanksLayoutHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blanksHeight, resources.getDisplayMetrics()) * scaleFactor);
        llp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, blanksLayoutHeight);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, blanksLayoutHeight);
        brl.setLayoutParams(llp);
        b.setLayoutParams(rp);

        //Resize the rack
        RelativeLayout rrl = findViewById(R.id.rackholder);
        RelativeLayout ra = findViewById(R.id.rack);
        rackLayoutHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rackHeight, resources.getDisplayMetrics()) * scaleFactor);
        llp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rackLayoutHeight);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rackLayoutHeight);
        rrl.setLayoutParams(llp);
        ra.setLayoutParams(rp);
    }

    /**
     * Sets key from pics.dat in the app's files dir, creating and writing a new AES key there on
     * first use. Encrypted pack images can only be read with the key they were written with, so
     * this file must outlive each run. Read and write failures are printed, and a failed read
     * leaves key null.
     */
    private void loadKey() {
        String rootFolder = App.getContext().getFilesDir().getAbsolutePath();
        String filePath = rootFolder + "/pics.dat";
        File f = new File(filePath);

        if (!f.exists()) {
            Log.d(TAG,"loadKey | Key does not exist");

            KeyGenerator keyGenerator = null;
            try {
                keyGenerator = KeyGenerator.getInstance("AES");
            } catch (Exception e) {
                Log.d(TAG,e.getMessage());
            }
            SecretKey secKey = keyGenerator.generateKey();

            Log.d(TAG,"loadKey | Key: " + secKey);
            key = secKey;

            try {
                FileOutputStream fileOut = App.getContext().openFileOutput("pics.dat", Context.MODE_PRIVATE);
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(secKey);
                out.close();
                fileOut.close();
            } catch (IOException i) {
                i.printStackTrace();
            }
        } else {
            Log.d("App-importBundledPacks","Key already exists");

            try {
                FileInputStream fileIn = App.getContext().openFileInput("pics.dat");
                ObjectInputStream in = new ObjectInputStream(fileIn);
                try {
                    Key secKey = (Key)in.readObject();
                    key=secKey;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                in.close();
            } catch (IOException i) {
                i.printStackTrace();
            }
        }
    }

    //Currently shows an Interstitial Ad
    public void showAd(Boolean packCompleted) {
        // Plays an interstitial only when all of these hold: ads are on, one is ready, total app
        // time is past App.adsStartSeconds, the last ad is older than the minimum interval, the
        // session and day counts are under their caps, and the ad gate allows it. The counts and
        // lastadtime are saved before it plays. For example, a 60-second minimum with the last ad
        // 45 seconds ago shows nothing.
        Crashlytics.log(Log.INFO,TAG, "showAd | Advert Triggered");

        Boolean showAds = appPreferences.getBoolean("showads", true);
        int sessionAdCount = appPreferences.getInt("sessionadcount", 0);
        int dayAdCount = appPreferences.getInt("dayadcount", 0);
        long appSeconds = appPreferences.getLong("totalapptime", 0);
        long lastAdTime = appPreferences.getLong("lastadtime", 0);
        long timeNow = System.currentTimeMillis() / 1000L;
        long lastAdAgo = timeNow - lastAdTime;
        boolean adReady = AdsHandler.getInstance().isInterstitalAdReady();

        Crashlytics.log(Log.INFO,TAG,
                "showAd | showAds: " + showAds + " | AdReady: " + adReady + " | GOWAdsEnabled: " + App.gowAdsEnabled +
                        " [GOWADControl: " + App.gowAdsControl + "] | Session Ad Count: " + sessionAdCount + " [" + App.adMaxVideoPerSession + "]" +
                        " | Day Ad Count: " + dayAdCount + " [" + App.adMaxVideoPerDay + "] | " +
                        "Total App Time: " + appSeconds + " [" + App.adsStartSeconds + "] | Last Ad Interval: " + lastAdAgo +
                        " [" + App.adConfig.getMinAdIntervalSeconds() + "]");

        if (showAds && adReady && appSeconds > App.adsStartSeconds &&  App.adConfig.getMinAdIntervalSeconds() < lastAdAgo &&
                sessionAdCount < App.adMaxVideoPerSession && dayAdCount < App.adMaxVideoPerDay
                && (App.gowAdsEnabled || !App.gowAdsControl)) {

            //Increment the advert counts
            sessionAdCount++;
            dayAdCount++;
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("sessionadcount", sessionAdCount);
            editor.putInt("dayadcount", dayAdCount);
            editor.putLong("lastadtime", timeNow);
            editor.apply();

            //Let's show an advert
            AdsHandler.getInstance().playInterstitalAd(this);

            processClick = true;
        } else {
            Crashlytics.log(Log.INFO,TAG, "showAd | Adverts disabled - Premium version or Total Session Length Minimum not met [" + App.adsStartSeconds + "/" + appSeconds + "]" +
                    " or Ad Minimum Interval Seconds Not Exceeded [" + App.adConfig.getMinAdIntervalSeconds() + "/" + lastAdAgo + "]");
        }
    }

    public void showNoAdsPopup() {
        // Request 65000 comes back through onActivityResult, which only restores processClick.
        startActivityForResult(new Intent(GameActivity.this, NoAdPopup.class), 65000);
    }

    private void showVideoForAddHint() {
        // freeHintType 1 makes the close handler grant a letter, and rewardedAdWillShow keeps
        // mAdsReceiver registered while the ad pauses this activity.
        freeHintType=1;
        App.getInstance().logAppEvent("game","Show Video for Hint");

        rewardedAdWillShow=true;
        AdsHandler.getInstance().playRewardedAd(this);
    }


    private void setVideoButtonStatusEnabled() {
        Log.d(TAG,"setVideoButtonStatusEnabled");
        // Enabling also restores processChoiceTap, which the video button cleared before playing.
        videoHintButtonActive=true;
        processChoiceTap=true;

        newVideoAddHintButton.setAlpha(1.0f);
        newVideoAddHintImageView.setAlpha(1.0f);
    }

    private void setVideoButtonStatusDisabled() {
        Log.d(TAG,"setVideoButtonStatusDisabled");
        // The button is dimmed, not disabled; the tap handler checks videoHintButtonActive.
        videoHintButtonActive=false;

        // Disable the "Add hint" button
        newVideoAddHintButton.setAlpha(0.7f);
        newVideoAddHintImageView.setAlpha(0.7f);
    }


    private void setVideoButtonStatus() {

        // Check the number of hints
        SharedPreferences appPreferences = this.appPreferences;
        // The video hint is allowed when the videos used this period are under the limit, payers
        // having their own limit, a rewarded ad is loaded, and no audio ad is active. With a limit
        // of 3 and 3 used, the button is dimmed.
        int hintsAdded = appPreferences.getInt("rewardedhintvideocount", 0);
        Boolean isPayer = appPreferences.getBoolean("ispayer",false);

        int hintsAllowed = App.videoRewardHintsAvailableCount;
        if (isPayer) {
            hintsAllowed = App.videoRewardHintsAvailableCountPayer;
        }

        // Check if a new video is loaded
        int adStatus = AdsHandler.getInstance().isRewardedAdReady();
        Boolean videoReady = false;
        if (adStatus > 0) {
            videoReady = true;
        }

        Log.d(TAG,"setVideoButtonStatus | Rewarded Video Count: " + hintsAdded + "[" + hintsAllowed + "] | PopAds Rewarded Loaded: " + videoReady);
        App.getInstance().logAppEvent("game",   "setVideoButtonStatus | Rewarded Video Count: " + hintsAdded + "[" + hintsAllowed + "] | PopAds Rewarded Loaded: " + videoReady);

        // If the number of hints used is less than the number allowed and there is a new reward video available, show the button to allow it to be played
        if (( hintsAdded < hintsAllowed) && ( videoReady ) && (! App.audioAdActive) ) {
            setVideoButtonStatusEnabled();
        } else {
            setVideoButtonStatusDisabled();
        }
    }


    public static boolean checkIntArray(int[] array, int target){
        // Linear search that returns true at the first equal value.
        for(int check : array){
            if(check == target) return true;
        }
        return false;
    }


    private void lockEntryLetters() {
        // Lock the entry letters to prevent more input
        for (int i = 0; i < choiceLettersCount; i++) {
            // Dims and disables every rack tile and blank, so the tutorial's tile tap is the only
            // action left.
            Button rackButton = rackButtonList.get(i);
            rackButton.setEnabled(false);
            rackButton.setAlpha(0.6f);
        }

        // Lock blanks
        for (int i = 0; i < quizWordLength; i++) {
            Button blankButton = blanksButtonList.get(i);
            blankButton.setEnabled(false);
        }

    }


    /**
     * Tutorial prompt over reveal tile tutorialTileTapIndex. The finger is centred on the tile,
     * fades in over 1 s, plays its frames and fades out 1.5 s later. While
     * continueTutorialAnimation holds, the index moves to the next tile, wrapping from 3 to 0, and
     * the prompt repeats after the 5-second timer.
     */
    private void animateTapTile() {
        Log.d(TAG, "animateTapTile");

        RelativeLayout pictureRL = findViewById(R.id.picture);
        Button tapTile = pictureRL.findViewById(tutorialTileTapIndex);

        // Get co-ordinates of selected tile
        int[] tileOffset = new int[2];
        tapTile.getLocationOnScreen(tileOffset);
        Log.d(TAG, "animateTapTile | Tile Location: "+ tileOffset[0] + " / " + tileOffset[1]);

        // Center the finger over the tile
        int xPos = (tapTile.getWidth() - fingerImage.getWidth()) / 2 + tileOffset[0];
        int yPos = (tapTile.getHeight() - fingerImage.getHeight()) / 2 + tileOffset[1];

        // Set co-ordiates of animation
        fingerImage.setX(xPos);
        fingerImage.setY(yPos);

        Log.d(TAG,"animateTapTile | Finger Location: "+ xPos + " / " + yPos);

        // Set the background of the imageview to the animation drawable
        fingerImage.setBackgroundResource(R.drawable.finger);
        // Each setBackgroundResource call gives a new AnimationDrawable. The field holds it too,
        // so unlockNextCorrectLetter stops the animation that runs.
        final AnimationDrawable fingerAnimation = this.fingerAnimation = (AnimationDrawable) fingerImage.getBackground();

        // Fade in animation
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);                 // set animation from 0 alpha to 1 (full opacity)
        fadeAnimation.setDuration(1000);                                             // set the fade in duration

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fade in completed, now start the finger tap animation
                fingerAnimation.start();

                // Fade out animation
                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);          // set animation from 1 alpha to 0 (transparent)
                fadeOutAnimation.setDuration(1000);                                               // set the fade out duration
                fadeOutAnimation.setStartOffset(1500);                                          // start the fade out after 1500ms

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Fade out ended, hide the finger
                        fingerImage.setVisibility(View.INVISIBLE);

                        // Continue animation within tutorial
                        if (continueTutorialAnimation) {
                            // Increase tile index
                            tutorialTileTapIndex = tutorialTileTapIndex + 1;

                            if (tutorialTileTapIndex == 4) {
                                tutorialTileTapIndex = 0;
                            }

                            // Animate the next tile
                            tutorialTapType = 0;
                            startTutorialTimer();
                        }

                    }
                });

                // Start the fade out animation once the image has faded in
                fingerImage.startAnimation(fadeOutAnimation);
            }
        });

        fingerImage.setVisibility(View.VISIBLE);
        fingerImage.startAnimation(fadeAnimation);
    }

    /**
     * Puts a fresh finger drawable on the view and stops it, so fingerAnimation then holds that
     * stopped one.
     */
    private void clearTapTile() {
        // Reset the finger background and stop its animation
        fingerImage.setBackgroundResource(R.drawable.finger);
        (fingerAnimation = (AnimationDrawable) fingerImage.getBackground()).stop();
    }

    /**
     * Tutorial step 2: stops the prompt, locks every tile and enables only the next needed letter.
     * In the tutorial the word's letters were placed in tiles 0, 1, 2 in order, so entered letters
     * minus separators give that tile's index; for CAT with nothing entered, that is tile 0. The
     * finger points at its centre after 5 seconds.
     */
    private void unlockNextCorrectLetter() {
        Log.d(TAG,"unlockNextCorrectLetter | Tutorial Step: " + tutorialStep);

        // Stop all animation until it needs to be activated again
        if (tutorialCounter != null) {
            tutorialCounter.cancel();
        }

        fingerImage.setVisibility(View.INVISIBLE);

        if (fingerAnimation != null) {
            fingerAnimation.stop();
            fingerAnimation.setVisible(false, false);
        }

        // Lock letters
        for (int i = 0; i < choiceLettersCount; i++) {
            Button rackButton = rackButtonList.get(i);
            rackButton.setEnabled(false);
            rackButton.setAlpha(0.6f);
        }


        // Unlock the next correct letter that is required
        Button nextCorrectLetter = rackButtonList.get(quizEnteredLettersCount-specialCount);
        nextCorrectLetter.setEnabled(true);
        nextCorrectLetter.setAlpha(1.0f);

        // Determine position of letter in rack
        int[] buttonOffset = new int[2];
        nextCorrectLetter.getLocationOnScreen(buttonOffset);
        tutorialTapXPos = buttonOffset[0] + (int) (nextCorrectLetter.getWidth() / 2.0f);
        tutorialTapYPos = buttonOffset[1] + (int) (nextCorrectLetter.getHeight() / 2.0f);

        // Tap letter type
        tutorialTapType = 1;

        startTutorialTimer();
    }


    /**
     * Places the finger so the point 40% across and 34% down lands on the stored tap point. It
     * fades in, taps, fades out after 1 s and waits for the next timer.
     */
    private void showLetterTapAnimation() {
        Log.d(TAG,"showLetterTapAnimation");

        // Determine offset of animated finger
        int fingerWidth = fingerImage.getWidth();
        int fingerHeight = fingerImage.getHeight();
        int fingerWidthOffset = (int) (fingerWidth * 0.4);
        int fingerHeightOffset = (int) (fingerHeight * 0.34);

        // Offset position of letter tick position with fingerImage width and height
        int xPos = tutorialTapXPos - fingerWidthOffset;
        int yPos = tutorialTapYPos - fingerHeightOffset;

        // Set co-ordiates of animation
        fingerImage.setX(xPos);
        fingerImage.setY(yPos);

        Log.d(TAG,"showLetterTapAnimation | Finger Location: "+ tutorialTapXPos + " / " + tutorialTapYPos + " | Finger Offset: " + fingerWidthOffset + " / " + fingerHeightOffset);

        // Set the background of the imageview to the animation drawable
        fingerImage.setBackgroundResource(R.drawable.finger);
        fingerAnimation = (AnimationDrawable) fingerImage.getBackground();

        // Fade in animation
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);                 // set animation from 0 alpha to 1 (full opacity)
        fadeAnimation.setDuration(1000);                                             // set the fade in duration

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fade in completed, now start the finger tap animation
                fingerAnimation.start();

                // Fade out animation
                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);          // set animation from 1 alpha to 0 (transparent)
                fadeOutAnimation.setDuration(1000);                                               // set the fade out duration
                fadeOutAnimation.setStartOffset(1000);                                          // start the fade out after 1000ms - 1 second

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Fade out ended, hide the finger
                        fingerImage.setVisibility(View.INVISIBLE);

                        // Continue animation, start the timer
                        startTutorialTimer();
                    }
                });

                // Start the fade out animation once the image has faded in
                fingerImage.startAnimation(fadeOutAnimation);
            }
        });

        fingerImage.setVisibility(View.VISIBLE);
        fingerImage.startAnimation(fadeAnimation);
    }

    /**
     * Tutorial step 3 check. It counts the leading filled blanks and compares them with the start
     * of the word. A wrong letter locks the rack and points at the last filled blank so it can be
     * removed; a correct start unlocks every tile and points at the first tile with the next
     * needed letter.
     */
    private void validateTutorialLetters() {
        // Validate the tutorial letters and show animation as appropriate
        // Stop any current counters
        if (tutorialCounter != null) {
            tutorialCounter.cancel();
        }

        Crashlytics.log(Log.DEBUG, TAG,"validateTutorialLetters | Word Length: " + quizWordLength);

        // Determine number of letters entered before the first empty blank
        char[] lettersEntered = new char[quizWordLength];
        int letterCount = 0;
        Boolean nextLetterIsEmpty =false;
        // letterCount ends at the first empty blank; for CAT with CA entered, it stops at 2.
        while (true) {
            TextView blankTV = blanksTVList.get(letterCount);

            if(blankTV.getText().length() > 0) {
                lettersEntered[letterCount]=blankTV.getText().charAt(0);
            } else {
                nextLetterIsEmpty = true;
            }

            if ((letterCount >= quizWordLength) || nextLetterIsEmpty) {
                break;
            }

            letterCount=letterCount+1;
        }

        String letterEntered = new String(lettersEntered);
        letterEntered = letterEntered.substring(0,letterCount);
        String correctWord =quizWord.substring(0,letterCount);


        Crashlytics.log(Log.DEBUG, TAG,"validateTutorialLetters | Word Entered: " + letterEntered + " | " + correctWord);

        // Lock blanks to prevent misselection
        for (int i = 0; i < quizWordLength; i++) {
            Button blankButton = blanksButtonList.get(i);
            blankButton.setEnabled(false);
        }

        // Index of the last letter entered
        int lastLetter = letterCount - 1;

        // Check the correctness of word entered
        if (! letterEntered.equals(correctWord) ) {
            // Unlock the last entered blank so it can be removed
            Button nextCorrentBlankButton = blanksButtonList.get(lastLetter);
            // Only the last filled blank can be tapped, which sends that letter back to the rack.
            nextCorrentBlankButton.setEnabled(true);

            // Determine position of next blank button
            int[] buttonOffset = new int[2];
            nextCorrentBlankButton.getLocationOnScreen(buttonOffset);

            // Position at the center of the letter
            int xPos = (int) (nextCorrentBlankButton.getWidth() / 2.0f) + buttonOffset[0];
            int yPos = (int) (nextCorrentBlankButton.getHeight() / 2.0f) + buttonOffset[1];

            // Set co-ordinates of animated finger in global vars then start timer
            tutorialTapXPos = xPos;
            tutorialTapYPos = yPos;
            tutorialTapType = 1;
            startTutorialTimer();

            // Lock all letters
            for (int i = 0; i < choiceLettersCount; i++) {
                Button rackButton = rackButtonList.get(i);
                rackButton.setEnabled(false);
                rackButton.setAlpha(0.6f);

            }

        } else {
            // Correct so far, unlock all letters
            for (int i = 0; i < choiceLettersCount; i++) {
                Button rackButton = rackButtonList.get(i);
                rackButton.setEnabled(true);
                rackButton.setAlpha(1.0f);
            }


            // Determine the next required letter
            String nextRequiredLetter = quizWord.substring(letterCount,letterCount+1);
            Crashlytics.log(Log.DEBUG, TAG,"validateTutorialLetters | Next Required Letter: " + nextRequiredLetter);

            // run loop and check letter string = option. If so start animation
            int unlockedLetterIndex = 0;
            boolean letterUnlocked = false;
            while (unlockedLetterIndex<choiceLettersCount) {
                if (!letterUnlocked) {
                    Button rackButton = rackButtonList.get(unlockedLetterIndex);
                    String optionLetter = rackButton.getText().toString();

                    // Only the first tile with the needed letter gets the finger; letterUnlocked
                    // keeps later matches from restarting the timer.
                    if (optionLetter.charAt(0) == nextRequiredLetter.charAt(0)) {
                        letterUnlocked = true;
                        // Determine position of letter in rack
                        int[] buttonOffset = new int[2];
                        rackButton.getLocationOnScreen(buttonOffset);
                        tutorialTapXPos = buttonOffset[0] + (int) (rackButton.getWidth() / 2.0f);
                        tutorialTapYPos = buttonOffset[1] + (int) (rackButton.getHeight() / 2.0f);

                        // Tap letter tile type
                        tutorialTapType = 1;
                        // The letter has been found, kick off the timer to start the animation
                        startTutorialTimer();
                    }
                }

                // next option
                unlockedLetterIndex = unlockedLetterIndex + 1;

            }
        }
    }

    /**
     * Waits 5 seconds, then runs the animation named by tutorialTapType: 0 for a tile, and any
     * other value for a letter or blank. The timer is kept in tutorialCounter so taps can cancel
     * it.
     */
    private void startTutorialTimer() {
        // Start a timer to prompt for the next animation
        tutorialCounter = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Start the animation based on the type
                if (tutorialTapType == 0) {
                    animateTapTile();
                } else {
                    showLetterTapAnimation();
                }
            }
        }.start();
    }


    /**
     * Shows a banner only when ads are on, the tutorial is finished and no no-ads period is
     * running; otherwise the slot is hidden. Without the remote config it waits for the config
     * broadcast. Only bannerSystem 3 creates and loads a banner here, and 4 only centres the slot.
     * Any exception is swallowed so ads cannot stop the game.
     */
    private void setupBannerAd() {

        Log.d(TAG,"setupBannerAd");

        // Try-Catch wrapper to ensure that if any ads are triggered the game continues as normal
        try {
            // Check if the user has disabled ads and determine available ad network to display

            Boolean showAds = appPreferences.getBoolean("showads", true);

            long currentTimeStamp = System.currentTimeMillis()/1000;
            long noAdsExpiryTS = appPreferences.getLong("noadsexpiryts",0);

            Log.d(TAG, "setupBannerAd | ShowAds: " + showAds + " | Tutorial Step: " + tutorialStep + " | NoAdsExpiry: " + noAdsExpiryTS + " [Current: " + currentTimeStamp + "]");

            if ((showAds) && (tutorialStep>5) && (currentTimeStamp > noAdsExpiryTS)) {
                Log.d(TAG,"setupBannerAd | Banners Enabled");

                Log.d(TAG, "setupBannerAd | Banners Enabled | Config Received: " + App.configReceived + " | Consent Received: " + App.getInstance().getUMPConsentStatus() );


                // Only setup ads if config received
                if (App.configReceived) {
                    if (App.bannerSystem == 1) {

                        Log.d(TAG, "setupBannerAd | Banners Enabled | Fyber");

                    } else {
                        if (App.bannerSystem == 2) {
                            Log.d(TAG, "setupBannerAd | Banners Enabled | MAX");

                        } else {
                            if (App.bannerSystem == 3) {
                                isBanner = IronSource.createBanner(mActivity, ISBannerSize.BANNER);

                                isBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                                    @Override
                                    public void onAdLoaded(AdInfo adInfo) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdLoaded | Rev: " + adInfo.getRevenue());
                                        // Loaded banners report their revenue with the unit,
                                        // network and precision.
                                        PlatformHelper.getInstance().sendAdViewEventV2("Ironsource","Banner",adInfo.getAdUnit(),adInfo.getAdNetwork(),adInfo.getRevenue(),adInfo.getPrecision());
                                    }

                                    @Override
                                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdLoadFailed");
                                    }

                                    @Override
                                    public void onAdClicked(AdInfo adInfo) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdClicked");
                                    }

                                    @Override
                                    public void onAdScreenPresented(AdInfo adInfo) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdScreenPresented");
                                    }

                                    @Override
                                    public void onAdScreenDismissed(AdInfo adInfo) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdScreenDismissed");
                                    }

                                    @Override
                                    public void onAdLeftApplication(AdInfo adInfo) {
                                        Log.d(TAG, "setupBannerAd | Ironsource-onAdLeftApplication");
                                    }
                                });

                                bannerAdLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);

                                bannerAdLayout.addView(isBanner);

                                IronSource.loadBanner(isBanner);

                            } else {
                                if (App.bannerSystem == 4) {
                                    bannerAdLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                                }
                            }
                        }
                    }
                } else {
                    // registers for firebase-config-received message
                    LocalBroadcastManager.getInstance(this).registerReceiver(mConfigReceivedReceiver, new IntentFilter("firebase-config-received"));
                }
            } else {
                // No ads requested so hide banner layout
                bannerAdLayout.setVisibility(View.GONE);
                bannerAdSpacerLayout.setVisibility(View.GONE);
            }

        }
        catch (Exception ex) {
            // do nothing if ads fail
        }
    }

    /**
     * Schedules two notifications for the current word, one and two days ahead at the configured
     * time, with the later one showing more of the answer. Request codes 0 and 1 with
     * FLAG_CANCEL_CURRENT replace the earlier pair, so each call keeps only the newest one.
     */
    private void addHintNotifications() {
        Log.d(TAG,"addHintNotifications");
        // uses the pre-generated quiz word, determines hint letters, hint value and fires relevant notifications into the future to
        // engage an un-played player

        // Get the lengtth of the quiz word (excluding any spaces at the end)
        String quizWordFull = quizWord.trim();

        // Trailing spaces are dropped; inner separators still count towards the length.
        int quizWordFullLength = quizWordFull.length();

        // Convert into string array
        final String[] quizWordArray = new String[quizWordFullLength];

        for(int i = 0; i < quizWordFullLength; i++){
            quizWordArray[i] = Character.toString(quizWordFull.charAt(i));
        }

        Log.d(TAG,"addHintNotifications | Word: " + quizWordFull + " | Letter Count: " + quizWordFullLength + " | Letter Array: " + quizWordArray);

        // Get the pre-determined letters from playerpack
        String hintFullLetters = playerPack.getLastWordLetters();

        Log.d(TAG,"addHintNotifications | Hint Letters: " + hintFullLetters);

        // Calculate the number of hint letters based on 20% of quiz word length
        int hintLetterCount = (int) Math.ceil(quizWordFullLength * 0.2);

        Log.d(TAG,"addHintNotifications | Hint Letter Count: " + hintLetterCount);

        String hintValue = "";
        // Loop through quizWordArray: special characters are kept, then hint letters while any are left, else an underscore
        int i = 0;
        // Separators are kept, the first ceil(20%) letters are shown, and each later letter
        // becomes _ and a space. For ICE CREAM, 9 characters, 2 letters show: IC_  _ _ _ _ _ .
        do {
            // check if letter is a special character
            String letter = quizWordArray[i];

            if ((letter.equals("'")) || (letter.equals("&")) || (letter.equals("-")) || (letter.equals(" "))) {
                // Add special character to hint
                hintValue = hintValue + letter;
            } else {
                // Check hint letter count
                if (hintLetterCount>0) {

                    // Add the next letter of the word
                    hintValue = hintValue + letter;

                    // decrement
                    hintLetterCount = hintLetterCount - 1;
                } else {
                    // Add underscore
                    hintValue = hintValue + "_ ";
                }
            }
            i = i + 1;
        } while (i < quizWordFullLength);

        Log.d(TAG,"addHintNotifications | Hint: " + hintValue);

        // Calculate the number of hint letters based on 50% of quiz word length
        hintLetterCount = (int) Math.ceil(quizWordFullLength * 0.5);

        Log.d(TAG,"addHintNotifications | Hint Letter Count: " + hintLetterCount);

        // The second text shows ceil(50%) letters, which is 5 for ICE CREAM, giving ICE CR_ _ _ .
        String hintValue2 = "";
        // Loop through quizWordArray: special characters are kept, then hint letters while any are left, else an underscore
        i = 0;
        do {
            // check if letter is a special character
            String letter = quizWordArray[i];

            if ((letter.equals("'")) || (letter.equals("&")) || (letter.equals("-")) || (letter.equals(" "))) {
                // Add special character to hint
                hintValue2 = hintValue2 + letter;
            } else {
                // Check hint letter count
                if (hintLetterCount>0) {

                    // Add the next letter of the word
                    hintValue2 = hintValue2 + letter;

                    // decrement
                    hintLetterCount = hintLetterCount - 1;
                } else {
                    // Add underscore
                    hintValue2 = hintValue2 + "_ ";
                }
            }
            i = i + 1;
        } while (i < quizWordFullLength);

        Log.d(TAG,"addHintNotifications | Hint: " + hintValue2);

        // Get hour and minute from preference
        String[] appNotificationTime = App.hintNotificationTime.split(":");

        // App.hintNotificationTime is read as hour:minute. If it does not parse, the hour stays -1
        // and the current time of day is kept.
        int notificationHour = -1, notificationMinute = 0;
        try {
            notificationHour = Integer.parseInt(appNotificationTime[0]);
            notificationMinute = Integer.parseInt(appNotificationTime[1]);
        } catch (Exception ex) {
            // Do nothing
        }

        // Get current time as a calendar object, at the configured time of day when it parses
        Calendar currentTime = Calendar.getInstance();
        if (notificationHour >= 0) {
            currentTime.set(Calendar.HOUR_OF_DAY, notificationHour);
            currentTime.set(Calendar.MINUTE, notificationMinute);
            currentTime.set(Calendar.SECOND, 0);
        }
        Log.d(TAG,"addHintNotifications | Current Time Millis: " + currentTime.getTimeInMillis());

        // ****** Establish dates for both hints

        // Establish correct date for first notification
        currentTime.add(Calendar.DATE, 1); //for tom
        // For 18:30 the two alarms fire at 18:30 tomorrow and at 18:30 the day after.
        long timeNotification1 = currentTime.getTimeInMillis();
        Date firstNotificationTime = currentTime.getTime();
        Log.d(TAG,"addHintNotifications | First hint time: " + firstNotificationTime.toString() + " [" + timeNotification1 + "]");

        // second notification possible 48 hours away
        currentTime.add(Calendar.DATE, 1); //for next day
        long timeNotification2 = currentTime.getTimeInMillis();
        Date secondNotificationTime = currentTime.getTime();
        Log.d(TAG,"addHintNotifications | Second hint time: " + secondNotificationTime.toString() + " [" + timeNotification2 + "]");

        // ****** Build content intent in either case
        // Setup intent to load game on notification tap
        Intent notificationTapIntent = new Intent(this, SplashActivity.class);
        // Tapping the notification opens the splash screen in a fresh task.
        notificationTapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent notificationTapPendingIntent = PendingIntent.getActivity(context, 0, notificationTapIntent, PendingIntent.FLAG_IMMUTABLE);

        // get the icon, title and text from quizpack
        String packTitle = quizPack.getTitle().toUpperCase();

        ImageView packImageView = findViewById(R.id.packimage);
        // The pack image shown on screen becomes the large icon.
        BitmapDrawable packImage = (BitmapDrawable) packImageView.getDrawable();

        // Build the notification
        android.app.Notification notification1 = new NotificationCompat.Builder(this, "notify_pics")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(packImage.getBitmap())
                .setContentTitle(packTitle)
                .setContentText(hintValue)
                .setPriority(0)
                .setAutoCancel(true)
                .setContentIntent(notificationTapPendingIntent).build();

        Intent notificationIntent1 = new Intent(context, NotificationPublisher.class);
        notificationIntent1.putExtra(NotificationPublisher.NOTIFICATION_ID, 0);
        notificationIntent1.putExtra(NotificationPublisher.NOTIFICATION, notification1);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, notificationIntent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        // Build second notification
        android.app.Notification notification2 = new NotificationCompat.Builder(this, "notify_pics")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(packImage.getBitmap())
                .setContentTitle(packTitle)
                .setContentText(hintValue2)
                .setPriority(0)
                .setAutoCancel(true)
                .setContentIntent(notificationTapPendingIntent).build();

        Intent notificationIntent2 = new Intent(context, NotificationPublisher.class);
        notificationIntent2.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent2.putExtra(NotificationPublisher.NOTIFICATION, notification2);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, notificationIntent2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // RTC_WAKEUP alarms use wall-clock time and wake the device when they fire.
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP,timeNotification1,pendingIntent1); // timeInMillis
        alarmMgr.set(AlarmManager.RTC_WAKEUP,timeNotification2,pendingIntent2); // timeInMillis

    }


    /**
     * Shows the token count while tokens remain. With none left, in skipButtonMode 2, it shows the
     * coin price holder.
     */
    private void refreshSkips(){
        int skips = player.getPackTokens();
        Log.d(TAG, "refreshSkips | Skips: " + skips);
        if (skips>0) {
            // Skip tokens left
            try {
                newSkipHintCountLabel.setText(String.valueOf(skips));
                newSkipHintCountLabel.setVisibility(View.VISIBLE);
                skipHintCoinHolder.setVisibility(View.GONE);
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        } else {
            // Skip token empty
            // Coins label
            if (App.skipButtonMode == 2){
                try{
                    newSkipHintCountLabel.setVisibility(View.INVISIBLE);
                    skipHintCoinHolder.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * While prepaid hints remain, their count replaces the coin price; otherwise the price shows.
     */
    private void refreshHints(){
        int hints = player.getAddFirstHints();
        Log.d(TAG, "refreshHints | Hints: " + hints);
        if (hints > 0){
            try {
                newHintCountLabel.setText(String.valueOf(hints));
                newHintCountLabel.setVisibility(View.VISIBLE);
                coinAddHintCoinLayout.setVisibility(View.GONE);
                newAddHintLabelStartPaddingView.setVisibility(View.GONE);
            }catch(Exception e){
                Crashlytics.logException(e);
            }

        } else {
            try{
                newHintCountLabel.setVisibility(View.INVISIBLE);
                coinAddHintCoinLayout.setVisibility(View.VISIBLE);
                newAddHintLabelStartPaddingView.setVisibility(View.VISIBLE);
            }catch(Exception e){
                Crashlytics.logException(e);
            }

        }
    }

    /**
     * The label shows PopScoreManager's weekly world score.
     */
    private void updateLeaderboardData() {
        int week = PopScoreManager.getInstance().userWorldWeekScore;
        leaderboardRankTV.setText(String.valueOf(week));
    }

    /**
     * Captures the screen from the top down to the hint bar, saves it as a JPEG in the cache dir
     * and opens the share sheet. Any failure, including in drawing, is printed and ignored.
     */
    private void createShareImage() {
        Log.d(TAG, "createShareImage");

        try {
            File cache = context.getCacheDir();
            File imagePath = File.createTempFile("shareimage", ".jpg", cache);

            RelativeLayout hintsHolder = findViewById(R.id.hintsholder);

            int[] location = new int[2];

            hintsHolder.getLocationOnScreen(location);

            int yCoord = location[1];

            // Capture the screen above the hints area
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The height is the hint bar's screen y, so the picture and blanks are included and
            // the controls below are left out.
            Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache(), 0, 0, v1.getWidth(), yCoord);
            v1.setDrawingCacheEnabled(false);

            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            shareToSharesheet(imagePath);

        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Opens a chooser for one image with a fixed text. If no app handles it, a toast is shown.
     */
    private void shareToTwitter(File imagePath){
        try {
            Intent sendIntentTwitter = new Intent(Intent.ACTION_SEND);
            sendIntentTwitter.putExtra(Intent.EXTRA_TEXT,"Can you help me?");
            sendIntentTwitter.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
            sendIntentTwitter.setType("image/jpeg");
            startActivity(Intent.createChooser(sendIntentTwitter, "Choose one"));
        }catch (ActivityNotFoundException e){
            Toast.makeText(mActivity, "You don't seem to have twitter installed on this device",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same image twice in one multiple-send intent to the package named by
     * TIKTOK_M_PACKAGE.
     */
    private void shareToTiktok(File imagePath){

        Uri imageUri = Uri.fromFile(imagePath);

        ArrayList<Uri> tiktokImages = new ArrayList<>();
        tiktokImages.add(imageUri);
        tiktokImages.add(imageUri);

        Intent tiktokIntent = new Intent();
        tiktokIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        tiktokIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tiktokImages);
        tiktokIntent.setType("image/*");
        tiktokIntent.setPackage(TIKTOK_M_PACKAGE);
        tiktokIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(tiktokIntent);

    }

    /**
     * Shares through the system chooser, with two fixed packages listed first, after clearing
     * App.shareChosenComponentName. Read permission goes with each intent, and the chooser reports
     * the picked target to ShareBroadcastReceiver.
     */
    private void shareToSharesheet(File imagePath){

        App.shareChosenComponentName = "";

        // FileProvider, with the package name as authority, turns the cache file into a content
        // URI that the receiving app can read through the granted permission.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName(), imagePath);

        Intent sharesheetIntent = new Intent();
        sharesheetIntent.setAction(Intent.ACTION_SEND);
        sharesheetIntent.putExtra(Intent.EXTRA_STREAM, imageUri); //Add the URI to the Intent.
        sharesheetIntent.setType("image/jpeg");
        sharesheetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<Intent> targeted = new ArrayList<>();

        Intent sendIntentTiktok = new Intent();
        sendIntentTiktok.setPackage("com.zhiliaoapp.musically");
        sendIntentTiktok.setAction(Intent.ACTION_SEND);
        sendIntentTiktok.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntentTiktok.setType("image/jpeg");
        sendIntentTiktok.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targeted.add(sendIntentTiktok);

        Intent sendIntentTwitter = new Intent();
        sendIntentTwitter.setPackage("com.twitter.android");
        sendIntentTwitter.setAction(Intent.ACTION_SEND);
        sendIntentTwitter.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntentTwitter.setType("image/jpeg");
        sendIntentTwitter.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targeted.add(sendIntentTwitter);

        Intent[] intentParams = new Intent[targeted.size()];
        intentParams = targeted.toArray(intentParams);



        // The receiver is told which target was chosen
        Intent broadcastIntent = new Intent(context, ShareBroadcastReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares
        // instead of creating a new one each time. It is mutable so the chooser can fill in the
        // chosen app.
        PendingIntent pi = PendingIntent.getBroadcast(context,11111,broadcastIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent shareIntent = Intent.createChooser(sharesheetIntent, null, pi.getIntentSender());
        // The targeted apps are listed first by the chooser.
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentParams);
        startActivity(shareIntent);

    }

    /**
     * Skip price taken from App.skipButtonCoinAmounts by the number of letters already locked,
     * using the last entry once past the end of the array. With 10, 20, 30: no locked letters cost
     * 10, one costs 20, and five cost 30.
     */
    private void refreshSkipCoinLabel(){
        int casualCount = countLetterHintsUsed();
        skipCoins = App.skipButtonCoinAmounts[App.skipButtonCoinAmounts.length-1];
        if (App.skipButtonCoinAmounts.length > casualCount){
            skipCoins = App.skipButtonCoinAmounts[casualCount];
        }
        skipHintCoinLabel.setText(String.valueOf(skipCoins));
    }

    /**
     * Counts locked positions that are not separators, whether a hint or a correct partial check
     * locked them.
     */
    private int countLetterHintsUsed(){
        char[] word = quizWord.toCharArray();
        char[] revealed = playerPack.getLastWordLetters().toCharArray();

        int count = 0;

        for (int x = 0; x < quizWordLength; x++){
            char hintLetter = revealed[x];
            char wordLetter = word[x];

            Log.d(TAG, "countLetterHintsUsed | Index: " + x + " | Word Letter: " + wordLetter + " | Hint Letter: " + hintLetter);

            if (hintLetter != '_'){
                boolean blank = ((wordLetter == '\'') || (wordLetter == '-') || (wordLetter == '&') || (wordLetter==' '));
                if (!blank){
                    count++;
                }
            }
        }

        Log.d(TAG, "countLetterHintsUsed | Hint Count: " + count);

        return count;
    }

    /**
     * First-hint popup with three choices: close, pay for a hint, or share for a free one. Taps
     * stay blocked while it is open. addLetterHint allows them again, and a chosen share target
     * grants the free hint on the next focus.
     */
    private void showFreeHintPopup(){

        final View.OnClickListener listener = new View.OnClickListener(){
            public void onClick(View v){
                sp.playTap();
                int id = v.getId();
                if (id == R.id.closebutton) {
                    hintDialog.dismiss();
                } else if (id == R.id.hintbutton) {
                    hintDialog.dismiss();
                    addLetterHint();
                } else if (id == R.id.freehintbutton) {
                    hintDialog.dismiss();
                    createShareImage();
                }
            }
        };

        hintDialog = new Dialog(this);
        hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hintDialog.setContentView(R.layout.firsthint_popup);
        Window window = hintDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        hintDialog.show();
        Button closeButton = hintDialog.findViewById(R.id.closebutton);
        closeButton.setOnClickListener(listener);
        Button hintButton = hintDialog.findViewById(R.id.hintbutton);
        hintButton.setOnClickListener(listener);
        Button freeButton = hintDialog.findViewById(R.id.freehintbutton);
        freeButton.setOnClickListener(listener);

        newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
        processChoiceTap = false;
    }

    /**
     * Maps sublevels 0 to 4 onto the five markers: earlier markers and their connectors show as
     * active, the current one shows the marker image, and later ones stay inactive.
     */
    private void updateProgress() {
        Log.d(TAG,"updateProgress | Sublevel: " + playerPack.getSubLevel());
        if (playerPack.getSubLevel() == 0) {
            rewardProgress0ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionmarker_drawable));
            rewardProgress01View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress1ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress12View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress2ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress23View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress3ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress34View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress4ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress45View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
        } else if (playerPack.getSubLevel() == 1) {
            rewardProgress0ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress01View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress1ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionmarker_drawable));
            rewardProgress12View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress2ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress23View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress3ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress34View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress4ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress45View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
        } else if (playerPack.getSubLevel() == 2) {
            rewardProgress0ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress01View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress1ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress12View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress2ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionmarker_drawable));
            rewardProgress23View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress3ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress34View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress4ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress45View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
        } else if (playerPack.getSubLevel() == 3) {
            rewardProgress0ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress01View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress1ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress12View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress2ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress23View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress3ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionmarker_drawable));
            rewardProgress34View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
            rewardProgress4ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positioninactive_drawable));
            rewardProgress45View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
        } else if (playerPack.getSubLevel() == 4) {
            rewardProgress0ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress01View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress1ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress12View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress2ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress23View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress3ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionactive_drawable));
            rewardProgress34View.setBackgroundColor(getResources().getColor(R.color.rewardprogressactive));
            rewardProgress4ImageView.setImageDrawable(getDrawable(R.drawable.rewardprogress_positionmarker_drawable));
            rewardProgress45View.setBackgroundColor(getResources().getColor(R.color.rewardprogressinactive));
        }
    }


    /**
     * Version 0 shows the original coin holder and 1 the v2 holder; any other value leaves both
     * unchanged.
     */
    private void updateCoinButton(){
        if (App.shopButtonVersion == 0) {
            coinHolderLayout.setVisibility(View.VISIBLE);
            coinHolderLayoutv2.setVisibility((View.GONE));
        } else if (App.shopButtonVersion == 1) {
            coinHolderLayout.setVisibility(View.GONE);
            coinHolderLayoutv2.setVisibility((View.VISIBLE));
        }
    }

    /**
     * Slides the offer panel in from the left over one second. When no offer has started, it hides
     * itself after 15 seconds unless an audio ad has begun. Each call also puts the shared timer
     * text, bar and banner back into empty holders.
     */
    private void showX2Layout(){

        if (!x2layoutShowing) {

            audioAdLayoutStartPos = (audioAdHolder.getX() + audioAdHolder.getWidth());
            float endPos = audioAdHolder.getX();
            evtavioOverlayLayout.setX(-audioAdLayoutStartPos);
            evtavioOverlayLayout.setVisibility(View.VISIBLE);
            evtavioOverlayLayout.animate().translationX(endPos).setDuration(1000);
            x2layoutShowing = true;

            // Hide the offer again after 15 seconds
            if (App.x2OfferState == 0) {
                x2CloseTimer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long l) {
                        return;
                    }

                    @Override
                    public void onFinish() {
                        if (App.audioAdType == 0) {
                            hideX2Layout();
                        }
                    }
                }.start();
            }
        }

        Log.d(TAG,"showX2Layout | TimerTV: " + App.adTimerTV + " | TimerTVHolder Child Count: " + adTimerHolder.getChildCount());
        if ((App.adTimerTV != null) && (adTimerHolder.getChildCount() == 0)){
            Log.d(TAG,"showX2Layout | TimerTV Not Null");
            // A view can have only one parent, so it is removed from any holder left by a previous
            // screen before being added here.
            if (App.adTimerTV.getParent() != null) {
                ((ViewGroup)App.adTimerTV.getParent()).removeView(App.adTimerTV);
            }
            adTimerHolder.addView(App.adTimerTV);
        }

        Log.d(TAG,"showX2Layout | TimerPB: " + App.adTimerPB + " | TimerPBHolder Child Count: " + adTimerBarHolder.getChildCount());
        if ((App.adTimerPB != null) && (adTimerBarHolder.getChildCount() == 0)){
            Log.d(TAG,"showX2Layout | TimerPB Not Null");
            if (App.adTimerPB.getParent() != null) {
                ((ViewGroup)App.adTimerPB.getParent()).removeView(App.adTimerPB);
            }
            adTimerBarHolder.addView(App.adTimerPB);
        }

        Log.d(TAG,"showX2Layout | AdBanner: " + App.adLeaderboardBanner + " | AdBannerHolder Child Count: " + adLeaderboardBannerHolder.getChildCount());
        if ((App.adLeaderboardBanner != null) && (adLeaderboardBannerHolder.getChildCount() == 0)){
            Log.d(TAG,"showX2Layout | AdBanner Not Null");
            if (App.adLeaderboardBanner.getParent() != null) {
                ((ViewGroup)App.adLeaderboardBanner.getParent()).removeView(App.adLeaderboardBanner);
            }
            adLeaderboardBannerHolder.addView(App.adLeaderboardBanner);
        }

    }

    /**
     * Slides the panel back to the stored off-screen offset; the panel stays VISIBLE.
     */
    private void hideX2Layout(){

        evtavioOverlayLayout.animate().translationX(-audioAdLayoutStartPos).setDuration(1000);
        x2layoutShowing = false;
    }

    /**
     * Logs the click and stops the auto-hide. In offer state 0 it builds the shared timer text,
     * progress bar and banner view, stores them in App fields and requests the ad. In other states
     * only updateX2Offer runs.
     */
    private void handleX2Click(){
        Log.d(TAG,"handleX2Click");

        // Track click
        Bundle bundle = new Bundle();
        bundle.putString("item","x2");
        PlatformHelper.getInstance().sendEvents("Ad_Click", bundle);
        if (x2CloseTimer != null){
            x2CloseTimer.cancel();
            x2CloseTimer = null;
        }

        if (App.x2OfferState == 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adPlayingCaption.setText(R.string.audioad_loading);
                }
            });

            App.adTimerTV = new TextView(this);
            App.adTimerTV.setTypeface(App.boldTF);
            App.adTimerTV.setGravity(Gravity.CENTER);
            App.adTimerTV.setTextColor(Color.WHITE);
            ViewGroup.LayoutParams timerTVLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            App.adTimerTV.setLayoutParams(timerTVLayoutParams);
            adTimerHolder.addView(App.adTimerTV);
            App.adTimerPB = new ProgressBar(this, null, 0, R.style.Widget_AppCompat_ProgressBar_Horizontal);
            ViewGroup.LayoutParams timerPBLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            App.adTimerPB.setLayoutParams(timerPBLayoutParams);
            Drawable pbDrawable = getDrawable(R.drawable.audioad_progressbar_drawable);
            App.adTimerPB.setProgressDrawable(pbDrawable);
            Drawable pbBG = getDrawable(R.drawable.audioad_progressbg_drawable);
            App.adTimerPB.setBackground(pbBG);
            // Mirrored so the bar's progress runs from right to left.
            App.adTimerPB.setScaleX(-1);
            adTimerBarHolder.addView(App.adTimerPB);
            App.adLeaderboardBanner = new ShapeableImageView(this);
            ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            App.adLeaderboardBanner.setLayoutParams(bannerLayoutParams);
            adLeaderboardBannerHolder.addView(App.adLeaderboardBanner);
            PlatformHelper.getInstance().evtaVio_requestAndPlayAd(mActivity,unMutePrompt,adPlayingNotice,App.adTimerTV,App.adTimerPB,adSkip, App.adLeaderboardBanner, adRectangle,1);
        }

        updateX2Offer();
    }

    //----------------------------------------------------------------------------------------------
    // Private Helper - X2 Offer
    //----------------------------------------------------------------------------------------------
    private void showX2Offer() {
        // %MULTIPIER% in the caption string is replaced by App.x2OfferMultiplier.
        final String x2OfferString = this.getString(R.string.audioad_xoffer)
                .replace("%MULTIPIER%", String.valueOf(App.x2OfferMultiplier));
        mActivity.runOnUiThread(new Runnable() {public void run() {

            adPlayingCaption.setText(x2OfferString);
            adOfferIcon.setImageResource(R.drawable.speakericon);

        }});

    }

    //----------------------------------------------------------------------------------------------
    // Private Helper - X2 Offer
    //----------------------------------------------------------------------------------------------
    private void updateX2Offer() {
        // Acts only in state 2. It shows the active caption and coin icon, sets the bar's maximum
        // to App.x2OfferSeconds, and starts updateX2Timer after one second.
        Log.d(TAG, "updateX2Offer | X2OfferState: " + App.x2OfferState + " | AudioAdType: " + App.audioAdType);

        if(App.x2OfferState == 2) {
            final String x2OfferString = this.getString(R.string.audioad_xactive)
                    .replace("%MULTIPIER%", String.valueOf(App.x2OfferMultiplier));
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    adPlayingCaption.setText(x2OfferString);
                    adPlayingCaption.setVisibility(View.VISIBLE);
                    adOfferIcon.setImageResource(R.drawable.tinypilecoins);

                    x2TimerBar.setMax(App.x2OfferSeconds);
                    x2TimerBar.setVisibility(View.VISIBLE);

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {

                            updateX2Timer();

                        }
                    }, 1000);

                }
            });

        }
    }

    /**
     * Seconds left of the multiplier, or 0 once it has expired; an expiry of 1600 at now 1500
     * gives 100. At 0 while in state 2, the offer and audio ad fields reset to 0 so a new offer
     * can start.
     */
    private int isX2OfferActive() {

        long x2OfferExpiryTime = appPreferences.getLong("x2offerexpirytimestamp", 0);
        long now = System.currentTimeMillis() / 1000L;
        int secondsRemaining = 0;

        if(now < x2OfferExpiryTime) secondsRemaining = (int)(x2OfferExpiryTime -now);

        Log.d(TAG, "isX2OfferActive | Seconds Remaining: " + secondsRemaining);

        if(secondsRemaining == 0 ) {
            if (App.x2OfferState == 2) {

                App.audioAdType = 0;
                App.audioAdRewardType = 0;

                App.x2OfferState = 0;

            }
        }

        return secondsRemaining;

    }

    /**
     * Sets the bar to the seconds left and calls itself every second. At 0 it hides the bar and
     * the panel and resets the audio ad fields.
     */
    private void updateX2Timer() {
        Log.d(TAG, "updateX2Timer");

        int secondsRemaining = isX2OfferActive();
        x2TimerBar.setProgress(secondsRemaining);

        if(secondsRemaining > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {public void run() { updateX2Timer(); }},1000);

        } else {
            mActivity.runOnUiThread(new Runnable() {public void run() {

                x2TimerBar.setVisibility(View.INVISIBLE);
                App.audioAdRewardType = 0;
                App.audioAdType = 0;
                hideX2Layout();

            }});
        }

    }

    //----------------------------------------------------------------------------------------------
    // Private Helpers - Audio Ads
    //----------------------------------------------------------------------------------------------

    private void handleAudioAdHintClick(int reward)
    {

        // Set the State
        App.audioAdType = 2;
        // Starts a type 2 audio ad for the given reward, 0 for a hint or 1 for a pack. It stops
        // the auto-hide, slides the panel in and requests the ad with the shared views.
        App.audioAdPlayingState = 0;
        App.audioAdRewardType = reward;

        // Stop any running timers
        if(x2CloseTimer != null) {
            x2CloseTimer.cancel();
            x2CloseTimer = null;
        }

        // Show the Hint Layout
        showX2Layout();

        // Play the Ad
        PlatformHelper.getInstance().evtaVio_requestAndPlayAd(mActivity, unMutePrompt, adPlayingNotice, App.adTimerTV, App.adTimerPB, adSkip,
                App.adLeaderboardBanner, adRectangle,1);

        // Update the Ad Display
        updateAudioAdPlaying();
    }

    /**
     * Grants the audio reward: type 0 adds a prepaid hint and type 1 a pack slot, each saved
     * locally and sent to the backend. Both type fields reset to 0, the panel hides, and ad
     * availability is checked again.
     */
    private void handleAudioAdHintCollectClick() {
        Log.d(TAG, "handleAudioAdHintCollectClick");

        // Play sound
        SoundPlayer.getInstance().playHintAppear();

        // increment hint/pack count
        if(App.audioAdRewardType == 0) {

            // Add a hint
            int addHints = player.getAddFirstHints();
            addHints = addHints + 1;
            player.setAddFirstHints(addHints);
            db.updatePlayer(player);

            // Update backend with new hint counts
            Map<String, Object> updates = new HashMap<>();
            updates.put("hintcount", addHints);
            BackendHandler.getInstance().saveUserData(updates);

            // Send Event
            Bundle bundle = new Bundle();
            bundle.putString("network", "audio");
            bundle.putString("item", "hint");
            PlatformHelper.getInstance().sendEvents("Ad_Reward", bundle);

            // Update and end
            refreshHints();

        } else if(App.audioAdRewardType == 1) {

            // Add a pack
            int addPacks = player.getPackSlots();
            addPacks = addPacks + 1;
            player.setPackSlots(addPacks);
            db.updatePlayer(player);

            // Update backend with new pack counts
            Map<String, Object> updates = new HashMap<>();
            updates.put("packcount", addPacks);
            BackendHandler.getInstance().saveUserData(updates);

            // Send Event
            Bundle bundle = new Bundle();
            bundle.putString("network", "audio");
            bundle.putString("item", "pack");
            PlatformHelper.getInstance().sendEvents("Ad_Reward", bundle);

        }

        App.audioAdRewardType = 0;
        App.audioAdType = 0;
        hideX2Layout();

        // Check ad availability
        PlatformHelper.getInstance().evtaVio_getAdAvailabilty();

    }

    /**
     * Sets the caption and icon from App.audioAdPlayingState: 0 is loading, 1 is playing with the
     * sound animation, and 2 is finished, shown according to App.audioAdType. UI changes are
     * posted with runOnUiThread.
     */
    private void updateAudioAdPlaying() {
        Log.d(TAG, "updateAudioAdPlaying");

        if (App.audioAdPlayingState == 0) {
            mActivity.runOnUiThread(new Runnable() {public void run() {

                adPlayingCaption.setText(R.string.audioad_loading);
                adOfferIcon.setImageResource(R.drawable.speakericon);
            }});


        } else if (App.audioAdPlayingState == 1) {

            // put the running animation icon up
            mActivity.runOnUiThread(new Runnable() {public void run() {


                adPlayingCaption.setVisibility(View.INVISIBLE);
                adOfferIcon.setImageResource(R.drawable.soundplay);
                // The soundplay drawable is used as an AnimationDrawable, so it is started here.
                AnimationDrawable viewAnimation = (AnimationDrawable) adOfferIcon.getDrawable();
                viewAnimation.start();

            }});


        } else if (App.audioAdPlayingState == 2) {

            // prompt user for what they would like to do
            if(App.audioAdType == 1) {

                // Update the x2 offer and start its timer if it is active
                updateX2Offer();

            } else if(App.audioAdType == 2) {

                // Play a sound letting people know they got something
                SoundPlayer.getInstance().playWordCorrect();

                // ask for click
                mActivity.runOnUiThread(new Runnable() {public void run() {

                    adPlayingCaption.setText(getString(R.string.audioad_offer));
                    adPlayingCaption.setVisibility(View.VISIBLE);

                    if(App.audioAdRewardType == 0) {
                        adOfferIcon.setImageResource(R.drawable.icon_hint);
                    } else if(App.audioAdRewardType == 1) {
                        adOfferIcon.setImageResource(R.drawable.icon_packs);
                    }

                }});


            } else if(App.audioAdType == 3 || App.audioAdType == 4) {
                // Clear the caption and hide the layout

                mActivity.runOnUiThread(new Runnable() {public void run() {

                    adPlayingCaption.setText("");
                    hideX2Layout();

                }});

            }
        }
    }

    /**
     * The badge shows while ShopUpdated is stored as true.
     */
    private void updateShopButton() {
        // update the Shop button
        boolean hasUpdate = appPreferences.getBoolean("ShopUpdated", false);
        if(hasUpdate) {
            coinButtonBadgeLayoutv2.setVisibility(View.VISIBLE);
        } else {
            coinButtonBadgeLayoutv2.setVisibility(View.INVISIBLE);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Private Helper Functions - Consent Form
    //----------------------------------------------------------------------------------------------

    private void showUMPForm() {
        // Opens the same consent form as the video path, logged with Source 3.
        App.getInstance().showUMPForm(mActivity, false, new App.ConsentListener() {
            @Override
            public void onConsentFinished(int status) {
                Log.d(TAG, "onConsentFinished | Status: " + status);

                int iStatus = App.getInstance().getInferredConsentStatus();
                Log.d(TAG, "onConsentFinished | Inferred Status: " + iStatus);

                Bundle bundle = new Bundle();
                bundle.putInt("Source", 3);
                bundle.putInt("InferredStatus", iStatus);
                PlatformHelper.getInstance().sendEvents("FC_ConsentFinished", bundle);
            }
        });
    }

    public void showPreAd() {}
}
