package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.felipecsl.gifimageview.library.GifImageView;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Quiz screen for one pack. It restores or picks the current word, shows the picture under four
 * reveal tiles, and builds a row of answer blanks and a two-row rack of letter tiles. Progress is
 * saved to playerPack after each step so that a resumed quiz rebuilds the same state.
 */
public class GameActivity extends Activity {

    static String TAG = "GameActivity";

    int packID = 0;
    int playerLevel = 0;
    /**
     * Counts words answered inside the current level. It is also bumped while skipping "+" words
     * during setup.
     */
    int playerSubLevel = 0;
    /**
     * Derived in setupGame as (playerLevel - 1) * 5 + playerSubLevel.
     */
    int playerPackScore = 0;
    String appLangID;
    String appLanguage;
    String appCountry;
    DatabaseHandler db;
    PlayerPack playerPack;
    QuizPack quizPack;
    SoundPlayer sp;

    final Context context = this;
    /**
     * AES key used to decrypt pack and quiz images read from the external files dir.
     */
    Key key = null;
    String quizWord;
    String wordLangID;
    RelativeLayout rackLayout;
    int rackLayoutHeight;
    int blanksLayoutHeight;
    ArrayList<TextView> blanksTVList;
    ArrayList<Button> blanksButtonList;
    ArrayList<Button> rackButtonList;
    /**
     * One flag per reveal tile. Each flag mirrors an 'X' in the saved reveal string and makes
     * later taps on that tile do nothing.
     */
    boolean reveal1Pressed;
    boolean reveal2Pressed;
    boolean reveal3Pressed;
    boolean reveal4Pressed;
    /**
     * Gate for rack taps. It is cleared when a tile is tapped and set again only after that letter
     * has landed and been checked.
     */
    boolean processChoiceTap;
    int specialCount;
    /**
     * Counts filled blanks. Special characters and locked letters count as filled from the start.
     */
    int quizEnteredLettersCount;
    /**
     * Always the full word length, specials included, so the word is complete when the entered
     * count reaches it.
     */
    int quizLettersToEnterCount;
    int choiceLettersCount;
    int quizWordLength;

    int tutorialStep;
    SharedPreferences appPreferences;
    /**
     * One plus one for each reveal tile still covering the picture, minus one for each reveal
     * tapped.
     */
    int coinsToWin;
    Boolean gameContinued;
    boolean displayAdActive;

    CountDownTimer tutorialCounter;
    boolean continueTutorialAnimation;

    /**
     * Pack ids whose new words start with the first letter already filled in, tested by
     * checkIntArray.
     */
    int[] azPackArray;


    /****************************************************/
    // QUIZ PROCESSING AND ANIMATION
    /****************************************************/

    private void setupGame() {

        // Basic setup
        //-----------------------------------------------

        RelativeLayout picSubholderLayout = (RelativeLayout) findViewById(R.id.picturesubholder);
        // Order matters in this setup: pick or restore the word, load images, build reveals,
        // animate the picture, then build blanks and rack. Layout widths are read from views that
        // must already be measured.
        final RelativeLayout picLayout = (RelativeLayout) findViewById(R.id.picture);
        final RelativeLayout blanksLayout = (RelativeLayout) findViewById(R.id.blanks);
        final RelativeLayout picPlaceLayout = (RelativeLayout) findViewById(R.id.picplace);
        rackLayout = (RelativeLayout) findViewById(R.id.rack);
        rackLayout.setVisibility(View.VISIBLE);
        RelativeLayout overlayLayout = (RelativeLayout) findViewById(R.id.overlaylayout);

        overlayLayout.removeAllViews();

        blanksLayout.removeAllViews();
        rackLayout.removeAllViews();

        int lastWordID = playerPack.getLastWordId();
        Crashlytics.log(Log.INFO, TAG, "setupGame | Last Word ID: " + lastWordID);

        // Example: level 3, sub-level 2 gives (2 * 5) + 2 = 12, shown to the player as "# 13".
        playerPackScore = ((playerLevel - 1) * 5) + playerSubLevel;

        quizPack = db.getQuizPack(packID, appLanguage, appCountry);
        Crashlytics.log(Log.DEBUG, TAG, "setupGame | PackID: " + packID + " | AppLang: " + appLanguage + " | AppCountry: " + appCountry + " | QuizPackID: " + quizPack.getId());

        TextView packTitle = (TextView) findViewById(R.id.packtitle);
        String thePackTitle = quizPack.getTitle().toUpperCase();
        packTitle.setText(!quizPack.getNavTitle().equals("") ? quizPack.getNavTitle() : thePackTitle);

        // Set the level and progress text
        TextView packLevel = (TextView) findViewById(R.id.packlevel);
        String theLevel = "# " + (playerPackScore + 1);
        packLevel.setText(String.valueOf(theLevel));

        updateProgress();

        // Retrive pack image
        //-----------------------------------------------

        File packImage;
        Boolean decryptPackImage;

        File sdCardPath = context.getExternalFilesDir(null);
        File packsDir = new File(sdCardPath, "packs");
        File quizPackDir = new File(packsDir, Integer.toString(packID));
        packImage = new File(quizPackDir, "pack@2x.png");

        // Only the copy under the external files dir is encrypted. When it is missing, the plain
        // copy in the private "packs" dir is used instead.
        if (!packImage.exists()) {
            decryptPackImage = false;

            File albumF = context.getDir("packs", Context.MODE_PRIVATE);

            quizPackDir = new File(albumF, Integer.toString(packID));
            packImage = new File(quizPackDir, "pack@2x.png");
        } else {
            decryptPackImage = true;
        }

        ImageView packImageView = (ImageView) findViewById(R.id.packimage);

        if (packImage.exists()) {

            Bitmap quizBMap;

            if (decryptPackImage) {
                try {
                    // The whole file is read in one buffer sized from the file length and
                    // decrypted at once. Any failure is only logged, and the image view keeps
                    // whatever it showed before.
                    Cipher dco = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    dco.init(Cipher.DECRYPT_MODE, key);

                    FileInputStream fis = new FileInputStream(packImage);
                    byte[] buffer = new byte[(int) packImage.length()];
                    fis.read(buffer);
                    byte[] buffer2 = dco.doFinal(buffer);

                    quizBMap = BitmapFactory.decodeByteArray(buffer2, 0, buffer2.length);

                    // decodeByteArray returns null for bytes it cannot decode. In that case the
                    // image is left unset.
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

        // A stored word id of 0 means no word is in progress, so a new one is picked. Otherwise
        // the saved word and its saved state are restored.
        if (lastWordID == 0) {
            Crashlytics.log(Log.INFO, TAG, "New Word");

            // Handle skipping of hidden quizzes
            do {
                Boolean tutIgnored = tutorialStep >= 6;
                theQuestion = db.getQuizPackQuestionForLevel(packID, playerLevel, tutIgnored);
                quizWord = theQuestion.getWord();

                // A non-empty word for the app language replaces the base word and sets
                // wordLangID. Null or empty keeps the base word, and wordLangID stays null.
                String strOfficial = db.getQuizPackQuestionWord(theQuestion.getWordId(), appLanguage, appLangID);

                if (strOfficial != null && !strOfficial.equals("")) {
                    quizWord = strOfficial;
                    wordLangID = appLanguage;
                }

                if (quizWord.equals("+")) {
                    db.setPackQuestionAnswered(theQuestion.getWordId());
                    playerPack.setSubLevel(++playerSubLevel);
                }
            } while (quizWord.equals("+"));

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
            Arrays.fill(entryLetters, '_');

            if (checkIntArray(azPackArray, packID)) {
                entryLetters[0] = quizWord.charAt(0);
            }

            // The fresh state is saved before any view is built, so leaving now resumes this same
            // word.
            playerPack.setLastWordLetters(new String(entryLetters));
            db.updatePlayerPack(playerPack);
        } else {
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

            Boolean validRack = true;
            for(int i = 0; i < quizChars.length; i++) {
                char theChar = quizChars[i];

                // Space, '&', '-' and apostrophe are shown as fixed characters in the blanks and
                // never need a rack tile.
                if (theChar != 0x20 && theChar != 0x26 && theChar != 0x2d && theChar != 0x27) {
                    Boolean charFound = false;

                    // Empty saved choices leave every letter unmatched, so the rack is marked
                    // invalid.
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

                // Clearing both choice strings makes the rack code below build and save a new
                // rack. Unlike a new word, no first letter is prefilled here.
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

        final GifImageView picImage = (GifImageView) findViewById(R.id.picimage);

        // Here the choice between decrypting and plain reading depends on whether the pack
        // directory exists, not the file. A missing file on the external path ends up in the catch
        // below.
        File quizPackDir2 = new File(packsDir, Integer.toString(packID));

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

                FileInputStream fis = new FileInputStream(quizFilename);
                byte[] buffer = new byte[(int) quizFilename.length()];
                fis.read(buffer);
                // The decrypted bytes are kept as well as the bitmap, because GIF playback needs
                // the raw bytes.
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

                // The plain path also reads the raw bytes so GIF files can be played from them.
                try {
                    FileInputStream fis = new FileInputStream(quizFilename);
                    qData = new byte[(int) quizFilename.length()];
                    fis.read(qData);
                } catch (Exception e) {
                    Crashlytics.log(Log.INFO,"GameActivity-setupGame", "Get Image bytes error");
                    qData = null;
                }
            }
        }

        // Final copies so the animation callbacks below can use them.
        final Bitmap picBitmap = bm;
        final byte[] imageBytes = qData;
        final File imgFile = quizFilename;

        //-----------------------------------------------

        coinsToWin = 1;

        // Reveal 1
        RelativeLayout revealLayout1 = (RelativeLayout) findViewById(R.id.reveal1);
        revealLayout1.removeAllViews();

        final Button btnReveal1 = new Button(this);
        RelativeLayout.LayoutParams btnReveal1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        btnReveal1.setLayoutParams(btnReveal1Params);
        btnReveal1.setBackgroundResource(R.drawable.reveal_topleft);
        // Ids 0 to 3 are how the slide-in callback finds the reveal tiles inside picLayout. Blanks
        // use 100+ and 200+, and rack tiles use 300+, so these ids must stay below 100.
        btnReveal1.setId(0);

        // Tiles stay hidden and disabled until the slide-in animation pops them in and enables
        // them.
        btnReveal1.setEnabled(false);
        btnReveal1.setVisibility(View.INVISIBLE);

        btnReveal1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before the 100 ms shrink starts, so a second tap during the
                // animation does nothing.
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

                    // The reveal string is read fresh from playerPack here, not from the copy
                    // taken during setup. That way taps on other tiles between reveals are kept.
                    char[] reveals = playerPack.getLastRevealed().toCharArray();
                    reveals[0] = 'X';
                    playerPack.setLastRevealed(new String(reveals));
                    db.updatePlayerPack(playerPack);

                    coinsToWin--;

                    // In the tutorial, the first reveal moves to step 2. commit writes
                    // synchronously, so the step is stored before the next letter is unlocked.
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

        // Example: a saved "XOOX" adds 2, so coinsToWin becomes 3.
        String reveals = playerPack.getLastRevealed();
        if (reveals.charAt(0) != 'X') {
            coinsToWin++;
        }

        revealLayout1.addView(btnReveal1);

        // Reveal 2

        RelativeLayout revealLayout2 = (RelativeLayout) findViewById(R.id.reveal2);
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

        RelativeLayout revealLayout3 = (RelativeLayout) findViewById(R.id.reveal3);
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

        RelativeLayout revealLayout4 = (RelativeLayout) findViewById(R.id.reveal4);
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

        RelativeLayout picPlaceHolder = (RelativeLayout) findViewById(R.id.picplaceholder);

        // Animate image
        if (!gameContinued) {
            picImage.setVisibility(View.INVISIBLE);
        }

        // Slide out layout

        int slideW = picPlaceHolder.getWidth();

        // Widths are read at this moment and are 0 if the holder has not been laid out yet.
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

        TranslateAnimation slideInAnim = new TranslateAnimation(-slideW2, 0, 0, 0);
        // Fill-after keeps the holder at its final position instead of snapping back.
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
                // Swapping 2 and 3 pops the tiles in the order 0, 1, 3, 2, which is top-left,
                // top-right, bottom-right, bottom-left. The start offsets are 0, 250, 500 and 750
                // ms.
                for (int y = 0; y < 4; y++) {
                    int z = y;

                    if (y == 2) {
                        z = 3;
                    } else if (y == 3) {
                        z = 2;
                    }

                    Button btnAnim = (Button) picLayout.findViewById(z);
                    btnAnim.setVisibility(View.VISIBLE);

                    ScaleAnimation btnAnimAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    btnAnimAnim.setDuration(250);
                    btnAnimAnim.setStartOffset(250 * y);

                    // Only the last tile's end, about 1000 ms after the slide-in, shows the
                    // picture and enables the reveals.
                    if (y == 3) {
                        btnAnimAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }


                            @Override
                            public void onAnimationEnd(Animation animation) {
                                picImage.setVisibility(View.VISIBLE);

                                Log.d(TAG, "Image Filename: " + imgFile.getAbsoluteFile().toString());

                                // A path containing ".gif" anywhere is played from the raw bytes.
                                // Any other path is shown as the single decoded bitmap.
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

                                // All four tiles are enabled. Tiles already marked 'X' get their
                                // pressed flag set, so they ignore taps, and are shrunk away.
                                for (int y = 0; y < reveals.length; y++) {
                                    Button btnReveal = (Button) picLayout.findViewById(y);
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

                                // Tutorial step 1 locks the blanks and starts the tap hint. Step 3
                                // re-checks the guided letters. Only after the tutorial (step
                                // above 5) can the x2 offer appear.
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

                                        // Without an active offer, the x2 layout is shown only on
                                        // the first word of a level. It also needs no ad on
                                        // screen, the per-session audio ad cap not reached, and an
                                        // ad available.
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
            // Slide-out runs only when an earlier picture is on screen.
            picSubholderLayout.startAnimation(slideOutAnim);
        }

        // Setup blanks buttons
        //-----------------------------------------------
        blanksTVList = new ArrayList<TextView>();
        blanksButtonList = new ArrayList<Button>();

        quizWordLength = quizWord.length();

        // Counts space, '&', '-' and apostrophe, the same four characters treated as fixed
        // elsewhere.
        Pattern charRegex = Pattern.compile("-| |'|&");
        Matcher quizMatcher;
        quizMatcher = charRegex.matcher(quizWord);
        int tmpSpCount = 0;

        while (quizMatcher.find()) {
            tmpSpCount++;
        }

        specialCount = tmpSpCount;

        int qLetters = quizWordLength - specialCount;

        quizLettersToEnterCount = quizWordLength;
        // Specials count as entered from the start. Example: "ICE CREAM" has length 9 and 1
        // special, so the entered count starts at 1 and the target is 9.
        quizEnteredLettersCount = specialCount;

        // Special characters take half a slot. Example: a 1000 px row for "ICE CREAM" gives (int)
        // 950 / (8 + 0.5) = 111 px per blank, capped at the row height.
        int blankW = (int) ((int) (blanksLayout.getWidth() * 0.95) / (qLetters + (0.5 * specialCount)));

        if (blankW > blanksLayoutHeight) {
            blankW = blanksLayoutHeight;
        }

        int blankH = blankW;

        // Continuing the example: 8 * 111 + 111 * 0.5 - 111 * 0.05 = 937 px, so sidePadding = 500
        // - 468 = 32 px.
        int allBlocksWidth = (int) ((qLetters * blankW) + (blankH * 0.5 * specialCount) - (blankH * 0.05));

        // Positioning
        int sidePadding = ((blanksLayout.getWidth() / 2) - (allBlocksWidth / 2));

        int startPos = sidePadding;

        // For Arabic words the first blank sits at the right edge and each later blank moves left.
        if (wordLangID != null && wordLangID.equals("ar")) {
            startPos = blanksLayout.getWidth() - startPos - blankW;
        }

        Crashlytics.log(Log.INFO, TAG, "Quiz Word Length: " + quizWordLength);

        final char[] quizChars = quizWord.toCharArray();
        char[] buttonText = playerPack.LastWordLetters.toCharArray();

        for (int x = 0; x < quizWordLength; x++) {

            char theChar = quizChars[x];

            Button btnBlank = new Button(this);

            // Button id minus 100, or text view id minus 200, gives the index into the blank lists
            // and into the saved letter string.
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

            // Special characters get half a slot and no tap listener, and they are never written
            // into the saved letters.
            if (theChar == 0x20 || theChar == 0x26 || theChar == 0x2d || theChar == 0x27) {
                lfBlankWidth = (int) (blankW / 2);

                tvBlank.setText(String.valueOf(theChar));
                tvBlank.setTextColor(getResources().getColor(R.color.blankspecialletter));
                tvBlank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (blankFontSize / 1.8));
                btnBlank.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // A saved letter other than '_' is a locked hint or prefilled letter. It is shown
                // in red and counted as already entered.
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

            // Each blank takes 95% of its slot and is centred vertically in the blanks row.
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

            if (theChar != 0x20 && theChar != 0x26 && theChar != 0x2d && theChar != 0x27) {
                btnBlank.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        resetInactivityTimer();

                        // Undo a selection if the user taps the text on the blanks button
                        Button btnBlank = (Button) v;
                        int btnID = btnBlank.getId();

                        ViewGroup layout = (ViewGroup) findViewById(R.id.blanks);

                        // Tapping a filled blank sends its letter back to the rack. This happens
                        // only when the saved letter at that index is '_', so locked letters
                        // cannot be removed.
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

                                ViewGroup rack = (ViewGroup) findViewById(R.id.rack);

                                Boolean foundChar = false;
                                int rackCount = 0;

                                // The first disabled rack tile with the same text is re-enabled
                                // and popped back in. Such a tile must exist, because the loop
                                // stops only when it finds one.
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

        // Rack size grows with the letters to find: up to 5 letters gives 8 tiles, up to 7 gives
        // 10, up to 9 gives 12, and more gives 14.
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

        // A resumed rack uses the saved length so each tile lines up with its saved letter.
        if (playerPack.LastWordAllChoices != "") {
            choiceLettersCount = playerPack.LastWordAllChoices.length();
            Log.d(TAG, "setupGame | Choice Letters [Updated - Rack already filled]: " + choiceLettersCount);
        }

        int rackLayoutWidth = rackLayout.getWidth();
        int rackLayoutHeightH = rackLayoutHeight;
        // Two rows of tiles. Dividing by 2.1 leaves a small vertical margin, so a 210 px rack
        // gives 100 px tiles.
        int rackButtonSize = (int) (rackLayoutHeightH / 2.1);
        int rackButtonW = rackButtonSize;
        int rackButtonH = rackButtonSize;

        int rackStartTop = 0;
        int rackStartLeft = 0;

        // Shrink the tiles when they don't fit the rack width
        if (((choiceLettersCount / 2) * rackButtonSize) > rackLayoutWidth) {
            rackButtonSize = rackLayoutWidth / ((choiceLettersCount / 2) + 1);
            rackButtonW = rackButtonSize;
            rackButtonH = rackButtonSize;
        }
        // Centres the two rows vertically. Example: (210 - 200) / 2 = 5 px.
        rackStartTop = (rackLayoutHeightH - (rackButtonSize * 2)) / 2;

        rackStartLeft = (rackLayoutWidth / 2) - (((choiceLettersCount / 2) * rackButtonSize) / 2);

        // Not a width in pixels. This is the start delay in ms for the last tile of the reversed
        // second row: (count - 1) * 50.
        int rackWidth = (choiceLettersCount - 1) * 50;

        Boolean skipLetters = false;
        char[] choiceLetters = null;
        char[] allChoiceLetters = null;

        if (playerPack.LastWordAllChoices != "") {
            allChoiceLetters = playerPack.getLastWordAllChoices().toCharArray();
            choiceLetters = playerPack.getLastWordLetters().toCharArray();

            skipLetters = true;
        }

        rackButtonList = new ArrayList<Button>();

        // The first row holds ceil(count / 2) tiles. For 9 tiles that is 5 on top and 4 below, and
        // the odd count shifts the rows by half a tile.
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

            // Start of the second row: move down one tile and reset the offset. RTL places the row
            // from its far end.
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

            // The 2 px reduction leaves a gap between neighbouring tiles.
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

            // On resume, a tile whose letter appears among the saved entered letters is hidden.
            // The matched entries are set to '_' so later tiles cannot match them again.
            if (skipLetters) {
                Boolean foundChar = false;

                for (int t = 0; t < choiceLetters.length; t++) {
                    char tmpChar = choiceLetters[t];

                    if (tmpChar != '_' && tmpChar == allChoiceLetters[i]) {
                        Crashlytics.log(Log.INFO, "GameActivity-setupGame", "Hint Letter Found: " + String.valueOf(choiceLetters[t]));
                        choiceLetters[t] = '_';
                        foundChar = true;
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
                // "_" marks a tile still empty for the fill loop below.
                btnRack.setText("_");
            }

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

                        // Disabled tiles are the ones the blank tap handler looks for when it
                        // returns a letter.
                        btn.setEnabled(false);

                        ScaleAnimation btnAnim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        btnAnim.setFillAfter(true);
                        btnAnim.setDuration(100);

                        v.startAnimation(btnAnim);

                        // Locate the next free blank and populate
                        Boolean foundSpace = false;

                        // The letter goes into the first blank with no text. Specials and locked
                        // letters already have text, so they are skipped.
                        for (int i = 0; i < blanksTVList.size(); i++) {
                            Button bTmp = blanksButtonList.get(i);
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
                                        // The count rises only after the letter animation ends.
                                        // The check is posted so it runs after the callback
                                        // returns.
                                        quizEnteredLettersCount++;

                                        Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                            public void run() {
                                                if (quizEnteredLettersCount == quizLettersToEnterCount) {
                                                    checkWordCorrect();
                                                } else {
                                                    // Partially check the word when the next character is a space
                                                    try {
                                                        // If the next character of the word is a space, the
                                                        // word is partly checked up to that point. Example:
                                                        // for "ICE CREAM", entering index 2 checks up to
                                                        // index 3. At the last index substring throws, and
                                                        // the exception is ignored.
                                                        String curLetter = quizWord.substring(letterCount + 1, letterCount + 2);

                                                        Log.d(TAG, "ChoiceLetter-onClick | Next Letter: " + curLetter + " [" + (letterCount + 1) + "]");

                                                        if (curLetter.equals(" ")) {
                                                            Log.d(TAG, "ChoiceLetter-onClick | Do Partial Check");
                                                            checkPartialWord(letterCount + 1);
                                                        }
                                                    } catch (Exception e) {
                                                    }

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

                        // No empty blank was found. The blanks are logged, and then the letters
                        // are reset.
                        if (!foundSpace) {
                            Crashlytics.log(Log.DEBUG, TAG, "Word: " + quizWord + " | Word ID: " + playerPack.getLastWordId() + " | Last Word Letters: " + playerPack.getLastWordLetters() + "Last Word Choices[All]: " + playerPack.getLastWordAllChoices() + "Last Word Choices: " + playerPack.getLastWordChoices());
                            try {
                                for (int i = 0; i <= blanksTVList.size(); i++) {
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

        final ViewGroup rackButtonGroup = (ViewGroup) findViewById(R.id.rack);

        // Fill the rack if it has not been filled yet
        if (playerPack.LastWordAllChoices == "") {

            Random rn = new Random();
            int n;
            int count = 0;

            // Each word letter goes into a free tile. During the tutorial (step 3 or below) the
            // letters go into tiles 0, 1, 2 in order; otherwise each goes into a random free tile.
            // The tile count must be at least the letter count, or no free tile is found and the
            // loop does not end.
            for (int i = 0; i < quizWord.length(); i++) {
                char theChar = quizWord.charAt(i);
                Boolean foundOne = false;

                if (theChar != 0x20 && theChar != 0x26 && theChar != 0x27 && theChar != 0x2d) {
                    do {
                        n = count;

                        // Tutorial steps place the word letters in order
                        if (tutorialStep > 3) {
                            n = rn.nextInt(choiceLettersCount);
                        }

                        Button lBtn = rackButtonList.get(n);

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

                    // In tutorial step 1 the decoys are hidden, so only the word's letters show.
                    if (tutorialStep == 1) {
                        lBtn.setVisibility(View.INVISIBLE);
                    }
                }

                // Saves every tile, decoys included. On resume this string alone rebuilds the
                // rack.
                choices[i] = lBtn.getText().charAt(0);
            }

            choiceText = new String(choices);

            playerPack.setLastWordAllChoices(choiceText);
            db.updatePlayerPack(playerPack);
        }

        // Animate main rack elements
        int cc = 0;
        // The first count / 2 tiles appear left to right at 50 ms steps. The rest appear in
        // reverse, counting down from rackWidth. Example: 10 tiles give 0 to 200 ms for the first
        // five and 450, 400 down to 250 ms for the others.
        Boolean reverseRack = false;
        for (int i = 0; i < choiceLettersCount; i++) {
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

            // Hidden tiles are not animated, so they do not flash into view.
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

        if (App.gameNotificationsEnabled) {
            addHintNotifications();
        }

        if (App.skipButtonMode == 2) {
            refreshSkipCoinLabel();
        }
    }
}
