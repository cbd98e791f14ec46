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

/**
 * Game screen activity. Holds the view and state fields used by the game screen and
 * the broadcast receivers for ads, audio ads and config updates.
 */
public class GameActivity extends Activity {

    static String TAG = "GameActivity";

    /**
     * True only when the manufacturer is exactly "Amazon" and the model is exactly "Kindle Fire"
     * or starts with "KF", as "KFTT" does. All matches are case-sensitive.
     */
    public static boolean isKindleFire() {
        return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
    }

    final Context context = this;
    final Activity mActivity = this;

    Key key = null;
    Boolean activityLoad = false;
    Boolean gameContinued = false;
    boolean processClick = true;
    boolean processChoiceTap = true;
    int wrongAnswerCount = 0;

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
    int rackLayoutHeight, blanksLayoutHeight, menuHeight, specialCount;
    Boolean levelComplete;

    RelativeLayout mpLayout, audioAdHolder, mainLayout;
    ConstraintLayout evtavioOverlayLayout;

    IronSourceBannerLayout isBanner;
    private RelativeLayout.LayoutParams moPubViewLayoutParams;
    private int bannerWidth = 320, bannerHeight = 50;
    private String bannerAdUnitCode;
    private Boolean showBoardAd = false;
    private Boolean videoHintButtonActive = false;
    private RelativeLayout bannerAdLayout;
    private View bannerAdSpacerLayout;
    private Boolean doNotShowAd = false;
    private Boolean freeHint = false;
    private int freeHintType = 0;
    private long startVideoAdTS = 0;

    int tutorialStep;
    String appLanguage, appLanguageVariant, appLangID, wordLangID, appCountry;

    Player player;
    int playerLevel, playerSubLevel, playerPackScore, quizWordLength, quizLettersToEnterCount, packID, coinsToWin;
    String quizWord;
    int quizEnteredLettersCount, choiceLettersCount, preCoins;

    QuizPack quizPack;
    PlayerPack playerPack;
    ArrayList<TextView> rackTVList, blanksTVList;
    ArrayList<Button> rackButtonList, blanksButtonList;

    SoundPlayer sp;
    SharedPreferences appPreferences;
    PlatformHelper ph;
    ShareDialog shareDialog;

    boolean reveal1Pressed, reveal2Pressed, reveal3Pressed, reveal4Pressed;

    DatabaseHandler db;
    CountDownTimer x2CloseTimer;

    int ctbAdStateStart = 0;
    int ctbAdStateMiddle = 1;
    int ctbAdStateLeft = 2;
    /**
     * The ad state starts at ctbAdStateStart (0). The other states are ctbAdStateMiddle (1) and
     * ctbAdStateLeft (2).
     */
    int ctbAdState = ctbAdStateStart;

    int[] azPackArray = {82, 191, 90, 202, 96, 218, 100, 246, 119, 137, 151, 174, 178, 180, 199, 207, 204, 247, 258, 312, 352, 358, 363, 364, 365, 366, 368};

    int tutorialTileTapIndex = 0;
    boolean continueTutorialAnimation = false;
    int tutorialTapXPos = 0, tutorialTapYPos = 0;
    int tutorialTapType = -1;  // -1 = None
    String priceSkipWord = null;
    int skipCoins = 0;
    String productId, orderId, gPlusId, saleAmount, saleCurrency = "GBP";
    double saleAmountDouble;
    boolean rewardedAdWillShow;
    boolean isTablet = false;
    boolean displayAdActive;

    String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
    String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";

    boolean x2layoutShowing;
    ProgressBar x2TimerBar;

    float audioAdLayoutStartPos;
    ImageView adOfferIcon;

    CountDownTimer inactivityCounter;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No action.
        }
    };

    /**
     * The banner is set up again each time a config broadcast arrives.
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

    private BroadcastReceiver mAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Senders must put both "eventtype" and "adtype". getStringExtra returns null for a
            // missing extra, and the equals calls below would then throw.
            String eventType = intent.getStringExtra("eventtype");
            String adType = intent.getStringExtra("adtype");
            // A missing "adrev" reads as 0. The value is only logged.
            double adRev = intent.getDoubleExtra("adrev", 0);

            Log.d(TAG, "mAdsReceiver | Event Type: " + eventType + " Ad Type: " + adType + " Ad Rev: " + adRev);

            // Interstitial events and unknown ad types fall through with no action.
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
                    // Seconds since the epoch, the same unit stored under
                    // "rewardedhintvideoperiodstartts".
                    long thisTimeSec = System.currentTimeMillis() / 1000L;

                    SharedPreferences.Editor prefEditor = appPreferences.edit();

                    // The period start is written only when the count is 0, on the first rewarded
                    // video of a period. Later closes only add to the count, so three closes leave
                    // the first close's timestamp and a count of 3.
                    if (videoCount == 0) {
                        prefEditor.putLong("rewardedhintvideoperiodstartts", thisTimeSec);
                    }

                    prefEditor.putInt("rewardedhintvideocount", videoCount + 1);

                    // Every closed rewarded video resets this counter to 0.
                    prefEditor.putInt("picssmashedsincerv", 0);
                    prefEditor.apply();

                    // freeHint is set before the hint call, so addLetterHint and deleteLettersHint
                    // already see it as true. A freeHintType other than 1 or 2 grants no hint but
                    // still updates the counters above.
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
                // Only AdAvailable is acted on for banners. Other banner events are ignored.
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

    private BroadcastReceiver mVideoLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mVideoLoadedReceiver");
            setVideoButtonStatus();
        }
    };

    private BroadcastReceiver mSkipTriggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mSkipTriggerReceiver");
            skipWord(true);
        }
    };

    private BroadcastReceiver mConsentConfigReceivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mConsentConfigReceivedReceiver");
            showUMPForm();
        }
    };

    private BroadcastReceiver mEvtavioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "mEvtavioReceiver | Ad Type: " + App.audioAdType);

            String type = intent.getStringExtra("type");

            Log.d(TAG, "mEvtavioReceiver | Type: " + type);

            // Only audioAdType values 1 to 4 are handled. Any other value, including 0 after a
            // reset, leaves the event unhandled.
            if (App.audioAdType == 1) {  // x2 Ad
                if (type.equals("AdPlaybackStarted")) {

                    // Banner system 3 uses an IronSource banner
                    if (App.bannerSystem == 3) {
                        IronSource.destroyBanner(isBanner);
                    }

                    // x2OfferState 1 marks the x2 ad as playing. AdPlaybackFinished moves it to 2
                    // after storing the expiry timestamp.
                    App.x2OfferState = 1;
                    App.audioAdPlayingState = 1;
                    App.audioAdActive = true;

                    updateAudioAdPlaying();

                    setVideoButtonStatus();

                    // ----------------------------------

                    long audioAdsSessionCount = appPreferences.getLong("audioadssessioncount", 0);
                    // Counted on AdPlaybackStarted only, not on AdPlaybackResumed, so a paused and
                    // resumed ad adds one to the count, not two.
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

                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putLong("x2offerexpirytimestamp", x2OfferEndTS);
                    editor.apply();

                    App.x2OfferState = 2;
                    App.audioAdActive = false;

                    updateX2Offer();

                    // These views are held in static App fields. Each is removed from its holder
                    // and then nulled, so a later event finds null and skips the removal.
                    if (App.adTimerTV != null) {
                        adTimerHolder.removeView(App.adTimerTV);
                        App.adTimerTV = null;
                    }

                    if (App.adTimerPB != null) {
                        adTimerHolder.removeView(App.adTimerPB);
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
                    adPlayingCaption.setText(R.string.error);

                    if (App.adTimerTV != null) {
                        adTimerHolder.removeView(App.adTimerTV);
                        App.adTimerTV = null;
                    }

                    if (App.adTimerPB != null) {
                        adTimerHolder.removeView(App.adTimerPB);
                        App.adTimerPB = null;
                    }

                    if (App.adLeaderboardBanner != null) {
                        adLeaderboardBannerHolder.removeView(App.adLeaderboardBanner);
                        App.adLeaderboardBanner = null;
                    }

                    final Handler h = new Handler(Looper.getMainLooper());
                    // The reset waits 1000 ms so the error caption set above stays on screen for a
                    // second before hideX2Layout runs. audioAdType stays 1 until then, so events
                    // arriving in that second are still handled as x2 events.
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
                    // audioAdRewardType 0 tags the event "hint" and 1 tags it "pack". Any other
                    // value sends the bundle without an item.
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

                    // For this type audioAdType is left as it is and only Ad_End is sent. Types 3
                    // and 4 also send Ad_Reward and reset the type.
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
                    // Only 3 and 4 reach this branch, so one of the two items is always set.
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

                    // Reset only after both bundles are built, because the "item" value is chosen
                    // from audioAdType. Resetting earlier would send Ad_End and Ad_Reward without
                    // an item. After the reset to 0, later playback events match none of the
                    // branches until a new type is set.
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

}
