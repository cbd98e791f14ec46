package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.crashlytics.android.Crashlytics;
import java.util.ArrayList;

public class GameActivity extends Activity {
    static String TAG = "GameActivity";

    final Context context = this;


    DatabaseHandler db;
    SoundPlayer sp;

    Player player;

    CountDownTimer inactivityCounter;

    String quizWord, wordLangID;
    int quizWordLength;
    int packID, playerLevel, playerSubLevel;

    RelativeLayout activityLayout;
    ImageView blanksImageView;
    ImageView newCoinAddHintImageView;

    int choiceLettersCount;
    int quizEnteredLettersCount;

    int tutorialStep;
    PlayerPack playerPack;
    Boolean gameContinued;
    Boolean levelComplete;
    boolean processChoiceTap;

    Dialog hintDialog;

    ArrayList<Button> rackButtonList;
    ArrayList<Button> blanksButtonList;
    ArrayList<TextView> blanksTVList;

    private void animateWordMerge() {
        Log.d(TAG, "animateWordMerge");

        ArrayList<TextView> blanksAnimatedTVList = new ArrayList<TextView>();

        //Layout containing blank letters
        RelativeLayout blankLayout = (RelativeLayout) findViewById(R.id.blanks);
        RelativeLayout overlayLayout = (RelativeLayout) findViewById(R.id.overlaylayout);
        Log.d(TAG, "animateWordMerge | Overlay Layout | XPos: " + overlayLayout.getX());

        //Get absolute Y-position of blanks layout to position element above it in activityLayout
        int[] locationActivity = new int[2];
        activityLayout.getLocationOnScreen(locationActivity);
        int[] locationBlanks = new int[2];
        blankLayout.getLocationOnScreen(locationBlanks);
        // Y of the blanks relative to activityLayout, so the overlay views line up with the blanks
        // on screen.
        int posY = (locationBlanks[1] - locationActivity[1]);
        Log.d(TAG, "animateWordMerge | Blank Y Pos: " + posY);

        // Red background is 66% of the blanks width and centred horizontally. A 600px width gives
        // 396px at X = 102.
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
        // Only "ar" words are reshaped. For every other language the letters are taken from the
        // blank TextViews as shown.
        if (wordLangID != null && wordLangID.equals("ar")) {
            ArabicReshaper ar = new ArabicReshaper(quizWord);
            quizWordReshaped = ar.getReshapedWord();
        } else {
            quizWordReshaped = quizWord;
        }
        Log.d(TAG, "animateWordMerge | Quizword: " + quizWord + " | Final Quizword: " + quizWordReshaped);

        int centreLineX = blankLayout.getWidth() / 2;
        int blankCentreIndex = quizWordLength / 2;
        // Splits the word so the right-hand loop starts at the centre index. Odd length 5 gives
        // ceil(2.5)-1 = 2, so indices 2..4 go right. Even length 6 gives 3, so indices 3..5 go
        // right.
        if ((quizWordLength & 1) != 0) blankCentreIndex = (int) Math.ceil((double) quizWordLength / 2) - 1;
        Log.d(TAG, "animateWordMerge | Right | Centre Line: " + centreLineX + " | Centre Index: " + blankCentreIndex);
        for (int i = blankCentreIndex; i < quizWordLength; i++) {
            //Use reverse index for Arabic words which is right to left definition
            int letterIndex;
            // Arabic reads right to left, so slot i on screen holds letter quizWordLength - i - 1
            // of the word.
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

            // measure(0,0) asks for an unspecified size, which gives the text's natural width. The
            // view has not been laid out yet, so getWidth() would still be 0 here.
            letterTV.measure(0, 0); //must call measure!
            int letterWidth = letterTV.getMeasuredWidth();

            // Centres the letter inside its blank slot. A 60px slot and a 40px letter shift it
            // 10px right of the slot's X.
            posX = (int) (letterTV.getX() + (blankTV.getWidth() - letterWidth) / 2);
            Log.d(TAG, "animateWordMerge | Letter Width: " + letterWidth + " | New X: " + posX);

            letterTV.setX(posX);

            // Right-half letters are laid side by side starting at the centre line. Each one moves
            // so its left edge lands where the previous letter ended.
            Animation animLeft = new TranslateAnimation(0, centreLineX - letterTV.getX(), 0, 0);

            animLeft.setFillAfter(true);
            animLeft.setDuration(1000);
            letterTV.startAnimation(animLeft);

            // Advances the right-hand packing edge by this letter's width, e.g. centre 300 and
            // widths 40,30 put the letters at 300 and 340.
            centreLineX += letterWidth;
        }
        // Final copy so the fade-in listener below can reach the layout.
        final RelativeLayout finalBlanksAnimationLayout = blanksBackgroundAnimationLayout;


        centreLineX = blankLayout.getWidth() / 2;
        // Left-hand loop covers the indices below the right-hand start. Even length 6 gives 2, so
        // indices 2..0 go left. Odd length 5 gives floor(2.5)-1 = 1, so indices 1..0 go left. No
        // letter is animated twice.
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

            // Left-half letters pack leftwards, so the edge moves before the translation. This
            // letter's right edge then meets the previous one, e.g. centre 300 and width 40 puts
            // it at 260.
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
                // Any animated letter whose text equals the unshaped character at position i is
                // replaced by the reshaped character at i. This relies on the reshaped word having
                // the same length as quizWord, or substring throws.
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
        // 400 ms equals the blanks fade-out's 200 ms offset plus its 200 ms duration, so the red
        // background appears only once the blanks image is gone.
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
        Log.d(TAG, "checkPartialWord | End Index: " + partialLength);

        int j = 0;

        // partialLength must not exceed quizWord's length.
        String partialQuizWord = quizWord.substring(0, partialLength);

        char[] partialEnteredWordArray = new char[partialLength];
        for (j = 0; j < partialLength; j++) {
            TextView letterTV = blanksTVList.get(j);
            // Every blank up to partialLength must hold at least one character here, or charAt(0)
            // throws.
            char choiceLetter = letterTV.getText().charAt(0);
            partialEnteredWordArray[j] = choiceLetter;
        }
        String partialEnteredWord = new String(partialEnteredWordArray);
        Log.d(TAG, "checkPartialWord | Partial Quiz Word: " + partialQuizWord + " | Partial Entered Word: " + partialEnteredWord);

        // Hints are revealed only when the whole prefix typed so far matches the quiz word
        // exactly.
        if (partialQuizWord.equals(partialEnteredWord)) {
            Log.d(TAG, "checkPartialWord | Correct Partial");
            sp.playHintAppear();

            //get current hint letters
            String hintLetters = playerPack.getLastWordLetters();
            Log.d(TAG, "checkPartialWord | Hint Letters: " + hintLetters);

            // lastWordLetters has one character per blank, with '_' meaning not yet revealed. It
            // must be at least partialLength long.
            char[] hintLettersArray = playerPack.getLastWordLetters().toCharArray();

            for (int i = 0; i < partialLength; i++) {
                TextView blankLetterTV = blanksTVList.get(i);
                Button blankLetterButton = blanksButtonList.get(i);
                char letter = blankLetterTV.getText().length() > 0 ? blankLetterTV.getText().charAt(0) : '_';
                // Spaces, '&', '-' and apostrophes are never stored as hints, and letters already
                // revealed are left as they are.
                if (letter != ' ' && letter != '&' && letter != '-' && letter != '\'' && hintLettersArray[i] == '_') {
                    blankLetterTV.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
                    blankLetterTV.setTextColor(Color.WHITE);
                    hintLettersArray[i] = letter;
                }
            }

            hintLetters = new String(hintLettersArray);
            Log.d(TAG, "checkPartialWord | Next Hint Letters: " + hintLetters);

            // Revealed letters are persisted immediately, so they survive leaving the screen.
            playerPack.setLastWordLetters(hintLetters);
            db.updatePlayerPack(playerPack);

            if (App.gameNotificationsEnabled) {
                addHintNotifications();
            }
        }
    }

    /************************************************
     * Hint Prompt Popup Dialog
     ************************************************/

    private void showHintPrompt() {

        // Stops the inactivity countdown so no second prompt opens while this one is showing.
        if (inactivityCounter != null) inactivityCounter.cancel();

        int playerCoins = player.getCoins();

        // custom dialogue popup
        final Dialog dialog = new Dialog(GameActivity.this);
        // Kept in a field so the button listeners below can dismiss this dialog.
        hintDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hint_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Buttons popup menu
        Button getLetterButton = (Button) dialog.findViewById(R.id.correctletterbutton);
        String tempString = getString(R.string.addhintpopupbutton);
        // "@COINS" in the string resource is replaced with the current hint price.
        tempString = tempString.replace("@COINS", String.valueOf(App.addHintCoins));
        getLetterButton.setText(tempString);

        //Hide add a letter hint if coins are insufficient
        if (playerCoins < App.addHintCoins) {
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

        Button askFriendsButton = (Button) dialog.findViewById(R.id.askfriendsbutton);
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

        Button getCoinsButton = (Button) dialog.findViewById(R.id.getcoinsbutton);
        getCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.playTap();
                Intent intent = new Intent(GameActivity.this, PurchasePopupV2.class);
                // The purchase result comes back through onActivityResult with request code 60000.
                startActivityForResult(intent, 60000);

                hintDialog.dismiss();
                resetInactivityTimer();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp.playTap();

                hintDialog.dismiss();
                resetInactivityTimer();
            }
        });
    }

    private void resetInactivityTimer() {
        if (inactivityCounter != null) inactivityCounter.cancel();

        // An interval of 0 or less disables the hint prompt entirely. Otherwise it is given in
        // seconds, e.g. 30 gives a 30000 ms countdown.
        if (App.hintPromptInterval > 0) {
            inactivityCounter = new CountDownTimer((App.hintPromptInterval) * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // No prompt is shown while the activity is finishing or the tutorial is still
                    // at step 5 or below.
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
        Crashlytics.log(Log.INFO, TAG, "continueGame | Start continueGame() | Tutorial Step: " + tutorialStep + " | Pack Sublevel: " + playerPack.SubLevel + " | Level Complete: " + levelComplete);

        // In effect this is true only when tutorialStep is 5 or less and the pack sublevel is 3 or
        // more.
        if (tutorialStep <= 5 && (tutorialStep >= 6 || playerPack.SubLevel >= 3)) {
            Intent finishIntent = new Intent(GameActivity.this, StoreActivity.class);
            finishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(finishIntent);

        } else if (levelComplete) {
            Crashlytics.log(Log.INFO, TAG, "continueGame | Go to Board Screen");

            if (com.zalrilor.onehundredpicsquiz.App.progressRewardEnabled) {
                //Show Reward Popup
                Intent intent = new Intent(this, com.zalrilor.onehundredpicsquiz.DailyRewardPopup.class);
                intent.putExtra("PROGRESSREWARD", true);
                intent.putExtra("PACKID", packID);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The reward popup's result comes back through onActivityResult with request code
                // 60001.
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
            quizEnteredLettersCount = 0;
            gameContinued = true;

            //Check if there is another remaining word for this level in this pack
            int muteCount = countRemainingWordsInLevel(packID, playerLevel);
            // A positive count means this level still has words, so the next one is set up in
            // place rather than returning to the board.
            if (muteCount > 0) {

                if (tutorialStep > 3) {
                    RelativeLayout hintLayout = (RelativeLayout) findViewById(R.id.hintsholder);
                    hintLayout.setVisibility(View.VISIBLE);
                }

                //Show Ads
                switch (playerSubLevel) {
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

                // Rack taps are accepted again only after the new word is set up.
                processChoiceTap = true;

                newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
            } else {
                // Level finished: move to the next level at sublevel 0 and save before opening the
                // board, so the board reads the new progress.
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
        Crashlytics.log(Log.INFO, TAG, "resetLetters | PackID: " + packID + " | PlayerPack: " + playerPack + " | Player: " + player);

        // lastWordLetters must hold one character per blank, with '_' for a blank that has no
        // revealed hint.
        String choiceOrderStr = playerPack.getLastWordLetters();

        quizEnteredLettersCount = 0;

        //Fill blank letters
        ViewGroup blanksLayout = (ViewGroup) findViewById(R.id.blanks);

        char[] specialLetterOrderArray = playerPack.getLastWordLetters().toCharArray();

        for (int i = 0; i < quizWordLength; i++) {
            TextView blankLetterTV = blanksTVList.get(i);
            Button blankLetterButton = blanksButtonList.get(i);
            char letter = blankLetterTV.getText().length() > 0 ? blankLetterTV.getText().charAt(0) : '_';
            // Separators and revealed hints count as already entered, so the player only fills the
            // remaining blanks.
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

        ViewGroup rackLayout = (ViewGroup) findViewById(R.id.rack);

        // lastWordAllChoices holds one character per rack button. '_' marks a button that stays
        // hidden.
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
            // do-while runs at least once, so letterOrderArray must be non-empty or index 0
            // throws. Each revealed letter hides exactly one rack button with the same character
            // and is then blanked to '_' so it cannot hide a second one. Example: revealed "A__"
            // with rack "BAA" hides the first A button and keeps the second.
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
                rackLetterButton.clearAnimation();
                rackLetterButton.setVisibility(View.INVISIBLE);
                rackLetterButton.setEnabled(false);
            }
        }
    }
}
