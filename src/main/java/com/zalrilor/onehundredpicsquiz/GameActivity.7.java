package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Game screen for one quiz word. Hints, skips, ads and layout sizing all work on the shared player
 * and playerPack, and write each change back through db.
 */
public class GameActivity extends Activity {

    DatabaseHandler db;

    Player player;
    PlayerPack playerPack;
    String quizWord;
    int quizWordLength;
    String appLangID;
    String appLanguage;
    int quizEnteredLettersCount;
    int quizLettersToEnterCount;
    int playerLevel;
    int playerSubLevel;

    SoundPlayer sp;
    SharedPreferences appPreferences;
    ImageView newCoinAddHintImageView;
    TextView coinText;
    TextView coinTextv2;
    final Context context = this;
    int packID;
    static String TAG = "GameActivity";
    int rackLayoutHeight;
    int blanksLayoutHeight;

    Key key = null;
    boolean processChoiceTap;
    int tutorialStep;
    private RelativeLayout bannerAdLayout;
    boolean processClick;
    boolean rewardedAdWillShow;
    private Boolean freeHint;
    private int freeHintType;

    /**
     * Hides every reveal tile marked 'O' in lastRevealed, using the character's index as the
     * tile's view id inside R.id.picture, then stores "XXXX" so none counts as revealed.
     */
    private void removeAllRevealTiles() {
        Crashlytics.log(Log.INFO,"GameActivity-removeAllRevealTiles", "Start removeAllRevealTiles()");

        final RelativeLayout rl = (RelativeLayout)findViewById(R.id.picture);
        String lastRevealed = playerPack.getLastRevealed();

        for (int pos = 0; pos < lastRevealed.length(); pos++) {
            char l = lastRevealed.charAt(pos);

            if (l == 'O') {
                final Button btnReveal = (Button) rl.findViewById(pos);

                ScaleAnimation upAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                upAnim.setDuration(100);
                upAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The tile is hidden only after the shrink ends, so the 100 ms animation
                        // stays visible.
                        btnReveal.setVisibility(View.INVISIBLE);
                    }
                });

                btnReveal.startAnimation(upAnim);
            }
        }

        // Reset only after all animations have started. The loop above reads the old value.
        playerPack.setLastRevealed("XXXX");
        db.updatePlayerPack(playerPack);
    }

    //Reveals the first blank letter of the quiz answer
    private void addLetterHint() {
        Crashlytics.log(Log.INFO,"GameActivity-addLetterHint", "Start addLetterHint()");
        App.getInstance().logAppEvent("game","addLetterHint");
        // Tutorial step 1 always grants a free letter hint, whatever the coins or prepaid hints.
        if (tutorialStep==1) {
            freeHint = true;
        }

        int playerCoins = player.getCoins();
        final int addFirstHints = player.getAddFirstHints();

        // The purchase popup opens only when all three ways to pay fail: not enough coins, no free
        // hint, and no prepaid first hints.
        if (playerCoins < App.addHintCoins && !freeHint && addFirstHints <= 0) { //Not enough coins
            // Records which hint asked for the purchase, since deleteLettersHint uses the same
            // request code 8000.
            freeHintType = 1;
            startActivityForResult(new Intent(this, PurchasePopupV2.class), 8000);
            processChoiceTap = true;
            newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
        } else { //Take coins and continue
            sp.playHintAppear();
            resetLetters();

            //Before we continue - ensure choices are synched
            if (playerPack.LastWordAllChoices!=playerPack.LastWordChoices) {
                playerPack.LastWordAllChoices = playerPack.LastWordChoices;
            }

            Random rand = new Random();
            int x = 0;
            Boolean letterRemoved = false;
            int removedPOS = -1;
            char[] ltr = quizWord.toCharArray();
            char[] requiredAnswerAsCharArray = playerPack.getLastWordLetters().toCharArray();

            //Loop through until we find empty letter to present
            while (x < quizWordLength) {
                char r = requiredAnswerAsCharArray[x];
                char ltr1 = ltr[x];

                // Apostrophes, hyphens, ampersands and spaces are never given as hints, even when
                // their slot reads '_'.
                if (r=='_' && (ltr1!='\'' && ltr1!='-' && ltr1!='&' && ltr1!=' ') && !letterRemoved) {
                    letterRemoved = true;
                    removedPOS = x;

                }
                x++;
            }

            // If no blank letter remains, nothing is charged, saved or counted.
            if (letterRemoved) {
                requiredAnswerAsCharArray[removedPOS] = ltr[removedPOS];
                quizEnteredLettersCount++;

                playerPack.setLastWordLetters(new String(requiredAnswerAsCharArray));
                db.updatePlayerPack(playerPack);

                // Payment order is free hint first, then one prepaid first hint, then
                // App.addHintCoins from the coin balance.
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
                // A free hint covers exactly one use and is cleared even when it paid for this
                // one.
                freeHint = false;

                resetLetters();

                // A hint that fills the last blank completes the word, so it goes straight to the
                // answer check instead of re-enabling input.
                if (quizEnteredLettersCount==quizLettersToEnterCount) {
                    //Invoke player success etc..
                    checkWordCorrect();
                } else {
                    processChoiceTap = true;
                    newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
                    setVideoButtonStatus();
                }

                // The hint count is kept per word id in preferences. For example, the third hint
                // on word 42 stores wordhintcount_42 = 3.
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

    /**
     * Removes the wrong choices by making the full choice set equal to the reduced one. Unlike the
     * letter hint, it has no prepaid allowance.
     */
    private void deleteLettersHint() {
        Crashlytics.log(Log.INFO,"GameActivity-deleteLettersHint", "Start deleteLettersHint()");

        int playerCoins = player.getCoins();

        if (playerCoins < App.deleteHintCoins && !freeHint) { //Not enough coins
            freeHintType = 2;
            startActivityForResult(new Intent(this, PurchasePopupV2.class), 8000);
            processChoiceTap = true;
        } else { //Take coins and continue
            // The pack is saved before any coins are taken. A free use still persists the reduced
            // choices.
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
        // The prompt appears only if some app can open the store link. Otherwise the method does
        // nothing.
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
                            // "rated" is 2 when the player accepts and 1 when they pick later.
                            // commit() writes before the store activity takes over.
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

    /**
     * Counts the level's questions whose word is not "+". A missing word (null) still counts as
     * remaining.
     */
    private int countRemainingWordsInLevel(int packID, int level_id) {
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
     * Formats epoch milliseconds with unpadded hour and minute. For example, 0 ms in UTC gives
     * "01/01/1970 0:0". Any formatting error returns "xx".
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
        // Uses one pack token. The player is then reloaded from db so the in-memory token count
        // matches the stored one.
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
        db.updatePlayerPack(playerPack);

        //Refresh Letters
        resetLetters();
        checkWordCorrect();
    }

    /* SKIP PURCHASE METHODS */

    public void buySkipWord() {
        // Re-enables choice taps before the purchase flow starts, so input is not left blocked.
        processChoiceTap = true;
        PlatformHelper.getInstance().purchaseIAP(this,"skipword");
    }

    //Size and scale the UI based on screen size
    private void resizePicture() {
        // Sizes need measured views: getHeight and getWidth return 0 before layout.
        int bannerHeight = bannerAdLayout.getHeight();

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.pictureholder);
        int w = rl.getWidth();
        int h = rl.getHeight();
        // The picture is a square whose side is the holder height minus the banner. For example, w
        // 1080 and sz 900 give a left margin of (1080-900)/2 = 90.
        int sz = h - bannerHeight;
        RelativeLayout.LayoutParams holderParams;
        RelativeLayout.LayoutParams rp;

        //Resize the picture placeholders
        RelativeLayout phrl = (RelativeLayout)findViewById(R.id.picplaceholder);
        RelativeLayout chrl = (RelativeLayout)findViewById(R.id.picplace);
        RelativeLayout phrlTop = (RelativeLayout)findViewById(R.id.picturesubholder);
        RelativeLayout chrlTop = (RelativeLayout)findViewById(R.id.picture);
        holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sz);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = (w - sz)/2;

        phrl.setLayoutParams(holderParams);
        chrl.setLayoutParams(rp);
        phrlTop.setLayoutParams(holderParams);
        chrlTop.setLayoutParams(rp);

        //Resize the reveal buttons
        sz = sz/2;
        RelativeLayout r1 = (RelativeLayout)findViewById(R.id.reveal1);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        r1.setLayoutParams(rp);

        RelativeLayout r2 = (RelativeLayout)findViewById(R.id.reveal2);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        r2.setLayoutParams(rp);

        RelativeLayout r3 = (RelativeLayout)findViewById(R.id.reveal3);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = 0;
        rp.topMargin = sz;
        r3.setLayoutParams(rp);

        RelativeLayout r4 = (RelativeLayout)findViewById(R.id.reveal4);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        rp.topMargin = sz;
        r4.setLayoutParams(rp);
    }

    /**
     * Scales picture, blanks and rack from a per-bucket dp baseline so they fill the height below
     * the menu. It needs measured views and a tag on R.id.menulayout.
     */
    private void scaleLayout() {
        float screenHeightPx = context.getResources().getDisplayMetrics().heightPixels;
        Log.d(TAG, "scaleLayout | Screen Height PX: " + screenHeightPx);

        //Determine the height of the menu
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.menulayout);
        int menuLayoutHeight = rl.getHeight();
        Log.d(TAG, "scaleLayout | Menu Height PX: " + menuLayoutHeight);
        // The tag picks the bucket: "large", "xlarge" or anything else for the default sizes.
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
        // Example: default bucket at density 2.0 gives a 430 dp baseline of 860 px. A 1920 px
        // screen with a 160 px menu leaves 1760 px, so the scale factor is about 2.05.
        float scaleFactor = availableHeightPx/itemPt;
        Log.d(TAG,"scaleLayout | Scale Factor: " + scaleFactor);

        //Now calculate various layout applicable sizes for currently rendering device
        itemPt = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, picHeight, resources.getDisplayMetrics());
        // Continuing that example, 220 dp is 440 px, times 2.05 gives about 900 px of picture
        // height.
        picHeight = (int)(itemPt * scaleFactor);

        Log.d(TAG,"scaleLayout | Picture Size: " + picHeight);

        //Resize the picture
        RelativeLayout pph = (RelativeLayout)findViewById(R.id.pictureholder);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, picHeight);
        pph.setLayoutParams(rlp);

        int w = pph.getWidth();
        int sz = picHeight;
        RelativeLayout.LayoutParams holderParams;
        RelativeLayout.LayoutParams rp;
        LinearLayout.LayoutParams llp;

        //Resize the picture placeholders
        RelativeLayout phrl = (RelativeLayout)findViewById(R.id.picplaceholder);
        RelativeLayout chrl = (RelativeLayout)findViewById(R.id.picplace);
        RelativeLayout phrlTop = (RelativeLayout)findViewById(R.id.picturesubholder);
        RelativeLayout chrlTop = (RelativeLayout)findViewById(R.id.picture);
        int tempSize = sz;
        // The image is one pixel smaller than its square holder.
        tempSize--;

        //Resize the picture itself
        ImageView iv = (ImageView)findViewById(R.id.picimage);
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
        RelativeLayout r1 = (RelativeLayout)findViewById(R.id.reveal1);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        r1.setLayoutParams(rp);

        RelativeLayout r2 = (RelativeLayout)findViewById(R.id.reveal2);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        r2.setLayoutParams(rp);

        RelativeLayout r3 = (RelativeLayout)findViewById(R.id.reveal3);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = 0;
        rp.topMargin = sz;
        r3.setLayoutParams(rp);

        RelativeLayout r4 = (RelativeLayout)findViewById(R.id.reveal4);
        rp = new RelativeLayout.LayoutParams(sz, sz);
        rp.leftMargin = sz;
        rp.topMargin = sz;
        r4.setLayoutParams(rp);

        //Resize the blanks
        RelativeLayout brl = (RelativeLayout)findViewById(R.id.blanksholder);
        RelativeLayout b = (RelativeLayout)findViewById(R.id.blanks);
        // Blanks and rack heights are saved in fields for use outside this method.
        blanksLayoutHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, blanksHeight, resources.getDisplayMetrics()) * scaleFactor);
        llp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, blanksLayoutHeight);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, blanksLayoutHeight);
        brl.setLayoutParams(llp);
        b.setLayoutParams(rp);

        //Resize the rack
        RelativeLayout rrl = (RelativeLayout)findViewById(R.id.rackholder);
        RelativeLayout ra = (RelativeLayout)findViewById(R.id.rack);
        rackLayoutHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rackHeight, resources.getDisplayMetrics()) * scaleFactor);
        llp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rackLayoutHeight);
        rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rackLayoutHeight);
        rrl.setLayoutParams(llp);
        ra.setLayoutParams(rp);
    }

    /**
     * Loads the AES key from pics.dat in app-private storage, or creates one and saves it with
     * Java serialization. The same key is then reused on later launches.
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
                // openFileOutput writes into getFilesDir, the same place the exists check looks.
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
        Crashlytics.log(Log.INFO,TAG, "showAd | Advert Triggered");

        Boolean showAds = appPreferences.getBoolean("showads", true);
        int sessionAdCount = appPreferences.getInt("sessionadcount", 0);
        int dayAdCount = appPreferences.getInt("dayadcount", 0);
        long appSeconds = appPreferences.getLong("totalapptime", 0);
        long lastAdTime = appPreferences.getLong("lastadtime", 0);
        // Ad times are in seconds. With no stored lastadtime (0), lastAdAgo is the full epoch
        // time, so the first ad always passes the interval check.
        long timeNow = System.currentTimeMillis() / 1000L;
        long lastAdAgo = timeNow - lastAdTime;
        boolean adReady = AdsHandler.getInstance().isInterstitalAdReady();

        Crashlytics.log(Log.INFO,TAG,
                "showAd | showAds: " + showAds + " | AdReady: " + adReady + " | GOWAdsEnabled: " + App.gowAdsEnabled +
                        " [GOWADControl: " + App.gowAdsControl + "] | Session Ad Count: " + sessionAdCount + " [" + App.adMaxVideoPerSession + "]" +
                        " | Day Ad Count: " + dayAdCount + " [" + App.adMaxVideoPerDay + "] | " +
                        "Total App Time: " + appSeconds + " [" + App.adsStartSeconds + "] | Last Ad Interval: " + lastAdAgo +
                        " [" + App.adConfig.getMinAdIntervalSeconds() + "]");

        // All gates must pass: ads on, ad loaded, enough total app time, interval exceeded,
        // session and daily caps not reached, and ads allowed by the gowAds switch.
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
        startActivityForResult(new Intent(GameActivity.this, NoAdPopup.class), 65000);
    }

    private void showVideoForAddHint() {
        // Marks the reward as a letter hint for when the rewarded ad finishes.
        freeHintType=1;
        App.getInstance().logAppEvent("game","Show Video for Hint");

        rewardedAdWillShow=true;
        AdsHandler.getInstance().playRewardedAd(this);
    }
}
