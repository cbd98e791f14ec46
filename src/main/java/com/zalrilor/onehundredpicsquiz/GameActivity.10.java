package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.imageview.ShapeableImageView;
import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity {

    final Activity mActivity = this;

    SharedPreferences appPreferences;

    Player player;

    DatabaseHandler db;

    TextView unMutePrompt,adPlayingNotice, adSkip;
    me.grantland.widget.AutofitTextView adPlayingCaption;
    ImageView adOfferIcon;
    ShapeableImageView adRectangle;

    RelativeLayout coinButtonBadgeLayoutv2;

    static String TAG = "GameActivity";

    CountDownTimer x2CloseTimer;

    // X2 Offer
    ProgressBar x2TimerBar;

    //----------------------------------------------------------------------------------------------
    // Private Helper - X2 Offer
    //----------------------------------------------------------------------------------------------
    private void showX2Offer() {
        // The placeholder must match the string resource exactly, spelling included, or the
        // multiplier is never inserted.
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
        Log.d(TAG, "updateX2Offer | X2OfferState: " + App.x2OfferState + " | AudioAdType: " + App.audioAdType);

        // Only an active offer (state 2) shows the caption and starts the timer. Any other state
        // leaves the display as it is.
        if(App.x2OfferState == 2) {
            final String x2OfferString = this.getString(R.string.audioad_xactive)
                    .replace("%MULTIPIER%", String.valueOf(App.x2OfferMultiplier));
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    adPlayingCaption.setText(x2OfferString);
                    adPlayingCaption.setVisibility(View.VISIBLE);
                    adOfferIcon.setImageResource(R.drawable.tinypilecoins);

                    // The bar max must be in seconds, the same unit isX2OfferActive returns.
                    // Otherwise the progress would not line up with the bar.
                    x2TimerBar.setMax(App.x2OfferSeconds);
                    x2TimerBar.setVisibility(View.VISIBLE);

                    // The first tick is delayed one second, after which updateX2Timer keeps itself
                    // going.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {

                            updateX2Timer();

                        }
                    }, 1000);

                }
            });

        }
    }

    private int isX2OfferActive() {

        long x2OfferExpiryTime = appPreferences.getLong("x2offerexpirytimestamp", 0);
        long now = System.currentTimeMillis() / 1000L;
        int secondsRemaining = 0;

        // The expiry is stored in whole seconds, so now is cut to seconds to match. A missing key
        // reads as 0 and an expiry not after now gives 0. For example, expiry 1060 and now 1000
        // give 60.
        if(now < x2OfferExpiryTime) secondsRemaining = (int)(x2OfferExpiryTime -now);

        Log.d(TAG, "isX2OfferActive | Seconds Remaining: " + secondsRemaining);

        // Zero counts as expired. An offer still marked active (state 2) is reset along with the
        // ad type and reward type, so later checks no longer treat it as running.
        if(secondsRemaining == 0 ) {
            if (App.x2OfferState == 2) {

                App.audioAdType = 0;
                App.audioAdRewardType = 0;

                App.x2OfferState = 0;

            }
        }

        return secondsRemaining;

    }

    private void updateX2Timer() {
        Log.d(TAG, "updateX2Timer");

        int secondsRemaining = isX2OfferActive();
        // Progress counts down from the remaining seconds against the max set in updateX2Offer.
        // For example, max 300 with 120 left shows 40 percent.
        x2TimerBar.setProgress(secondsRemaining);

        // The tick reschedules itself once a second only while time remains. At zero the loop
        // stops and the bar and layout are hidden.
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
        // Setting the playing state to 0 before updateAudioAdPlaying runs makes the display show
        // the loading caption.
        App.audioAdPlayingState = 0;
        App.audioAdRewardType = reward;

        // Stop any running timers
        if(x2CloseTimer != null) {
            // The timer is cleared as well as cancelled so the null check sees no running timer
            // next time.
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

    private void handleAudioAdHintCollectClick() {
        Log.d(TAG, "handleAudioAdHintCollectClick");

        // Play sound
        SoundPlayer.getInstance().playHintAppear();

        // increment hint/pack count
        if(App.audioAdRewardType == 0) {

            // Add a hint
            int addHints = player.getAddFirstHints();
            // The local player record is saved first. The backend then receives the new total, not
            // an increment.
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

        // This reset runs for every reward type, including values that grant nothing.
        App.audioAdRewardType = 0;
        App.audioAdType = 0;
        hideX2Layout();

        // Check ad availability
        PlatformHelper.getInstance().evtaVio_getAdAvailabilty();

    }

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
                // The soundplay drawable must be an AnimationDrawable, or this cast throws.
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

                    // A reward type other than 0 or 1 keeps whatever icon was already shown.
                    if(App.audioAdRewardType == 0) {
                        adOfferIcon.setImageResource(R.drawable.icon_hint);
                    } else if(App.audioAdRewardType == 1) {
                        adOfferIcon.setImageResource(R.drawable.icon_packs);
                    }

                }});


            } else if(App.audioAdType == 3 || App.audioAdType == 4) {
                // Clear the caption and hide the layout

                mActivity.runOnUiThread(new Runnable() {public void run() {

                    // Ad types 3 and 4 get no prompt. The caption is cleared and the layout is
                    // hidden.
                    adPlayingCaption.setText("");
                    hideX2Layout();

                }});

            }
        }
    }

    private void updateShopButton() {
        // update the Shop button
        boolean hasUpdate = appPreferences.getBoolean("ShopUpdated", false);
        // INVISIBLE keeps the badge's space in the layout, so the button does not shift when the
        // badge is shown or hidden.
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
        App.getInstance().showUMPForm(mActivity, false, new App.ConsentListener() {
            @Override
            public void onConsentFinished(int status) {
                Log.d(TAG, "onConsentFinished | Status: " + status);

                // The event reports the inferred consent status, not the status passed to the
                // callback.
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
