package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Game screen: keeps the hint and skip buttons, the reward progress row and the coin button in
 * step with the player's state. It also builds the share image and runs the slide-in audio ad
 * offer.
 */
public class GameActivity extends Activity {

    static String TAG = "GameActivity";

    /**
     * Both fields hold this activity, so anonymous listeners and timers can reach it without a
     * qualified this.
     */
    final Context context = this;
    final Activity mActivity = this;

    Player player;
    PlayerPack playerPack;

    String quizWord;
    int quizWordLength;

    Dialog hintDialog;

    boolean processChoiceTap;

    SoundPlayer sp;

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

    RelativeLayout skipHintCoinHolder;
    TextView skipHintCoinLabel;
    int skipCoins;

    /**
     * Guards showX2Layout so repeated calls neither restart the slide-in nor re-attach the ad
     * views.
     */
    boolean x2layoutShowing;

    CountDownTimer x2CloseTimer;
    TextView leaderboardRankTV;

    /**
     * Set by showX2Layout and reused by hideX2Layout to slide back the same distance. It stays 0
     * until the overlay has been shown once.
     */
    float audioAdLayoutStartPos;

    ConstraintLayout evtavioOverlayLayout;
    RelativeLayout audioAdHolder;
    TextView unMutePrompt;
    TextView adPlayingNotice;
    me.grantland.widget.AutofitTextView adPlayingCaption;
    TextView adSkip;
    ShapeableImageView adRectangle;
    RelativeLayout adTimerHolder;
    RelativeLayout adTimerBarHolder;
    RelativeLayout adLeaderboardBannerHolder;

    RelativeLayout coinHolderLayout;
    RelativeLayout coinHolderLayoutv2;

    TextView newHintCountLabel;
    TextView newSkipHintCountLabel;
    RelativeLayout coinAddHintCoinLayout;
    View newAddHintLabelStartPaddingView;
    ImageView newCoinAddHintImageView;

    String TIKTOK_M_PACKAGE;


    /**
     * With tokens left, the token count shows and the coin price hides. With none, only skip mode
     * 2 swaps to the coin price. Other modes leave the views as they were.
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

    private void refreshHints(){
        int hints = player.getAddFirstHints();
        Log.d(TAG, "refreshHints | Hints: " + hints);
        // A positive count shows the free-hint badge. Zero or less shows the coin price layout and
        // its padding view instead.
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

    private void updateLeaderboardData() {
        int week = PopScoreManager.getInstance().userWorldWeekScore;
        leaderboardRankTV.setText(String.valueOf(week));
    }

    /**
     * Crops the window from the top down to the top edge of the hints area, so the image holds
     * everything above the hints. Any failure, such as a zero crop height, lands in the catch and
     * nothing is shared.
     */
    private void createShareImage() {
        Log.d(TAG, "createShareImage");

        try {
            File cache = context.getCacheDir();
            File imagePath = File.createTempFile("shareimage", ".jpg", cache);

            RelativeLayout hintsHolder = (RelativeLayout) findViewById(R.id.hintsholder);

            int[] location = new int[2];

            hintsHolder.getLocationOnScreen(location);

            // The screen y of the hints holder becomes the crop height. For example, a holder at y
            // 1200 gives a full-width image 1200 px tall.
            int yCoord = location[1];

            // Capture the screen above the hints area
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The crop must happen before the cache is switched off, because turning it off
            // discards the cached bitmap.
            Bitmap bm = Bitmap.createBitmap(v1.getDrawingCache(), 0, 0, v1.getWidth(), yCoord);
            v1.setDrawingCacheEnabled(false);

            FileOutputStream fos = new FileOutputStream(imagePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            shareToSharesheet(imagePath);

        }catch (Throwable t){
            t.printStackTrace();
        }

    }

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
     * The intent is pinned to one package. If that package cannot take it, startActivity throws
     * ActivityNotFoundException to the caller.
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
     * Opens the system share sheet with the screenshot. The two package-targeted intents are
     * listed first, and the chosen target is reported through a broadcast.
     */
    private void shareToSharesheet(File imagePath){

        // Cleared before each share so a value from an earlier share does not carry over.
        App.shareChosenComponentName = "";

        // The authority is the package name, so a FileProvider with that authority must cover the
        // cache directory. Otherwise getUriForFile throws and the catch in createShareImage
        // swallows it.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName(), imagePath);

        Intent sharesheetIntent = new Intent();
        sharesheetIntent.setAction(Intent.ACTION_SEND);
        sharesheetIntent.putExtra(Intent.EXTRA_STREAM, imageUri); //Add the URI to the Intent.
        sharesheetIntent.setType("image/jpeg");
        sharesheetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<Intent> targeted = new ArrayList<>();

        // Initial intents are not merged with the main intent. Each one needs its own stream, type
        // and read grant.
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


        sharesheetIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentParams);


        // The receiver is told which target was chosen
        Intent broadcastIntent = new Intent(context, ShareBroadcastReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares
        // instead of creating a new one each time.
        PendingIntent pi = PendingIntent.getBroadcast(context,11111,broadcastIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Passing an IntentSender makes the system send the chosen component to
        // ShareBroadcastReceiver after the user picks a target.
        Intent shareIntent = Intent.createChooser(sharesheetIntent, null, pi.getIntentSender());
        startActivity(shareIntent);

    }

    /**
     * The skip price depends on how many letters are already revealed, capped at the last entry.
     * With amounts {10, 20, 30}, one revealed letter costs 20 and five cost 30. The array must not
     * be empty.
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
     * Counts revealed letters, excluding apostrophe, hyphen, ampersand and space. For example,
     * word IT'S with revealed I_'_ gives 1. Both strings must be at least quizWordLength long.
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
     * Each button dismisses the dialog before acting, so a share or hint never runs with the popup
     * still up.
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
        // Colour 0 is fully transparent, so only the layout's own shape shows around the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        hintDialog.show();
        Button closeButton = (Button) hintDialog.findViewById(R.id.closebutton);
        closeButton.setOnClickListener(listener);
        Button hintButton = (Button) hintDialog.findViewById(R.id.hintbutton);
        hintButton.setOnClickListener(listener);
        Button freeButton = (Button) hintDialog.findViewById(R.id.freehintbutton);
        freeButton.setOnClickListener(listener);

        newCoinAddHintImageView.setImageResource(R.drawable.pq_coinicon_ready);
        processChoiceTap = false;
    }

    /**
     * Sublevels 0 to 4 map to the five markers. Markers before the current one and the segments
     * joining them are active, and the rest are inactive. For example, sublevel 2 makes markers 0
     * and 1 and segments 01 and 12 active. The last segment is never active here. Values outside 0
     * to 4 leave the row unchanged.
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
     * Versions other than 0 and 1 leave both layouts unchanged.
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

    private void showX2Layout(){

        if (!x2layoutShowing) {

            // The overlay starts left of its final place by the holder's right edge, then slides
            // to the holder's x over one second. A holder at x 40 with width 300 starts the
            // overlay at -340.
            audioAdLayoutStartPos = (audioAdHolder.getX() + audioAdHolder.getWidth());
            float endPos = audioAdHolder.getX();
            evtavioOverlayLayout.setX(-audioAdLayoutStartPos);
            evtavioOverlayLayout.setVisibility(View.VISIBLE);
            evtavioOverlayLayout.animate().translationX(endPos).setDuration(1000);
            x2layoutShowing = true;

            Log.d(TAG,"showX2Layout | TimerTV: " + App.adTimerTV + " | TimerTVHolder Child Count: " + adTimerHolder.getChildCount());
            // The ad views live in static App fields and outlive this activity. They are moved
            // only into an empty holder, and they are detached from any old parent first, because
            // addView throws if a view already has a parent.
            if ((App.adTimerTV != null) && (adTimerHolder.getChildCount() == 0)){
                Log.d(TAG,"showX2Layout | TimerTV Not Null");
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

            // Hide the offer again after 15 seconds
            if (App.x2OfferState == 0) {
                // Only the finish matters, so the one-second tick does nothing. The offer closes
                // after 15 s only if the ad type is still 0 at that moment.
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

    }

    private void hideX2Layout(){

        // If showX2Layout never ran, the saved start is 0 and the overlay slides to translation 0.
        evtavioOverlayLayout.animate().translationX(-audioAdLayoutStartPos).setDuration(1000);
        x2layoutShowing = false;
    }

    private void handleX2Click(){
        Log.d(TAG,"handleX2Click");

        // Track click
        Bundle bundle = new Bundle();
        bundle.putString("item","x2");
        PlatformHelper.getInstance().sendEvents("Ad_Click", bundle);
        // Stops the auto-close so the overlay stays up while the ad loads.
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

            // New timer, progress and banner views replace the ones held in App. showX2Layout
            // later re-attaches them after the activity is recreated.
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
            // Mirrored horizontally so the bar fills from right to left.
            App.adTimerPB.setScaleX(-1);
            adTimerBarHolder.addView(App.adTimerPB);
            App.adLeaderboardBanner = new ShapeableImageView(this);
            ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            App.adLeaderboardBanner.setLayoutParams(bannerLayoutParams);
            adLeaderboardBannerHolder.addView(App.adLeaderboardBanner);
            PlatformHelper.getInstance().evtaVio_requestAndPlayAd(mActivity,unMutePrompt,adPlayingNotice,App.adTimerTV,App.adTimerPB,adSkip, App.adLeaderboardBanner, adRectangle,1);
        }

        // Runs whether or not a new ad was requested.
        updateX2Offer();
    }

}
