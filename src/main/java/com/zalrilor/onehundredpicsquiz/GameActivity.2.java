package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.share.widget.ShareDialog;
import com.google.android.material.imageview.ShapeableImageView;
import java.util.Locale;

/**
 * The game screen. It reads the tutorial step and preferences, chooses the banner size from the
 * screen width, and wires up the hint, skip, coin, navigation and audio-offer controls.
 */
public class GameActivity extends Activity {

    int packID;
    PlayerPack playerPack;
    Player player;
    String appLangID;
    String appLanguage;
    String appLanguageVariant;
    String appCountry;
    /**
     * Set false by a navigation handler before it acts, so repeat taps are dropped until it is set
     * true again.
     */
    boolean processClick;
    private Boolean showBoardAd;
    DatabaseHandler db;
    RelativeLayout mainLayout;
    int skipCoins;
    static String TAG = "GameActivity";

    SoundPlayer sp;
    PlatformHelper ph;
    ProgressBar x2TimerBar;
    ImageView fingerImage;
    Button backButton;
    Button backButtonHidden;

    Button coinButton;
    TextView coinText;
    RelativeLayout coinHolderLayout;
    RelativeLayout coinLayout;
    RelativeLayout coinHolderLayoutv2;
    TextView coinButtonLabelTextv2;
    TextView coinTextv2;
    Button coinButtonv2;
    RelativeLayout coinButtonBadgeLayoutv2;
    me.grantland.widget.AutofitTextView coinButtonBadgeLabelTextv2;
    RelativeLayout activityLayout;
    private RelativeLayout.LayoutParams moPubViewLayoutParams;
    RelativeLayout adTimerHolder;
    RelativeLayout adTimerBarHolder;
    RelativeLayout offerLayout;
    TextView unMutePrompt;
    RelativeLayout adLeaderboardBannerHolder;
    private RelativeLayout bannerAdLayout;
    private View bannerAdSpacerLayout;
    private String bannerAdUnitCode;
    private int bannerWidth;
    private int bannerHeight;
    boolean isTablet;

    ShapeableImageView adLeaderboard;
    ShapeableImageView adRectangle;
    LinearLayout gameLayout;
    RelativeLayout audioAdHolder;
    ConstraintLayout evtavioOverlayLayout;
    ImageView adOfferIcon;
    TextView adSkip;

    TextView adPlayingNotice;
    me.grantland.widget.AutofitTextView adPlayingCaption;

    Button fbButton;
    String gPlusId;

    Button leaderboardButton;
    TextView leaderboardRankTV;
    RelativeLayout leaderboardHolderView;

    Button mpButton;
    TextView mpBadge;
    RelativeLayout mpLayout;

    int playerLevel;
    int playerSubLevel;

    SharedPreferences appPreferences;

    private Boolean doNotShowAd;
    private Boolean videoHintButtonActive;

    int tutorialStep;

    ShareDialog shareDialog;
    Button newCoinAddHintButton;
    TextView newCoinAddHintLabelTextView;
    TextView newHintLabelTextView;
    ImageView newCoinAddHintImageView;
    Button newVideoAddHintButton;
    ImageView newVideoAddHintImageView;
    TextView hintAdTextView;
    RelativeLayout coinAddHintCoinLayout;
    View newAddHintLabelStartPaddingView;
    View newAddHintLabelEndPaddingView;
    TextView newCoinAddHintOfferLabel;
    TextView newHintCountLabel;
    TextView newSkipHintOfferLabel;
    TextView newSkipHintCountLabel;
    RelativeLayout skipHintCoinHolder;
    Button skipHintButton;
    TextView skipHintLabel;
    TextView skipHintCoinLabel;
    LinearLayout rewardProgressHolder;
    View topicDivider;
    View topicDividerA;
    View topicDividerB;
    ImageView rewardProgress0ImageView;
    View rewardProgress01View;
    ImageView rewardProgress1ImageView;
    View rewardProgress12View;
    ImageView rewardProgress2ImageView;
    View rewardProgress23View;
    ImageView rewardProgress3ImageView;
    View rewardProgress34View;
    ImageView rewardProgress4ImageView;
    View rewardProgress45View;
    /**
     * Set false by a hint or skip handler before it acts. The skip dialogs' No buttons set it back
     * to true.
     */
    boolean processChoiceTap;
    String priceSkipWord;

    /**
     * These references to this activity are for use inside the anonymous listeners below.
     */
    final Context context = this;
    final Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //Get preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        PlatformHelper.getInstance().initialiseSingular(this);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp is the pixel width divided by density. For example, 1080 px at density 2.625
        // gives about 411 dp, which is a phone, and 1536 px at density 2.0 gives 768 dp, which is
        // a tablet.
        float dpWidth = metrics.widthPixels / metrics.density;
        // The 728 dp threshold here must match the banner size choice below, or the ad setup and
        // the banner layout will disagree about tablet size.
        AdsHandler.getInstance().initialiseAds(this, (dpWidth >= 728.0F));

        App.requestAds();
        App.mpShownInSession = true;

        // Steps 0 and 5 are advanced once on entry and saved, so step 0 becomes 1 and step 5
        // becomes 6 before the visibility checks below read tutorialStep.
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
        // Builds a language tag such as "en-us" from the default locale. An empty country leaves a
        // trailing "-".
        appLangID = appLanguage + "-" + appCountry.toLowerCase();

        Crashlytics.log(Log.INFO, TAG, "OnCreate | AppLanguage: " + appLanguage + " | LanguageVariant: " + appLanguageVariant);

        db = DatabaseHandler.getInstance(context);

        sp = SoundPlayer.getInstance();

        ph = PlatformHelper.getInstance();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A key missing from the extras reads as 0 or false.
            packID = extras.getInt("PACKID");
            doNotShowAd = extras.getBoolean("NOAD");
            showBoardAd = extras.getBoolean("SHOWBOARDAD");
        }

        if (doNotShowAd) {
            Crashlytics.log(Log.INFO, TAG, "OnCreate | Don't show an ad - pack just downloaded or return from board!");
        }

        loadKey();

        bannerAdLayout = (RelativeLayout) findViewById(R.id.bannerlayout);
        bannerAdSpacerLayout = (View) findViewById(R.id.bannerspacelayout);
        Crashlytics.log(Log.INFO, TAG, "onCreate | Screen Width: " + dpWidth + " | Screen Pixel Width: " + metrics.widthPixels + " | Screen density: " + metrics.density);
        // If screen width less than 728dp - make ad 320 x 50
        if (dpWidth < 728.0F) {
            // Below 728 dp the banner is 320 x 50 dp. isTablet is set only in the wide branch, so
            // it stays false on phones.
            bannerAdUnitCode = "834b1b83a161439ba22e14cd67c89b95";
            bannerWidth = 320;
            bannerHeight = 50;
        } else {
            bannerAdUnitCode = "68f78da9ac584d2faadbd0181aa98eed";
            isTablet = true;
            bannerWidth = 728;
            bannerHeight = 90;
        }

        // The dp sizes are converted to pixels and truncated by the int cast. For example, 320 dp
        // at density 2.625 is 840 px and 50 dp is 131 px.
        int bannerWidthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerWidth, metrics);
        int bannerHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight, metrics);
        moPubViewLayoutParams = new RelativeLayout.LayoutParams(bannerWidthPixels, bannerHeightPixels);


        long rewardedHintVideoPeriodStartTS = appPreferences.getLong("rewardedhintvideoperiodstartts", 0);
        // Both sides of the check are in seconds: the stored start time and the period are
        // compared against milliseconds divided by 1000.
        long nowTimeEpochSeconds = System.currentTimeMillis() / 1000L;
        // With no stored start time the default is 0, so the count is reset whenever the period is
        // shorter than the current epoch time. The start time itself is not updated here.
        if ((rewardedHintVideoPeriodStartTS + App.videoRewardHintsAvailablePeriodSeconds) < nowTimeEpochSeconds) {
            // Reset the rewarded hint video count once the period has elapsed
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("rewardedhintvideocount", 0);
            editor.apply();
        }


        offerLayout = (RelativeLayout) findViewById(R.id.offerlayout);
        fingerImage = (ImageView) findViewById(R.id.tutorialfinger);

        activityLayout = (RelativeLayout) findViewById(R.id.activitylayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        gameLayout = (LinearLayout) findViewById(R.id.gamelayout);
        backButton = (Button) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation handler clears processClick before acting, so a second tap is
                // ignored until the flag is set true again.
                if (processClick) {
                    processClick = false;
                    sp.playBackToPackList();
                    GameActivity.this.finish(); // switch back to pack list
                }
            }
        });
        backButtonHidden = (Button) findViewById(R.id.backbuttonhidden);


        fbButton = (Button) findViewById(R.id.fbbutton);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification popup and the coin purchase popup are only reachable after
                // tutorial step 5.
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

                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // normal click on release and the click listener may run as well.
                return false;
            }
        });

        coinHolderLayout = (RelativeLayout) findViewById(R.id.coinholderlayout);
        coinLayout = (RelativeLayout) findViewById(R.id.cointextlayout);
        coinText = (TextView) findViewById(R.id.cointext);
        coinText.setTypeface(App.boldTF);

        coinButton = (Button) findViewById(R.id.coinbutton);
        // Common listener for coinButton and coinButtonv2
        View.OnClickListener coinButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processClick && tutorialStep > 5) {
                    processClick = false;
                    sp.playTap();

                    // Only open the purchase popup once in-app billing is set up
                    if (PlatformHelper.getInstance().getIAPSetupState() == 0) {
                        // An IAP setup state of 0 is treated as ready. Any other value shows the
                        // billing error dialog instead of the purchase popup.
                        Intent intent = new Intent(context, PurchasePopupV2.class);
                        startActivityForResult(intent, 60000);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(getString(R.string.iaberrortitle));
                        alertDialogBuilder
                                .setMessage(getString(R.string.iaberrordescription))
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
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

        coinHolderLayoutv2 = (RelativeLayout) findViewById(R.id.coinholderlayoutv2);
        coinButtonLabelTextv2 = (TextView) findViewById(R.id.coinbuttonlabelv2);
        coinButtonLabelTextv2.setTypeface(App.boldTF);
        coinTextv2 = (TextView) findViewById(R.id.cointextv2);
        coinTextv2.setTypeface(App.boldTF);
        coinButtonv2 = (Button) findViewById(R.id.coinbuttonv2);
        coinButtonv2.setOnClickListener(coinButtonListener);

        // v2 coin holder layout badge
        coinButtonBadgeLayoutv2 = (RelativeLayout) findViewById(R.id.coinholderbadgeholderlayoutv2);
        coinButtonBadgeLabelTextv2 = (me.grantland.widget.AutofitTextView) findViewById(R.id.coinholderbadgetextv2);
        coinButtonBadgeLabelTextv2.setTypeface(App.boldTF);

        leaderboardButton = (Button) findViewById(R.id.leaderboardbutton);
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
        leaderboardRankTV = (TextView) findViewById(R.id.leaderboardtext);
        leaderboardHolderView = (RelativeLayout) findViewById(R.id.leaderboardholderlayout);
        // The leaderboard shortcut is shown only when leaderboardEnabled is 2 and multiplayer is
        // off, so it never shares the bar with the multiplayer button.
        if ((App.leaderboardEnabled == 2) && !App.mpEnabled) {
            leaderboardHolderView.setVisibility(View.VISIBLE);
        }

        mpLayout = (RelativeLayout) findViewById(R.id.mpholderlayout);
        mpBadge = (TextView) findViewById(R.id.mpbadge);
        mpButton = (Button) findViewById(R.id.mpbutton);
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


        newHintLabelTextView = (TextView) findViewById(R.id.newaddhintlabel);
        newHintLabelTextView.setTypeface(App.boldTF);
        newCoinAddHintLabelTextView = (TextView) findViewById(R.id.newcoinaddhintlabel);
        newCoinAddHintLabelTextView.setTypeface(App.boldTF);
        newCoinAddHintLabelTextView.setText(String.valueOf(App.addHintCoins));
        newCoinAddHintImageView = (ImageView) findViewById(R.id.newcoinaddhintimageview);
        newVideoAddHintImageView = (ImageView) findViewById(R.id.newvideoaddhintimageview);
        hintAdTextView = (TextView) findViewById(R.id.newaddhintadlabel);
        hintAdTextView.setVisibility(View.INVISIBLE);
        // Any exception while choosing the video icon is ignored, and the default icon stays.
        try {
            if (App.videoHintShowAdText != 0) {
                newVideoAddHintImageView.setImageResource(R.drawable.pq_videoicon_ready_text);
            }
        } catch (Exception e) {
            // Ignore...
        }


        newCoinAddHintButton = (Button) findViewById(R.id.newcoinaddhintbutton);
        newCoinAddHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // processChoiceTap guards the hint and skip buttons in the same way, so only one
                // choice action starts per tap.
                if (processChoiceTap) {
                    processChoiceTap = false;
                    // The coin icon switches to its pending image as soon as the tap is accepted,
                    // before the hint or the popup is processed.
                    newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_pending);
                    sp.playTap();
                    resetInactivityTimer();
                    // In letterHintMode 1, the first hint ever used opens the free-hint popup.
                    // After the "hintsbeenused" preference is true, the tap adds a letter hint
                    // directly.
                    if (App.letterHintMode == 1 && (!appPreferences.getBoolean("hintsbeenused", false))) {
                        showFreeHintPopup();
                    } else {
                        addLetterHint();
                    }
                }
            }
        });

        newVideoAddHintButton = (Button) findViewById(R.id.newvideoaddhintbutton);
        newVideoAddHintButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                App.getInstance().logAppEvent("game", "Video Hint Button Pressed");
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

                        // The button is disabled before the consent form or video starts, so no
                        // second video request can begin while one is pending.
                        setVideoButtonStatusDisabled(); // Disable button while playing
                        // Show the consent form first if it is required

                        if (App.consentPopupPosition > 1 && App.getInstance().getUMPIsConsentRequired()) {

                            // The video is shown after the consent form closes whatever status it
                            // returns. The status is only logged and sent as an event.
                            App.getInstance().showUMPForm(mActivity, false, new App.ConsentListener() {
                                @Override
                                public void onConsentFinished(int status) {

                                    Log.d(TAG, "onConsentFinished | Status: " + status);

                                    int inferredStatus = App.getInstance().getInferredConsentStatus();

                                    Log.d(TAG, "onConsentFinished | Inferred Status: " + inferredStatus);


                                    // Send FireBase Event
                                    Bundle params = new Bundle();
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
                } else {
                    // With any letterHintMode other than 0, this button behaves like the coin hint
                    // button: a free-hint popup if hints were never used in mode 1, otherwise a
                    // letter hint.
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


        coinAddHintCoinLayout = (RelativeLayout) findViewById(R.id.newcoinaddhintcoinlayout);
        newAddHintLabelStartPaddingView = (View) findViewById(R.id.newaddhintlabelstartpadding);
        newAddHintLabelEndPaddingView = (View) findViewById(R.id.newaddhintlabelendpadding);
        newCoinAddHintOfferLabel = (TextView) findViewById(R.id.newcoinaddhintofferlabel);
        newHintCountLabel = (TextView) findViewById(R.id.newhintcountlabel);

        // In letterHintMode 1 the video icon and its ad label are hidden, and the end padding is
        // removed so the coin hint label is not offset.
        if (App.letterHintMode == 1) {
            ImageView videoImageView = (ImageView) findViewById(R.id.newvideoaddhintimageview);
            TextView adLabelView = (TextView) findViewById(R.id.newaddhintadlabel);
            videoImageView.setVisibility(View.INVISIBLE);
            adLabelView.setVisibility(View.INVISIBLE);
            findViewById(R.id.newaddhintlabelendpadding).setVisibility(View.GONE);
        }


        ImageView skipHintIconImage = (ImageView) findViewById(R.id.newskiphintbuttonimage);
        newSkipHintOfferLabel = (TextView) findViewById(R.id.newskiphintofferlabel);
        newSkipHintCountLabel = (TextView) findViewById(R.id.newskiphintcountlabel);
        skipHintLabel = (TextView) findViewById(R.id.newskiphintlabel);
        skipHintLabel.setTypeface(App.boldTF);
        skipHintCoinLabel = (TextView) findViewById(R.id.newskiphintcoinlabel);
        skipHintCoinLabel.setTypeface(App.boldTF);
        skipHintCoinHolder = (RelativeLayout) findViewById(R.id.newskiphintcoinholder);
        // The coin price of a skip is shown only in skip mode 2, which is the mode that charges
        // coins.
        if (App.skipButtonMode == 2) {
            skipHintCoinHolder.setVisibility(View.VISIBLE);
        }

        skipHintButton = (Button) findViewById(R.id.newskiphintbutton);
        skipHintButton.setTypeface(App.boldTF);


        // Only English and Arabic keep the text label on the skip button. Other languages show the
        // icon instead.
        if (!(appLanguage.equals("en")) && !(appLanguage.equals("ar"))) {
            skipHintLabel.setText("");
            skipHintIconImage.setVisibility(View.VISIBLE);
        }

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
                        // The price placeholder is filled only when a skip price is known. Without
                        // a price, the billing error text is shown instead.
                        if (priceSkipWord != null) {
                            messageText = messageText.replace("%SKIPPRICE%", priceSkipWord);
                        } else {
                            messageText = getString(R.string.iaberrordescription);
                        }

                        // During the early tutorial, or when the player holds pack tokens, the
                        // message switches to the token wording and replaces any price text set
                        // above.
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
                                        // Past tutorial step 1, a pack token is used first, and a
                                        // paid skip needs both billing ready (state 0) and a known
                                        // price. Otherwise the error dialog is shown.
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
                                                                // Only the error dialog's No and the main dialog's
                                                                // No set processChoiceTap back to true. The skip and
                                                                // buy paths leave it as it is.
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
                        // Mode 2 uses a pack token if one is held and charges coins only when none
                        // are left.
                        if (player.getPackTokens() > 0) {
                            skipWord(true);
                        } else {
                            int currentCoins = player.getCoins();
                            // If the player has fewer coins than skipCoins, the tap has no further
                            // effect, and processChoiceTap is not set back to true here.
                            if (currentCoins >= skipCoins) {
                                // Deduct skip coins
                                skipWord(false);
                                // Coins are spent only after skipWord(false) has run, and the
                                // record is written through spendPlayerCoins and updatePlayer, so
                                // the stored balance and the labels change together. For example,
                                // 120 coins with skipCoins at 50 leaves 70, shown in both coin
                                // labels.
                                db.spendPlayerCoins(player.getId(), skipCoins, packID);
                                int newCoins = currentCoins - skipCoins;
                                player.setCoins(newCoins);
                                db.updatePlayer(player);
                                newCoins = player.getCoins();
                                coinText.setText(String.valueOf(newCoins));
                                coinTextv2.setText(String.valueOf(newCoins));

                                // Game Analytics - Item Purchase
                                Bundle params = new Bundle();
                                params.putString("item", "skiphint");
                                params.putInt("coins", skipCoins);
                                params.putInt("PackID", packID);
                                params.putInt("WordID", playerPack.getLastWordId());
                                params.putInt("Level", playerLevel);
                                params.putInt("SubLevel", playerSubLevel);
                                PlatformHelper.getInstance().sendEvents("CoinsSpent", params);
                            }
                        }
                    }
                }
            }
        });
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
                        // An empty code is ignored, and any other text is passed to
                        // processPromoCode as typed.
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

                // Returning false means the skip button's click handler can also run after the
                // promotion dialog opens.
                return false;
            }
        });

        ((TextView) findViewById(R.id.packtitle)).setTypeface(App.boldTF);
        ((TextView) findViewById(R.id.packlevel)).setTypeface(App.boldTF);
        rewardProgressHolder = (LinearLayout) findViewById(R.id.rewardprogressholderlayout);
        topicDivider = findViewById(R.id.toppicdivider);
        topicDividerA = findViewById(R.id.toppicdividera);
        topicDividerB = findViewById(R.id.toppicdividerb);
        rewardProgress0ImageView = (ImageView) findViewById(R.id.rewardprogress0imageview);
        rewardProgress01View = findViewById(R.id.rewardprogress01view);
        rewardProgress1ImageView = (ImageView) findViewById(R.id.rewardprogress1imageview);
        rewardProgress12View = findViewById(R.id.rewardprogress12view);
        rewardProgress2ImageView = (ImageView) findViewById(R.id.rewardprogress2imageview);
        rewardProgress23View = findViewById(R.id.rewardprogress23view);
        rewardProgress3ImageView = (ImageView) findViewById(R.id.rewardprogress3imageview);
        rewardProgress34View = findViewById(R.id.rewardprogress34view);
        rewardProgress4ImageView = (ImageView) findViewById(R.id.rewardprogress4imageview);
        rewardProgress45View = findViewById(R.id.rewardprogress45view);

        //If tutorial incomplete hide hints, back button and banner ad
        if (tutorialStep < 5) {
            ((RelativeLayout) findViewById(R.id.hintsholder)).setVisibility(View.GONE);
            // The hints bar, back button and banner area are hidden until tutorial step 5. The
            // hidden back button stays INVISIBLE so it still takes up layout space.
            backButton.setVisibility(View.GONE);
            backButtonHidden.setVisibility(View.INVISIBLE);
            bannerAdLayout.setVisibility(View.GONE);
            bannerAdSpacerLayout.setVisibility(View.GONE);
        }

        // When progress rewards are off, or the tutorial is before step 5, the split dividers are
        // replaced by a single divider.
        if ((tutorialStep < 5) || !App.progressRewardEnabled) {
            rewardProgressHolder.setVisibility(View.GONE);
            topicDividerA.setVisibility(View.GONE);
            topicDividerB.setVisibility(View.GONE);
            topicDivider.setVisibility(View.VISIBLE);
        }

        unMutePrompt = (TextView) findViewById(R.id.text_volume);
        unMutePrompt.setTypeface(App.boldTF);


        adPlayingNotice = (TextView) findViewById(R.id.ad_playing_notice);
        adPlayingNotice.setTypeface(App.boldTF);

        adTimerHolder = (RelativeLayout) findViewById(R.id.ad_timer_holder);
        adTimerBarHolder = (RelativeLayout) findViewById(R.id.ad_timer_bar_holder);
        adLeaderboardBannerHolder = (RelativeLayout) findViewById(R.id.ad_leaderboard_banner_holder);

        x2TimerBar = (ProgressBar) findViewById(R.id.x2timerbar);

        adSkip = (TextView) findViewById(R.id.ad_skip);
        adSkip.setTypeface(App.boldTF);

        adLeaderboard = (ShapeableImageView) findViewById(R.id.ad_leaderboard);
        adRectangle = (ShapeableImageView) findViewById(R.id.ad_rectangle);

        adPlayingCaption = (me.grantland.widget.AutofitTextView) findViewById(R.id.ad_playing_caption);
        adPlayingCaption.setTypeface(App.boldTF);

        //// EvtaVio & offer related fields

        adOfferIcon = (ImageView) findViewById(R.id.audioadoffericon);
        evtavioOverlayLayout = (ConstraintLayout) findViewById(R.id.audiomoboverlaylayout); // The overlay layout, not the audio ad image view
        audioAdHolder = (RelativeLayout) findViewById(R.id.audioadholder);

        Button audioAdUIButton = (Button) findViewById(R.id.audioadofferbutton);
        audioAdUIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "audioAdUIButton | onClick | Ad Type: " + App.audioAdType);

                // Audio ad type 0 starts the x2 offer, and type 2 collects a hint reward. Other
                // types do nothing on tap.
                if (App.audioAdType == 0) {
                    // The ad type is set to 1 before handleX2Click runs, so the handler already
                    // sees the changed type and a repeat tap no longer matches type 0.
                    App.audioAdType = 1;
                    handleX2Click();
                } else if (App.audioAdType == 2) {
                    // Only collect once while the offer is collectible
                    if (App.audioAdPlayingState == 2) {

                        // The state moves from 2 to 3 before the collect handler runs, so a second
                        // tap while the handler is working fails the state check and cannot
                        // collect the same offer twice.
                        App.audioAdPlayingState = 3;

                        handleAudioAdHintCollectClick();
                    }
                }

            }
        });

        // Now that all views have been set up, show the x2 offer
        showX2Offer();
    }
}
