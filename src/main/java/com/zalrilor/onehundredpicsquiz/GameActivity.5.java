package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class GameActivity extends Activity {
	PlayerPack playerPack;
	Player player;
	DatabaseHandler db;
	
	ArrayList<Button> blanksButtonList;
	ArrayList<TextView> blanksTVList;
	
	RelativeLayout activityLayout;
	SharedPreferences appPreferences;
	ImageView blanksImageView;
	Button coinButton;
	RelativeLayout coinLayout;
	TextView coinText;
	TextView coinTextv2;
	LinearLayout gameLayout;
	Boolean levelComplete;
	RelativeLayout mainLayout;
	int packID;
	int playerLevel;
	int playerSubLevel;
	int preCoins;
	String quizWord;
	int quizWordLength;
	SoundPlayer sp;
	boolean processChoiceTap;
	int wrongAnswerCount;
	int coinSoundIndex;
	
	int coinsToWin;
	int tutorialStep;
	
	static String TAG = "GameActivity";
	
	/**
	 * Builds the word from the blank tiles and compares it with quizWord. A match pays coins,
	 * records stats, plays the coin animation and advances the level; otherwise it counts the miss
	 * and records it.
	 */
	private void checkWordCorrect() {
		ViewGroup vg = (ViewGroup) findViewById(R.id.blanks);
		
		char[] wordAr = new char[quizWordLength];
		
		for(int i=0; i<quizWordLength; i++) {
			TextView tvLetter = blanksTVList.get(i);
			
			tvLetter.getParent();
			
			try {
				// An empty tile throws here and leaves the default '\0' in that slot, so a word
				// with any unfilled blank never matches.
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
			
			preCoins = player.getCoins();
			
			coinsToWin = 1;
			
			char[] tempAr = playerPack.getLastRevealed().toCharArray();
			
			// Reward is one coin plus one per 'O' among the first four characters of the
			// last-revealed string, which must be at least four long; "OXOX" gives 3 coins and a
			// tiles value of 2.
			for(int x=0; x<4; x++) {
				if(tempAr[x] == 'O') coinsToWin++;
			}
			
			int tilesNoHint = coinsToWin - 1; // Pass this to Analytics
			
			final int coinMultiplier;
			int activeX2Offer = isX2OfferActive();
			if(activeX2Offer > 0) {
				coinMultiplier = App.x2OfferMultiplier;
				int preCoinsToWin = coinsToWin;
				// With an offer active the whole reward scales, so 3 coins with a multiplier of 2
				// become 6, and each animated coin then adds 2.
				coinsToWin = preCoinsToWin*App.x2OfferMultiplier;
			}
			else {
				coinMultiplier = 1;
			}
			
			int postCoins = preCoins + coinsToWin;
			
			player.setCoins(postCoins);
			
			db.updatePlayerCoins(player.getId(), postCoins);
			
			Bundle b = new Bundle();
			b.putInt("WordID", playerPack.getLastWordId());
			b.putInt("PackID", packID);
			b.putInt("Level", playerLevel);
			b.putInt("SubLevel", playerSubLevel);
			b.putInt("Tiles", tilesNoHint);
			
			SharedPreferences.Editor editor = appPreferences.edit();
			
			int hintCount = appPreferences.getInt("wordhintcount_" + playerPack.getLastWordId(), 0);
			b.putInt("Hints", hintCount);
			
			if(appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
				long currentTimestampSeconds = System.currentTimeMillis()/1000;
				// Seconds since the stored stamp plus seconds saved earlier; a stamp of 1000, a
				// current time of 1060 and 30 saved give 90.
				long lastTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimestampSeconds);
				long secondsEllapsed = currentTimestampSeconds - lastTimestamp;
				long savedSeconds = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
				long totalSecondsUsed = secondsEllapsed + savedSeconds;
				
				Log.d(TAG, "checkWordCorrect | Total Seconds played: " + totalSecondsUsed + " [WordID: " + playerPack.getLastWordId() + "]");
				
				editor.putLong("wordtime_" + playerPack.getLastWordId(), totalSecondsUsed);
			}
			
			b.putLong("Time", appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0));
			
			int attemptCount = appPreferences.getInt("wordattempts_" + packID, 0);
			attemptCount++;
			// A win reports the attempt number including this one, then resets the stored count
			// for the pack to 0.
			editor.putInt("wordattempts_" + packID, 0);
			b.putInt("Attempt", attemptCount);
			
			editor.putInt("puzzlescompleted", appPreferences.getInt("puzzlescompleted", 0) + 1);
			if(hintCount == 0) editor.putInt("puzzlescompletednohint", appPreferences.getInt("puzzlescompletednohint", 0) + 1);
			// Counted only when all four checked positions were 'O'.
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
			
			int picsSinceLastRv = appPreferences.getInt("picssmashedsincerv", 0);
			picsSinceLastRv++;
			
			editor.putInt("picssmashedsincerv", picsSinceLastRv);
			
			editor.apply();
			
			Crashlytics.log(Log.DEBUG, TAG, "checkWordCorrect | Pics since last RV: " + picsSinceLastRv);
			
			removeAllRevealTiles();
			
			for(int i=0; i<quizWordLength; i++) {
				Button btnLetter = blanksButtonList.get(i);
				TextView tvLetter = blanksTVList.get(i);
				
				char chableLetter = tvLetter.getText().charAt(0);
				// Punctuation and space blanks keep their background; only letter tiles turn red.
				// The match above guarantees each tile holds a character.
				if(chableLetter != ' ' && chableLetter != '\'' && chableLetter != '&' && chableLetter != '-') {
					tvLetter.setBackgroundResource(R.drawable.blank_letter_red_background_drawable);
				}
			}
			
			final RelativeLayout rlPic = (RelativeLayout) findViewById(R.id.picture);
			final RelativeLayout rlOverlay = (RelativeLayout) findViewById(R.id.overlaylayout);
			RelativeLayout rlRack = (RelativeLayout) findViewById(R.id.rack);
			final RelativeLayout rlBlank = (RelativeLayout) findViewById(R.id.blanks);
			
			rlBlank.setDrawingCacheEnabled(true);
			rlBlank.buildDrawingCache(true);
			
			Bitmap resizedCanvas = Bitmap.createBitmap(rlBlank.getWidth(),rlBlank.getHeight(),Bitmap.Config.ARGB_8888);
			resizedCanvas.eraseColor(getResources().getColor(R.color.gamebackground));
			
			Canvas canvas = new Canvas(resizedCanvas);
			// The blanks are copied while the drawing cache is enabled, because disabling it on
			// the next steps discards that cache.
			Bitmap bm = Bitmap.createBitmap(rlBlank.getDrawingCache());
			
			Bitmap resizedBitmap = bm;
			
			rlBlank.setDrawingCacheEnabled(false);
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float logicalDensity = metrics.density;
			
			ImageView blanksImage = (ImageView) findViewById(R.id.picimage);
			
			int[] xy = new int[2];
			activityLayout.getLocationOnScreen(xy);
			
			int blankYPos = 0;
			
			int[] blankXY = new int[2];
			rlBlank.getLocationOnScreen(blankXY);
			
			// Positions are made relative to the activity layout by subtracting its screen Y, so
			// overlay margins and translations line up with the screen.
			blankYPos = blankXY[1] - xy[1];
			Log.d(TAG, "checkWordCorrect | Blank Y Pos: " + blankYPos);
			Log.d(TAG, "checkWordCorrect | Activity Y Pos: " + activityLayout.getY() + " / Screen Loc: " + xy[1]);
			Log.d(TAG, "checkWordCorrect | Main Y Pos: " + mainLayout.getY());
			Log.d(TAG, "checkWordCorrect | Game Y Pos: " + gameLayout.getY());
			
			int coinXPos = 0;
			int coinYPos = 0;
			
			int[] coinXY = new int[2];
			coinButton.getLocationOnScreen(coinXY);
			
			// With this shop button version the coin count text is the target instead of the coin
			// button.
			if(App.shopButtonVersion == 1) {
				coinTextv2.getLocationOnScreen(coinXY);
			}
			
			coinXPos = coinXY[0];
			coinYPos = coinXY[1] - xy[1];
			
			Log.d(TAG, "checkWordCorrect | Coin Button Pos: " + coinXPos + " / " + coinYPos);
			
			final int coinXPos_f = coinXPos;
			final int coinYPos_f = coinYPos;
			
			int coinPx = 2*coinButton.getWidth();
			int blankPxWidth = rlBlank.getWidth();
			int blankPxHeight = rlBlank.getHeight();
			
			final int coinXPos2 = blankPxWidth/2 - coinPx/2;
			final int blankYPos2 = blankYPos;
			
			int velocity = 1000;
			int coinShow = 250;
			
			final int finalCoinPx = coinPx;
			final long coinFadeStart = 100;
			final float mSize = 0.47f;
			
			coinSoundIndex = 0;
			
			RelativeLayout.LayoutParams coinAnimatedGroupParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
			
			// One coin flies from each tile still shown on the picture
			for(int i=0;i<4; i++) {
				// Tile buttons on the picture are looked up by the ids 0 to 3; a tile without one
				// of these ids gives null here.
				Button tileButton = (Button) rlPic.findViewById(i);
				
				if(tileButton.getVisibility() == View.VISIBLE) {
					int[] picXY = new int[2];
					tileButton.getLocationOnScreen(picXY);
					
					int tileBackMargin = (tileButton.getWidth() - finalCoinPx)/2;
					
					RelativeLayout coinAnimatedGroup = new RelativeLayout(this);
					
					RelativeLayout.LayoutParams coinAnimatedParams = new RelativeLayout.LayoutParams(finalCoinPx, finalCoinPx);
					
					coinAnimatedGroup.setLayoutParams(coinAnimatedGroupParams);
					
					rlOverlay.addView(coinAnimatedGroup);
					
					int picYPos = picXY[1] + tileBackMargin;
					int picXPos = picXY[0] + tileBackMargin;
					
					Log.d(TAG, "checkWordCorrect | Coin Pos: " + picXPos + " / " + picYPos + " [Index: " + i + "]");
					
					ImageView coinAnimated = new ImageView(this);
					
					coinAnimated.setLayoutParams(coinAnimatedParams);
					coinAnimated.setImageDrawable(getResources().getDrawable(R.drawable.win_coin));
					coinAnimatedGroup.addView(coinAnimated);
					
					AnimationSet animationSetCoin = new AnimationSet(false);
					animationSetCoin.setFillAfter(true);
					
					TranslateAnimation slideCoin;
					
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
									// Each landed coin adds coinMultiplier to the displayed count
									// only; the stored total was already written before the
									// animation, so the counter just catches up on screen.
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
					
					// Each visible tile's coin starts 250 ms after the previous, first at 1000 ms;
					// three visible tiles leave velocity at 1750.
					velocity += coinShow;
				}
			}
			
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
			
			RelativeLayout rlBlankBackground = new RelativeLayout(this);
			// Background-coloured strip at the blanks' position, one coin tall, placed under the
			// blanks snapshot so the rising coin seems to come out from behind the blanks.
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
			
			// The rack is hidden while the snapshot of the blanks stands in for them during the
			// animation.
			rlRack.setVisibility(View.INVISIBLE);
			
			AnimationSet as5 = new AnimationSet(false);
			as5.setFillAfter(true);
			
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
					// The rising coin starts 1000 ms in and slides after a further finalDelay -
					// 1000, so it lands last; with three visible tiles finalDelay is 1750 and its
					// slide runs from 1750 to 2000 ms.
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
											// Posted so continueGame runs after this animation
											// callback returns rather than inside it.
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
			
			// This reads the current word id, so it must run before the id is cleared on the next
			// line; the analytics bundles above depend on the same order.
			db.setPackQuestionAnswered(playerPack.getLastWordId());
			
			playerPack.setLastWordId(0);
			
			// Sub-levels run 0 to 4; completing sub-level 4 moves to the next level at sub-level
			// 0, so level 2 sub 4 becomes level 3 sub 0 with levelComplete true.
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
			
			String jsonData = db.getPackListForParse(0);
			
			// Coins saved here already include this win, since the player total was updated before
			// the animation.
			BackendHandler.getInstance().saveUserData(player.getCoins(), jsonData);
			
			// Update Leaderboard
			PlatformHelper.getInstance().updateLeaderboard();
			
			int playerScore = db.getPlayerScore(player.getId());
			
			// Leaderboard data is refreshed only once the score write reports back.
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
			
			// Prompts after every hintPromptIncorrectCount wrong answers; a count of 0 or less
			// turns the prompt off, and the counter resets even when the tutorial suppresses it.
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
			
			if(appPreferences.contains("wordtimestamp_" + playerPack.getLastWordId())) {
				long currentTimestampSeconds = System.currentTimeMillis()/1000;
				long lastTimestamp = appPreferences.getLong("wordtimestamp_" + playerPack.getLastWordId(), currentTimestampSeconds);
				long secondsEllapsed = currentTimestampSeconds - lastTimestamp;
				long savedSeconds = appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0);
				long totalSecondsUsed = secondsEllapsed + savedSeconds;
				
				Log.d(TAG, "checkWordCorrect | Total Seconds played: " + totalSecondsUsed + " [WordID: " + playerPack.getLastWordId() + "]");
				
				editor.putLong("wordtime_" + playerPack.getLastWordId(), totalSecondsUsed);
			}
			
			b.putLong("Time", appPreferences.getLong("wordtime_" + playerPack.getLastWordId(), 0));
			
			// Attempts are counted per pack, not per word, and kept until the next correct answer.
			int attemptCount = appPreferences.getInt("wordattempts_" + packID, 0);
			attemptCount++;
			editor.putInt("wordattempts_" + packID, attemptCount);
			b.putInt("Attempt", attemptCount);
			
			editor.apply();
			
			Log.d(TAG, "checkWordCorrect | WordFailed Bundle: " + b);
			PlatformHelper.getInstance().sendEvents("WordFailed", b);
			
			processChoiceTap = true; // Accept choice taps again
		}
	}
	
	
}
