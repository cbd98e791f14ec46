package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Quiz screen: drives the tutorial finger prompts, sets the video hint button state, sets up the
 * banner ad and schedules two hint notifications for the current word.
 */
public class GameActivity extends Activity {

    final Context context = this;
    final Activity mActivity = this;

    static String TAG = "GameActivity";

    QuizPack quizPack;
    PlayerPack playerPack;

    String quizWord;

    int quizWordLength;
    int quizEnteredLettersCount;
    int specialCount;
    int choiceLettersCount;

    SharedPreferences appPreferences;

    private Boolean videoHintButtonActive;

    private BroadcastReceiver mConfigReceivedReceiver;
    private RelativeLayout bannerAdLayout;
    private View bannerAdSpacerLayout;

    boolean processChoiceTap;
    IronSourceBannerLayout isBanner;

    ImageView fingerImage;
    AnimationDrawable fingerAnimation;

    ArrayList<TextView> blanksTVList;
    ArrayList<Button> blanksButtonList;
    ArrayList<Button> rackButtonList;

    Button newVideoAddHintButton;
    ImageView newVideoAddHintImageView;


    // Tutorial vars
    int tutorialStep;
    int tutorialTileTapIndex;
    CountDownTimer tutorialCounter;

    // Tutorial Tap animation
    boolean continueTutorialAnimation;
    int tutorialTapXPos;
    int tutorialTapYPos;
    int tutorialTapType;


    private void setVideoButtonStatusEnabled() {
        Log.d(TAG,"setVideoButtonStatusEnabled");
        videoHintButtonActive=true;
        processChoiceTap=true;

        newVideoAddHintButton.setAlpha(1.0f);
        newVideoAddHintImageView.setAlpha(1.0f);
    }

    private void setVideoButtonStatusDisabled() {
        Log.d(TAG,"setVideoButtonStatusDisabled");
        videoHintButtonActive=false;

        // Disable the "Add hint" button
        newVideoAddHintButton.setAlpha(0.7f);
        newVideoAddHintImageView.setAlpha(0.7f);
    }


    private void setVideoButtonStatus() {

        // Check the number of hints
        SharedPreferences appPreferences = this.appPreferences;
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
        for(int check : array){
            if(check == target) return true;
        }
        return false;
    }


    private void lockEntryLetters() {
        // Lock the entry letters to prevent more input
        for (int i = 0; i < choiceLettersCount; i++) {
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
     * Finds the tile whose view id equals tutorialTileTapIndex inside the picture layout, so such
     * a view must exist there. One cycle is 1000 ms fade in, then a 1500 ms hold, then a 1000 ms
     * fade out, then a 5 s timer before the next tile.
     */
    private void animateTapTile() {
        Log.d(TAG, "animateTapTile");

        RelativeLayout pictureRL = (RelativeLayout) findViewById(R.id.picture);
        Button tapTile = (Button) pictureRL.findViewById(tutorialTileTapIndex);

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
        // Each setBackgroundResource call gives a new AnimationDrawable. This local copy shadows
        // the field, so the field keeps its previous drawable.
        final AnimationDrawable fingerAnimation = (AnimationDrawable) fingerImage.getBackground();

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

                            // Tile ids run 0 to 3, so the prompt cycles 0, 1, 2, 3, 0 for as long
                            // as continueTutorialAnimation stays true.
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

    private void clearTapTile() {
        // Reset the finger background and restart its animation
        fingerImage.setBackgroundResource(R.drawable.finger);
        (fingerAnimation = (AnimationDrawable) fingerImage.getBackground()).start();
    }

    /**
     * Cancels any pending prompt first, so an earlier countdown cannot fire and move the finger to
     * an old position. Then it unlocks only the rack letter the player needs next.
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
        // Centre of the button in screen pixels. A 100 px button at x=40 gives 90. It is stored so
        // the prompt can be drawn after the timer fires.
        tutorialTapXPos = buttonOffset[0] + (int) (nextCorrectLetter.getWidth() / 2.0f);
        tutorialTapYPos = buttonOffset[1] + (int) (nextCorrectLetter.getHeight() / 2.0f);

        // Tap letter type
        tutorialTapType = 1;

        startTutorialTimer();
    }


    /**
     * Places the finger so the point 40% across and 34% down its image falls on the stored tap
     * point. A 100x150 finger is shifted by 40 and 51 px.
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
                // Unlike the tile loop there is no stop flag here: every cycle reschedules the
                // timer, so the prompt repeats every 3 s of animation plus 5 s of wait.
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
     * Compares the letters entered so far with the start of the word. If they differ, only the
     * last filled blank is enabled so it can be removed and the rack is locked. If they match, the
     * rack is unlocked and the finger points to the first rack letter equal to the next letter of
     * the word.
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
        // Stops at the first empty blank, so letterCount ends as that blank's index, which is the
        // number of letters filled in front of it. Blanks "C", "A", "" give letterCount 2.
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

        // Unfilled slots of the char array hold '\0'; the substring cuts them off before the
        // comparison.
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
            // The loop runs to the end, but the flag means only the first matching rack button
            // gets a prompt and a timer. Duplicate letters further along are ignored.
            while (unlockedLetterIndex<choiceLettersCount) {
                if (!letterUnlocked) {
                    Button rackButton = rackButtonList.get(unlockedLetterIndex);
                    String optionLetter = rackButton.getText().toString();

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
     * Waits 5 s, then runs the prompt chosen by tutorialTapType: 0 means a picture tile, anything
     * else means the stored tap point. Ticks are ignored. The field is overwritten, so only the
     * latest timer can be cancelled through it.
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
     * Banners need all three conditions: "showads" true (default true), tutorial step above 5, and
     * the current time in seconds past "noadsexpiryts". That key defaults to 0, so a missing value
     * means ads are allowed.
     */
    private void setupBannerAd() {

        Log.d(TAG,"setupBannerAd");

        // Try-Catch wrapper to ensure that if any ads are triggered the game continues as normal
        try {
            // Check if the user has disabled ads and determine available ad network to display

            Boolean showAds = appPreferences.getBoolean("showads", true);

            // Divided by 1000 because the stored expiry is compared in seconds, not milliseconds.
            long currentTimeStamp = System.currentTimeMillis()/1000;
            long noAdsExpiryTS = appPreferences.getLong("noadsexpiryts",0);

            Log.d(TAG, "setupBannerAd | ShowAds: " + showAds + " | Tutorial Step: " + tutorialStep + " | NoAdsExpiry: " + noAdsExpiryTS + " [Current: " + currentTimeStamp + "]");

            if ((showAds) && (tutorialStep>5) && (currentTimeStamp > noAdsExpiryTS)) {
                Log.d(TAG,"setupBannerAd | Banners Enabled");

                Log.d(TAG, "setupBannerAd | Banners Enabled | Config Received: " + App.configReceived + " | Consent Received: " + App.getInstance().getUMPConsentStatus() );


                // Only setup ads if config received
                if (App.configReceived) {
                    // Only system 3 creates and loads a banner here. Systems 1 and 2 just log, 4
                    // only centres the layout, and any other value does nothing.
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
                                        // Revenue is reported on every banner load, including
                                        // refreshes.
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
     * Builds two hints for the current word, about 20% and about 50% of letters revealed. It
     * schedules them as notifications one and two days from now, each opening the app from the
     * splash screen.
     */
    private void addHintNotifications() {
        Log.d(TAG,"addHintNotifications");
        // uses the pre-generated quiz word, determines hint letters, hint value and fires relevant notifications into the future to
        // engage an un-played player

        // Get the lengtth of the quiz word (excluding any spaces at the end)
        String quizWordFull = quizWord.trim();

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
        // Letters are revealed from the start of the word. Apostrophe, ampersand, hyphen and space
        // are always shown and do not use up the count. Each hidden letter becomes "_ ". "PICTURE"
        // gives "PI_ _ _ _ _ " here and "PICT_ _ _ " in the second hint.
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

        try {
            Integer.parseInt(appNotificationTime[0]);
            Integer.parseInt(appNotificationTime[1]);
        } catch (Exception ex) {
            // Do nothing
        }

        // Get current time as a calendar object
        Calendar currentTime = Calendar.getInstance();
        Log.d(TAG,"addHintNotifications | Current Time Millis: " + currentTime.getTimeInMillis());

        // ****** Establish dates for both hints

        // Establish correct date for first notification
        currentTime.add(Calendar.DATE, 1); //for tom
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
        // NEW_TASK with CLEAR_TASK makes a tap start a fresh task at the splash screen instead of
        // stacking on an old one. Both notifications share this content intent.
        notificationTapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent notificationTapPendingIntent = PendingIntent.getActivity(context, 0, notificationTapIntent, PendingIntent.FLAG_IMMUTABLE);

        // get the icon, title and text from quizpack
        String packTitle = quizPack.getTitle().toUpperCase();

        ImageView packImageView = (ImageView) findViewById(R.id.packimage);
        // The pack image must be a BitmapDrawable, otherwise this cast throws before anything is
        // scheduled.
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
        // The notification ids (0 and 1) and the broadcast request codes (0 and 1) differ, so the
        // two alarms stay separate. FLAG_CANCEL_CURRENT makes a repeat call replace the earlier
        // pair instead of adding more.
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


        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() is inexact on current Android versions, so the system may deliver these later than
        // the requested time. RTC_WAKEUP lets the alarm wake the device.
        alarmMgr.set(AlarmManager.RTC_WAKEUP,timeNotification1,pendingIntent1); // timeInMillis
        alarmMgr.set(AlarmManager.RTC_WAKEUP,timeNotification2,pendingIntent2); // timeInMillis

    }


}
