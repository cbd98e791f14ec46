/*
 * Binds the game screen layout to typed view references. inflate builds the view tree from
 * R.layout.activity_game and hands its root to bind. bind finds each view by id beneath that root
 * and passes them all to the private constructor in one call. Fourteen references are marked
 * nullable and may be absent from the tree; a missing required lookup stops bind with a
 * NullPointerException naming that id. The root must be a RelativeLayout and is stored twice, as
 * the value of getRoot and as the activitylayout field, and every field is final, so an instance
 * never changes after bind returns.
 */
package com.zalrilor.onehundredpicsquiz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.material.imageview.ShapeableImageView;
import com.zalrilor.onehundredpicsquiz.R;

import me.grantland.widget.AutofitTextView;

/**
 * Suppresses every warning for the class body. The class is final and its only constructor is
 * private, so every instance comes from bind, either directly or through one of the inflate
 * overloads; it meets the ViewBinding interface through getRoot.
 */
@SuppressWarnings("ALL")
public final class ActivityGameBinding implements ViewBinding {
  /**
   * Root of the bound tree and the same object as the public activitylayout field. bind casts it
   * to RelativeLayout, so a layout whose top element has any other type fails there with
   * ClassCastException before any lookup runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four LinearLayout0N fields are optional: bind looks them up but never checks the result,
   * so each may be null and callers must test before use. Their field names keep the capitalised
   * form of their ids unchanged.
   */
  @Nullable
  public final LinearLayout LinearLayout01;

  @Nullable
  public final LinearLayout LinearLayout02;

  @Nullable
  public final LinearLayout LinearLayout03;

  @Nullable
  public final LinearLayout LinearLayout04;

  /**
   * Never null, because bind fills it with the root itself rather than with a lookup by id; it is
   * therefore identical to the value getRoot returns.
   */
  @NonNull
  public final RelativeLayout activitylayout;

  /**
   * Required, so bind throws if no view with id ad_leaderboard exists below the root. Ids
   * containing underscores become camel-cased field names, so searching the layout files for this
   * view means searching for ad_leaderboard, not adLeaderboard.
   */
  @NonNull
  public final ShapeableImageView adLeaderboard;

  @NonNull
  public final RelativeLayout adLeaderboardBannerHolder;

  /**
   * Both ad_playing_caption and ad_playing_notice are required and declared with the
   * AutofitTextView library class rather than plain TextView, so the layout must use that class,
   * or a subclass of it, for both ids.
   */
  @NonNull
  public final AutofitTextView adPlayingCaption;

  @NonNull
  public final AutofitTextView adPlayingNotice;

  @NonNull
  public final ShapeableImageView adRectangle;

  @NonNull
  public final TextView adSkip;

  @NonNull
  public final RelativeLayout adTimerBarHolder;

  /**
   * A ProgressBar, while the neighbouring adTimerRectangle is a TextView. Both are required, so
   * the layout must carry the bar under ad_timer_bar_rectangle and the text under
   * ad_timer_rectangle.
   */
  @NonNull
  public final ProgressBar adTimerBarRectangle;

  @NonNull
  public final RelativeLayout adTimerHolder;

  @NonNull
  public final TextView adTimerRectangle;

  /**
   * Optional: bind accepts its absence and stores null. Among the similarly named buttons,
   * newcoinaddhintbutton and newvideoaddhintbutton are required, so only those are guaranteed
   * non-null after bind returns.
   */
  @Nullable
  public final Button addhintbutton;

  /**
   * Optional RelativeLayout. Unlike the camel-cased ad views before it, a layout without this id
   * still binds, so every access needs a null test.
   */
  @Nullable
  public final RelativeLayout adlayout;

  @NonNull
  public final RelativeLayout audioadcaptionholder;

  @NonNull
  public final RelativeLayout audioadholder;

  @NonNull
  public final Button audioadofferbutton;

  @NonNull
  public final ImageView audioadoffericon;

  /**
   * The only ConstraintLayout among the fields, so the layout must declare the
   * audiomoboverlaylayout id on a ConstraintLayout or a subclass; any other class fails the
   * assignment in bind.
   */
  @NonNull
  public final ConstraintLayout audiomoboverlaylayout;

  @NonNull
  public final Button backbutton;

  /**
   * Required alongside backbutton. bind checks backbutton first, so when both are absent the
   * exception names backbutton.
   */
  @NonNull
  public final Button backbuttonhidden;

  @NonNull
  public final RelativeLayout bannerlayout;

  /**
   * Typed as plain View, so any widget class carrying this id passes bind's type check. Code that
   * needs subclass methods must cast the value itself.
   */
  @NonNull
  public final View bannerspacelayout;

  @NonNull
  public final RelativeLayout blanks;

  @NonNull
  public final RelativeLayout blanksholder;

  /**
   * Optional divider that bind stores as null when the id is absent. The same holds for
   * hintbannerdivider, picblanksdivider and rackhintsdivider, while toppicdivider, toppicdividera
   * and toppicdividerb are required.
   */
  @Nullable
  public final View blanksrackdivider;

  @NonNull
  public final Button coinbutton;

  @NonNull
  public final AutofitTextView coinbuttonlabelv2;

  @NonNull
  public final ImageView coinbuttonshopicon;

  /**
   * The coin fields with and without the v2 suffix are all required, so the layout must contain
   * every one of these ids at the same time; removing either set from the layout makes bind throw
   * on its first missing member.
   */
  @NonNull
  public final Button coinbuttonv2;

  @NonNull
  public final RelativeLayout coinholderbadgeholderlayoutv2;

  @NonNull
  public final AutofitTextView coinholderbadgetextv2;

  @NonNull
  public final RelativeLayout coinholderlayout;

  @NonNull
  public final RelativeLayout coinholderlayoutv2;

  @NonNull
  public final RelativeLayout coiniconlayoutv2;

  @NonNull
  public final RelativeLayout coinlayout;

  @NonNull
  public final RelativeLayout coinlayoutv2;

  @NonNull
  public final TextView cointext;

  @NonNull
  public final RelativeLayout cointextlayout;

  @NonNull
  public final TextView cointextv2;

  /**
   * Optional Button, one of four optional hint buttons together with addhintbutton, helphintbutton
   * and skiphintbutton; bind checks none of them.
   */
  @Nullable
  public final Button deletehintbutton;

  @NonNull
  public final Button fbbutton;

  @NonNull
  public final ImageView fbimage;

  @NonNull
  public final RelativeLayout fblayout;

  @NonNull
  public final LinearLayout gamelayout;

  @Nullable
  public final Button helphintbutton;

  @Nullable
  public final View hintbannerdivider;

  /**
   * Optional LinearLayout, whereas newhints is required, so code that works on hints must allow
   * for null while code on newhints need not.
   */
  @Nullable
  public final LinearLayout hints;

  @NonNull
  public final RelativeLayout hintsholder;

  /**
   * The four leaderboard views here are required and are separate from adLeaderboard, which is a
   * ShapeableImageView under the id ad_leaderboard.
   */
  @NonNull
  public final Button leaderboardbutton;

  @NonNull
  public final RelativeLayout leaderboardholderlayout;

  @NonNull
  public final RelativeLayout leaderboardlayout;

  @NonNull
  public final TextView leaderboardtext;

  @NonNull
  public final RelativeLayout mainlayout;

  @NonNull
  public final RelativeLayout menulayout;

  @NonNull
  public final TextView mpbadge;

  @NonNull
  public final Button mpbutton;

  @NonNull
  public final RelativeLayout mpholderlayout;

  @NonNull
  public final TextView newaddhintadlabel;

  @NonNull
  public final LinearLayout newaddhintbuttonholder;

  @NonNull
  public final RelativeLayout newaddhintholder;

  /**
   * Typed as plain View, like the two padding views after it, so only View members are reachable
   * without a cast, and any widget class with this id satisfies bind.
   */
  @NonNull
  public final View newaddhintlabel;

  @NonNull
  public final View newaddhintlabelendpadding;

  @NonNull
  public final View newaddhintlabelstartpadding;

  /**
   * Required Button. Its holder, coin layout, image view and both labels are also required, so
   * this whole group must be present together.
   */
  @NonNull
  public final Button newcoinaddhintbutton;

  @NonNull
  public final RelativeLayout newcoinaddhintbuttonholder;

  @NonNull
  public final RelativeLayout newcoinaddhintcoinlayout;

  @NonNull
  public final ImageView newcoinaddhintimageview;

  @NonNull
  public final TextView newcoinaddhintlabel;

  @NonNull
  public final TextView newcoinaddhintofferlabel;

  @NonNull
  public final TextView newhintcountlabel;

  @NonNull
  public final LinearLayout newhints;

  /**
   * Required, as are all the views in the newskiphint group. The older skiphintbutton is optional,
   * so it may be null while this one never is.
   */
  @NonNull
  public final Button newskiphintbutton;

  @NonNull
  public final RelativeLayout newskiphintbuttonholder;

  @NonNull
  public final ImageView newskiphintbuttonimage;

  @NonNull
  public final RelativeLayout newskiphintcoinholder;

  @NonNull
  public final ImageView newskiphintcoinimageview;

  @NonNull
  public final TextView newskiphintcoinlabel;

  @NonNull
  public final TextView newskiphintcountlabel;

  @NonNull
  public final TextView newskiphintlabel;

  @NonNull
  public final TextView newskiphintofferlabel;

  @NonNull
  public final Button newvideoaddhintbutton;

  @NonNull
  public final RelativeLayout newvideoaddhintbuttonholder;

  @NonNull
  public final ImageView newvideoaddhintimageview;

  @NonNull
  public final RelativeLayout offerlayout;

  @NonNull
  public final TextView offertext;

  @NonNull
  public final RelativeLayout overlaylayout;

  @NonNull
  public final ImageView packimage;

  @NonNull
  public final TextView packlevel;

  @NonNull
  public final TextView packtitle;

  @Nullable
  public final View picblanksdivider;

  /**
   * Required and declared as GifImageView from a GIF library, so the view with id picimage must be
   * that class in the layout; a plain ImageView there fails the assignment in bind.
   */
  @NonNull
  public final GifImageView picimage;

  @NonNull
  public final RelativeLayout picplace;

  @NonNull
  public final RelativeLayout picplaceholder;

  @NonNull
  public final RelativeLayout picture;

  @NonNull
  public final RelativeLayout pictureholder;

  @NonNull
  public final RelativeLayout picturesubholder;

  @NonNull
  public final RelativeLayout rack;

  @Nullable
  public final View rackhintsdivider;

  @NonNull
  public final RelativeLayout rackholder;

  /**
   * reveal1 through reveal4 are four separate required fields rather than an array. Code that
   * handles all four must name each one, and bind checks them in numeric order.
   */
  @NonNull
  public final RelativeLayout reveal1;

  @NonNull
  public final RelativeLayout reveal2;

  @NonNull
  public final RelativeLayout reveal3;

  @NonNull
  public final RelativeLayout reveal4;

  /**
   * Required, like every reward progress view. There is one of these connector Views for each
   * adjacent pair of the six numbered image views.
   */
  @NonNull
  public final View rewardprogress01view;

  @NonNull
  public final ImageView rewardprogress0imageview;

  @NonNull
  public final View rewardprogress12view;

  @NonNull
  public final ImageView rewardprogress1imageview;

  @NonNull
  public final View rewardprogress23view;

  @NonNull
  public final ImageView rewardprogress2imageview;

  @NonNull
  public final View rewardprogress34view;

  @NonNull
  public final ImageView rewardprogress3imageview;

  @NonNull
  public final View rewardprogress45view;

  @NonNull
  public final ImageView rewardprogress4imageview;

  @NonNull
  public final ImageView rewardprogress5imageview;

  @NonNull
  public final LinearLayout rewardprogressholderlayout;

  @NonNull
  public final View rewardprogressstartpaddingview;

  @NonNull
  public final Button shopbuttonv2;

  /**
   * Optional, unlike newskiphintbutton. It may be null after bind, so use it only behind a null
   * test.
   */
  @Nullable
  public final Button skiphintbutton;

  /**
   * Comes from the id text_volume; it is the only camel-cased field in the second half of the list
   * and is required.
   */
  @NonNull
  public final TextView textVolume;

  @NonNull
  public final View toppicdivider;

  @NonNull
  public final View toppicdividera;

  @NonNull
  public final View toppicdividerb;

  /**
   * tutorialfinger and tutorialoverlaylayout are both required, so the tutorial views must exist
   * in every layout this binding is used with.
   */
  @NonNull
  public final ImageView tutorialfinger;

  @NonNull
  public final RelativeLayout tutorialoverlaylayout;

  /**
   * Required ProgressBar. It is the last view bind looks up, so it is also the last one that can
   * trigger the missing-view exception.
   */
  @NonNull
  public final ProgressBar x2timerbar;

  /**
   * Only stores the references and performs no checks, so the NonNull and Nullable annotations
   * record what bind guarantees rather than enforce anything at run time.
   */
  private ActivityGameBinding(@NonNull RelativeLayout rootView, @Nullable LinearLayout LinearLayout01,
      @Nullable LinearLayout LinearLayout02, @Nullable LinearLayout LinearLayout03,
      @Nullable LinearLayout LinearLayout04, @NonNull RelativeLayout activitylayout,
      @NonNull ShapeableImageView adLeaderboard, @NonNull RelativeLayout adLeaderboardBannerHolder,
      @NonNull AutofitTextView adPlayingCaption, @NonNull AutofitTextView adPlayingNotice,
      @NonNull ShapeableImageView adRectangle, @NonNull TextView adSkip,
      @NonNull RelativeLayout adTimerBarHolder, @NonNull ProgressBar adTimerBarRectangle,
      @NonNull RelativeLayout adTimerHolder, @NonNull TextView adTimerRectangle,
      @Nullable Button addhintbutton, @Nullable RelativeLayout adlayout,
      @NonNull RelativeLayout audioadcaptionholder, @NonNull RelativeLayout audioadholder,
      @NonNull Button audioadofferbutton, @NonNull ImageView audioadoffericon,
      @NonNull ConstraintLayout audiomoboverlaylayout, @NonNull Button backbutton,
      @NonNull Button backbuttonhidden, @NonNull RelativeLayout bannerlayout,
      @NonNull View bannerspacelayout, @NonNull RelativeLayout blanks,
      @NonNull RelativeLayout blanksholder, @Nullable View blanksrackdivider,
      @NonNull Button coinbutton, @NonNull AutofitTextView coinbuttonlabelv2,
      @NonNull ImageView coinbuttonshopicon, @NonNull Button coinbuttonv2,
      @NonNull RelativeLayout coinholderbadgeholderlayoutv2,
      @NonNull AutofitTextView coinholderbadgetextv2, @NonNull RelativeLayout coinholderlayout,
      @NonNull RelativeLayout coinholderlayoutv2, @NonNull RelativeLayout coiniconlayoutv2,
      @NonNull RelativeLayout coinlayout, @NonNull RelativeLayout coinlayoutv2,
      @NonNull TextView cointext, @NonNull RelativeLayout cointextlayout,
      @NonNull TextView cointextv2, @Nullable Button deletehintbutton, @NonNull Button fbbutton,
      @NonNull ImageView fbimage, @NonNull RelativeLayout fblayout,
      @NonNull LinearLayout gamelayout, @Nullable Button helphintbutton,
      @Nullable View hintbannerdivider, @Nullable LinearLayout hints,
      @NonNull RelativeLayout hintsholder, @NonNull Button leaderboardbutton,
      @NonNull RelativeLayout leaderboardholderlayout, @NonNull RelativeLayout leaderboardlayout,
      @NonNull TextView leaderboardtext, @NonNull RelativeLayout mainlayout,
      @NonNull RelativeLayout menulayout, @NonNull TextView mpbadge, @NonNull Button mpbutton,
      @NonNull RelativeLayout mpholderlayout, @NonNull TextView newaddhintadlabel,
      @NonNull LinearLayout newaddhintbuttonholder, @NonNull RelativeLayout newaddhintholder,
      @NonNull View newaddhintlabel, @NonNull View newaddhintlabelendpadding,
      @NonNull View newaddhintlabelstartpadding, @NonNull Button newcoinaddhintbutton,
      @NonNull RelativeLayout newcoinaddhintbuttonholder,
      @NonNull RelativeLayout newcoinaddhintcoinlayout, @NonNull ImageView newcoinaddhintimageview,
      @NonNull TextView newcoinaddhintlabel, @NonNull TextView newcoinaddhintofferlabel,
      @NonNull TextView newhintcountlabel, @NonNull LinearLayout newhints,
      @NonNull Button newskiphintbutton, @NonNull RelativeLayout newskiphintbuttonholder,
      @NonNull ImageView newskiphintbuttonimage, @NonNull RelativeLayout newskiphintcoinholder,
      @NonNull ImageView newskiphintcoinimageview, @NonNull TextView newskiphintcoinlabel,
      @NonNull TextView newskiphintcountlabel, @NonNull TextView newskiphintlabel,
      @NonNull TextView newskiphintofferlabel, @NonNull Button newvideoaddhintbutton,
      @NonNull RelativeLayout newvideoaddhintbuttonholder,
      @NonNull ImageView newvideoaddhintimageview, @NonNull RelativeLayout offerlayout,
      @NonNull TextView offertext, @NonNull RelativeLayout overlaylayout,
      @NonNull ImageView packimage, @NonNull TextView packlevel, @NonNull TextView packtitle,
      @Nullable View picblanksdivider, @NonNull GifImageView picimage,
      @NonNull RelativeLayout picplace, @NonNull RelativeLayout picplaceholder,
      @NonNull RelativeLayout picture, @NonNull RelativeLayout pictureholder,
      @NonNull RelativeLayout picturesubholder, @NonNull RelativeLayout rack,
      @Nullable View rackhintsdivider, @NonNull RelativeLayout rackholder,
      @NonNull RelativeLayout reveal1, @NonNull RelativeLayout reveal2,
      @NonNull RelativeLayout reveal3, @NonNull RelativeLayout reveal4,
      @NonNull View rewardprogress01view, @NonNull ImageView rewardprogress0imageview,
      @NonNull View rewardprogress12view, @NonNull ImageView rewardprogress1imageview,
      @NonNull View rewardprogress23view, @NonNull ImageView rewardprogress2imageview,
      @NonNull View rewardprogress34view, @NonNull ImageView rewardprogress3imageview,
      @NonNull View rewardprogress45view, @NonNull ImageView rewardprogress4imageview,
      @NonNull ImageView rewardprogress5imageview,
      @NonNull LinearLayout rewardprogressholderlayout,
      @NonNull View rewardprogressstartpaddingview, @NonNull Button shopbuttonv2,
      @Nullable Button skiphintbutton, @NonNull TextView textVolume, @NonNull View toppicdivider,
      @NonNull View toppicdividera, @NonNull View toppicdividerb,
      @NonNull ImageView tutorialfinger, @NonNull RelativeLayout tutorialoverlaylayout,
      @NonNull ProgressBar x2timerbar) {
    this.rootView = rootView;
    // The assignments follow the parameter order, which sorts the field names by character code
    // after the leading rootView, so names starting with a capital come first.
    this.LinearLayout01 = LinearLayout01;
    this.LinearLayout02 = LinearLayout02;
    this.LinearLayout03 = LinearLayout03;
    this.LinearLayout04 = LinearLayout04;
    this.activitylayout = activitylayout;
    this.adLeaderboard = adLeaderboard;
    this.adLeaderboardBannerHolder = adLeaderboardBannerHolder;
    this.adPlayingCaption = adPlayingCaption;
    this.adPlayingNotice = adPlayingNotice;
    this.adRectangle = adRectangle;
    this.adSkip = adSkip;
    this.adTimerBarHolder = adTimerBarHolder;
    this.adTimerBarRectangle = adTimerBarRectangle;
    this.adTimerHolder = adTimerHolder;
    this.adTimerRectangle = adTimerRectangle;
    this.addhintbutton = addhintbutton;
    this.adlayout = adlayout;
    this.audioadcaptionholder = audioadcaptionholder;
    this.audioadholder = audioadholder;
    this.audioadofferbutton = audioadofferbutton;
    this.audioadoffericon = audioadoffericon;
    this.audiomoboverlaylayout = audiomoboverlaylayout;
    this.backbutton = backbutton;
    this.backbuttonhidden = backbuttonhidden;
    this.bannerlayout = bannerlayout;
    this.bannerspacelayout = bannerspacelayout;
    this.blanks = blanks;
    this.blanksholder = blanksholder;
    this.blanksrackdivider = blanksrackdivider;
    this.coinbutton = coinbutton;
    this.coinbuttonlabelv2 = coinbuttonlabelv2;
    this.coinbuttonshopicon = coinbuttonshopicon;
    this.coinbuttonv2 = coinbuttonv2;
    this.coinholderbadgeholderlayoutv2 = coinholderbadgeholderlayoutv2;
    this.coinholderbadgetextv2 = coinholderbadgetextv2;
    this.coinholderlayout = coinholderlayout;
    this.coinholderlayoutv2 = coinholderlayoutv2;
    this.coiniconlayoutv2 = coiniconlayoutv2;
    this.coinlayout = coinlayout;
    this.coinlayoutv2 = coinlayoutv2;
    this.cointext = cointext;
    this.cointextlayout = cointextlayout;
    this.cointextv2 = cointextv2;
    this.deletehintbutton = deletehintbutton;
    this.fbbutton = fbbutton;
    this.fbimage = fbimage;
    this.fblayout = fblayout;
    this.gamelayout = gamelayout;
    this.helphintbutton = helphintbutton;
    this.hintbannerdivider = hintbannerdivider;
    this.hints = hints;
    this.hintsholder = hintsholder;
    this.leaderboardbutton = leaderboardbutton;
    this.leaderboardholderlayout = leaderboardholderlayout;
    this.leaderboardlayout = leaderboardlayout;
    this.leaderboardtext = leaderboardtext;
    this.mainlayout = mainlayout;
    this.menulayout = menulayout;
    this.mpbadge = mpbadge;
    this.mpbutton = mpbutton;
    this.mpholderlayout = mpholderlayout;
    this.newaddhintadlabel = newaddhintadlabel;
    this.newaddhintbuttonholder = newaddhintbuttonholder;
    this.newaddhintholder = newaddhintholder;
    this.newaddhintlabel = newaddhintlabel;
    this.newaddhintlabelendpadding = newaddhintlabelendpadding;
    this.newaddhintlabelstartpadding = newaddhintlabelstartpadding;
    this.newcoinaddhintbutton = newcoinaddhintbutton;
    this.newcoinaddhintbuttonholder = newcoinaddhintbuttonholder;
    this.newcoinaddhintcoinlayout = newcoinaddhintcoinlayout;
    this.newcoinaddhintimageview = newcoinaddhintimageview;
    this.newcoinaddhintlabel = newcoinaddhintlabel;
    this.newcoinaddhintofferlabel = newcoinaddhintofferlabel;
    this.newhintcountlabel = newhintcountlabel;
    this.newhints = newhints;
    this.newskiphintbutton = newskiphintbutton;
    this.newskiphintbuttonholder = newskiphintbuttonholder;
    this.newskiphintbuttonimage = newskiphintbuttonimage;
    this.newskiphintcoinholder = newskiphintcoinholder;
    this.newskiphintcoinimageview = newskiphintcoinimageview;
    this.newskiphintcoinlabel = newskiphintcoinlabel;
    this.newskiphintcountlabel = newskiphintcountlabel;
    this.newskiphintlabel = newskiphintlabel;
    this.newskiphintofferlabel = newskiphintofferlabel;
    this.newvideoaddhintbutton = newvideoaddhintbutton;
    this.newvideoaddhintbuttonholder = newvideoaddhintbuttonholder;
    this.newvideoaddhintimageview = newvideoaddhintimageview;
    this.offerlayout = offerlayout;
    this.offertext = offertext;
    this.overlaylayout = overlaylayout;
    this.packimage = packimage;
    this.packlevel = packlevel;
    this.packtitle = packtitle;
    this.picblanksdivider = picblanksdivider;
    this.picimage = picimage;
    this.picplace = picplace;
    this.picplaceholder = picplaceholder;
    this.picture = picture;
    this.pictureholder = pictureholder;
    this.picturesubholder = picturesubholder;
    this.rack = rack;
    this.rackhintsdivider = rackhintsdivider;
    this.rackholder = rackholder;
    this.reveal1 = reveal1;
    this.reveal2 = reveal2;
    this.reveal3 = reveal3;
    this.reveal4 = reveal4;
    this.rewardprogress01view = rewardprogress01view;
    this.rewardprogress0imageview = rewardprogress0imageview;
    this.rewardprogress12view = rewardprogress12view;
    this.rewardprogress1imageview = rewardprogress1imageview;
    this.rewardprogress23view = rewardprogress23view;
    this.rewardprogress2imageview = rewardprogress2imageview;
    this.rewardprogress34view = rewardprogress34view;
    this.rewardprogress3imageview = rewardprogress3imageview;
    this.rewardprogress45view = rewardprogress45view;
    this.rewardprogress4imageview = rewardprogress4imageview;
    this.rewardprogress5imageview = rewardprogress5imageview;
    this.rewardprogressholderlayout = rewardprogressholderlayout;
    this.rewardprogressstartpaddingview = rewardprogressstartpaddingview;
    this.shopbuttonv2 = shopbuttonv2;
    this.skiphintbutton = skiphintbutton;
    this.textVolume = textVolume;
    this.toppicdivider = toppicdivider;
    this.toppicdividera = toppicdividera;
    this.toppicdividerb = toppicdividerb;
    this.tutorialfinger = tutorialfinger;
    this.tutorialoverlaylayout = tutorialoverlaylayout;
    this.x2timerbar = x2timerbar;
  }

  /**
   * Declares RelativeLayout as its return type, narrowing the View type in ViewBinding, so callers
   * holding this class need no cast. The value is the same object as activitylayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment, so the root gets no LayoutParams from a container,
   * and the caller decides where it goes, for example by passing getRoot() to an activity's
   * content view.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always passes false. A non-null parent still lets the inflater build
    // LayoutParams of the parent's type for the root, and attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    // Attaches only after inflation, appending the root as the parent's last child. With
    // attachToParent false, the root stays detached and parent serves only as the source of
    // LayoutParams.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a required view is missing, the root is already inside
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any View but needs it to be a RelativeLayout, because it is cast below without a
   * check. rootView may come from inflate or from a tree the caller inflated itself.
   */
  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Required views leave the block when missing; optional views may stay null.
    int id;
    // Labelled block: every failed required check breaks out of it, which skips the return and
    // reaches the throw below; only a full pass returns. The label and the later local String
    // share the name missingId without clashing, because Java keeps labels and variables in
    // separate namespaces.
    missingId: {
      // id is reassigned before every lookup, so when a break happens it still holds the id of the
      // view just found missing; the error message below depends on this order.
      id = R.id.LinearLayout01;
      // Optional lookup with no null test after it, so a missing view is stored as null and bind
      // carries on with the next id.
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.LinearLayout02;
      LinearLayout LinearLayout02 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.LinearLayout03;
      LinearLayout LinearLayout03 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.LinearLayout04;
      LinearLayout LinearLayout04 = ViewBindings.findChildViewById(rootView, id);

      // The root is cast before any lookup runs. It is not looked up by id because
      // ViewBindings.findChildViewById searches only the children of the view it is given and
      // their descendants, never that view itself.
      RelativeLayout activitylayout = (RelativeLayout) rootView;

      // First required lookup. A view that is found must also match the declared type, because the
      // generic result of findChildViewById is cast on assignment; a view with this id but another
      // class raises ClassCastException here rather than reaching the throw below.
      id = R.id.ad_leaderboard;
      ShapeableImageView adLeaderboard = ViewBindings.findChildViewById(rootView, id);
      // A null result means the id is absent from the tree below rootView. Breaking here skips all
      // later lookups, so only this first missing view is reported even when others are absent as
      // well.
      if (adLeaderboard == null) {
        break missingId;
      }

      id = R.id.ad_leaderboard_banner_holder;
      RelativeLayout adLeaderboardBannerHolder = ViewBindings.findChildViewById(rootView, id);
      if (adLeaderboardBannerHolder == null) {
        break missingId;
      }

      id = R.id.ad_playing_caption;
      AutofitTextView adPlayingCaption = ViewBindings.findChildViewById(rootView, id);
      if (adPlayingCaption == null) {
        break missingId;
      }

      id = R.id.ad_playing_notice;
      AutofitTextView adPlayingNotice = ViewBindings.findChildViewById(rootView, id);
      if (adPlayingNotice == null) {
        break missingId;
      }

      id = R.id.ad_rectangle;
      ShapeableImageView adRectangle = ViewBindings.findChildViewById(rootView, id);
      if (adRectangle == null) {
        break missingId;
      }

      id = R.id.ad_skip;
      TextView adSkip = ViewBindings.findChildViewById(rootView, id);
      if (adSkip == null) {
        break missingId;
      }

      id = R.id.ad_timer_bar_holder;
      RelativeLayout adTimerBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (adTimerBarHolder == null) {
        break missingId;
      }

      id = R.id.ad_timer_bar_rectangle;
      ProgressBar adTimerBarRectangle = ViewBindings.findChildViewById(rootView, id);
      if (adTimerBarRectangle == null) {
        break missingId;
      }

      id = R.id.ad_timer_holder;
      RelativeLayout adTimerHolder = ViewBindings.findChildViewById(rootView, id);
      if (adTimerHolder == null) {
        break missingId;
      }

      id = R.id.ad_timer_rectangle;
      TextView adTimerRectangle = ViewBindings.findChildViewById(rootView, id);
      if (adTimerRectangle == null) {
        break missingId;
      }

      // addhintbutton and adlayout are read without a null test, so a layout lacking them still
      // binds and both fields are stored as null.
      id = R.id.addhintbutton;
      Button addhintbutton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.adlayout;
      RelativeLayout adlayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.audioadcaptionholder;
      RelativeLayout audioadcaptionholder = ViewBindings.findChildViewById(rootView, id);
      if (audioadcaptionholder == null) {
        break missingId;
      }

      id = R.id.audioadholder;
      RelativeLayout audioadholder = ViewBindings.findChildViewById(rootView, id);
      if (audioadholder == null) {
        break missingId;
      }

      id = R.id.audioadofferbutton;
      Button audioadofferbutton = ViewBindings.findChildViewById(rootView, id);
      if (audioadofferbutton == null) {
        break missingId;
      }

      id = R.id.audioadoffericon;
      ImageView audioadoffericon = ViewBindings.findChildViewById(rootView, id);
      if (audioadoffericon == null) {
        break missingId;
      }

      id = R.id.audiomoboverlaylayout;
      ConstraintLayout audiomoboverlaylayout = ViewBindings.findChildViewById(rootView, id);
      if (audiomoboverlaylayout == null) {
        break missingId;
      }

      id = R.id.backbutton;
      Button backbutton = ViewBindings.findChildViewById(rootView, id);
      if (backbutton == null) {
        break missingId;
      }

      id = R.id.backbuttonhidden;
      Button backbuttonhidden = ViewBindings.findChildViewById(rootView, id);
      if (backbuttonhidden == null) {
        break missingId;
      }

      id = R.id.bannerlayout;
      RelativeLayout bannerlayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerlayout == null) {
        break missingId;
      }

      id = R.id.bannerspacelayout;
      View bannerspacelayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerspacelayout == null) {
        break missingId;
      }

      id = R.id.blanks;
      RelativeLayout blanks = ViewBindings.findChildViewById(rootView, id);
      if (blanks == null) {
        break missingId;
      }

      id = R.id.blanksholder;
      RelativeLayout blanksholder = ViewBindings.findChildViewById(rootView, id);
      if (blanksholder == null) {
        break missingId;
      }

      // Optional divider lookup. If the id is absent, blanksrackdivider stays null and bind
      // continues with coinbutton.
      id = R.id.blanksrackdivider;
      View blanksrackdivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.coinbutton;
      Button coinbutton = ViewBindings.findChildViewById(rootView, id);
      if (coinbutton == null) {
        break missingId;
      }

      id = R.id.coinbuttonlabelv2;
      AutofitTextView coinbuttonlabelv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinbuttonlabelv2 == null) {
        break missingId;
      }

      id = R.id.coinbuttonshopicon;
      ImageView coinbuttonshopicon = ViewBindings.findChildViewById(rootView, id);
      if (coinbuttonshopicon == null) {
        break missingId;
      }

      id = R.id.coinbuttonv2;
      Button coinbuttonv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinbuttonv2 == null) {
        break missingId;
      }

      id = R.id.coinholderbadgeholderlayoutv2;
      RelativeLayout coinholderbadgeholderlayoutv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinholderbadgeholderlayoutv2 == null) {
        break missingId;
      }

      id = R.id.coinholderbadgetextv2;
      AutofitTextView coinholderbadgetextv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinholderbadgetextv2 == null) {
        break missingId;
      }

      id = R.id.coinholderlayout;
      RelativeLayout coinholderlayout = ViewBindings.findChildViewById(rootView, id);
      if (coinholderlayout == null) {
        break missingId;
      }

      id = R.id.coinholderlayoutv2;
      RelativeLayout coinholderlayoutv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinholderlayoutv2 == null) {
        break missingId;
      }

      id = R.id.coiniconlayoutv2;
      RelativeLayout coiniconlayoutv2 = ViewBindings.findChildViewById(rootView, id);
      if (coiniconlayoutv2 == null) {
        break missingId;
      }

      id = R.id.coinlayout;
      RelativeLayout coinlayout = ViewBindings.findChildViewById(rootView, id);
      if (coinlayout == null) {
        break missingId;
      }

      id = R.id.coinlayoutv2;
      RelativeLayout coinlayoutv2 = ViewBindings.findChildViewById(rootView, id);
      if (coinlayoutv2 == null) {
        break missingId;
      }

      id = R.id.cointext;
      TextView cointext = ViewBindings.findChildViewById(rootView, id);
      if (cointext == null) {
        break missingId;
      }

      id = R.id.cointextlayout;
      RelativeLayout cointextlayout = ViewBindings.findChildViewById(rootView, id);
      if (cointextlayout == null) {
        break missingId;
      }

      id = R.id.cointextv2;
      TextView cointextv2 = ViewBindings.findChildViewById(rootView, id);
      if (cointextv2 == null) {
        break missingId;
      }

      // Optional; the only unchecked lookup in the stretch between cointextv2 and fbbutton.
      id = R.id.deletehintbutton;
      Button deletehintbutton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fbbutton;
      Button fbbutton = ViewBindings.findChildViewById(rootView, id);
      if (fbbutton == null) {
        break missingId;
      }

      id = R.id.fbimage;
      ImageView fbimage = ViewBindings.findChildViewById(rootView, id);
      if (fbimage == null) {
        break missingId;
      }

      id = R.id.fblayout;
      RelativeLayout fblayout = ViewBindings.findChildViewById(rootView, id);
      if (fblayout == null) {
        break missingId;
      }

      id = R.id.gamelayout;
      LinearLayout gamelayout = ViewBindings.findChildViewById(rootView, id);
      if (gamelayout == null) {
        break missingId;
      }

      // Three optional lookups in a row, helphintbutton, hintbannerdivider and hints, none
      // followed by a check; hintsholder right after them is required again.
      id = R.id.helphintbutton;
      Button helphintbutton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hintbannerdivider;
      View hintbannerdivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hints;
      LinearLayout hints = ViewBindings.findChildViewById(rootView, id);

      id = R.id.hintsholder;
      RelativeLayout hintsholder = ViewBindings.findChildViewById(rootView, id);
      if (hintsholder == null) {
        break missingId;
      }

      id = R.id.leaderboardbutton;
      Button leaderboardbutton = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardbutton == null) {
        break missingId;
      }

      id = R.id.leaderboardholderlayout;
      RelativeLayout leaderboardholderlayout = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardholderlayout == null) {
        break missingId;
      }

      id = R.id.leaderboardlayout;
      RelativeLayout leaderboardlayout = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardlayout == null) {
        break missingId;
      }

      id = R.id.leaderboardtext;
      TextView leaderboardtext = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardtext == null) {
        break missingId;
      }

      id = R.id.mainlayout;
      RelativeLayout mainlayout = ViewBindings.findChildViewById(rootView, id);
      if (mainlayout == null) {
        break missingId;
      }

      id = R.id.menulayout;
      RelativeLayout menulayout = ViewBindings.findChildViewById(rootView, id);
      if (menulayout == null) {
        break missingId;
      }

      id = R.id.mpbadge;
      TextView mpbadge = ViewBindings.findChildViewById(rootView, id);
      if (mpbadge == null) {
        break missingId;
      }

      id = R.id.mpbutton;
      Button mpbutton = ViewBindings.findChildViewById(rootView, id);
      if (mpbutton == null) {
        break missingId;
      }

      id = R.id.mpholderlayout;
      RelativeLayout mpholderlayout = ViewBindings.findChildViewById(rootView, id);
      if (mpholderlayout == null) {
        break missingId;
      }

      id = R.id.newaddhintadlabel;
      TextView newaddhintadlabel = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintadlabel == null) {
        break missingId;
      }

      id = R.id.newaddhintbuttonholder;
      LinearLayout newaddhintbuttonholder = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintbuttonholder == null) {
        break missingId;
      }

      id = R.id.newaddhintholder;
      RelativeLayout newaddhintholder = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintholder == null) {
        break missingId;
      }

      id = R.id.newaddhintlabel;
      View newaddhintlabel = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintlabel == null) {
        break missingId;
      }

      id = R.id.newaddhintlabelendpadding;
      View newaddhintlabelendpadding = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintlabelendpadding == null) {
        break missingId;
      }

      id = R.id.newaddhintlabelstartpadding;
      View newaddhintlabelstartpadding = ViewBindings.findChildViewById(rootView, id);
      if (newaddhintlabelstartpadding == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintbutton;
      Button newcoinaddhintbutton = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintbutton == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintbuttonholder;
      RelativeLayout newcoinaddhintbuttonholder = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintbuttonholder == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintcoinlayout;
      RelativeLayout newcoinaddhintcoinlayout = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintcoinlayout == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintimageview;
      ImageView newcoinaddhintimageview = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintimageview == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintlabel;
      TextView newcoinaddhintlabel = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintlabel == null) {
        break missingId;
      }

      id = R.id.newcoinaddhintofferlabel;
      TextView newcoinaddhintofferlabel = ViewBindings.findChildViewById(rootView, id);
      if (newcoinaddhintofferlabel == null) {
        break missingId;
      }

      id = R.id.newhintcountlabel;
      TextView newhintcountlabel = ViewBindings.findChildViewById(rootView, id);
      if (newhintcountlabel == null) {
        break missingId;
      }

      id = R.id.newhints;
      LinearLayout newhints = ViewBindings.findChildViewById(rootView, id);
      if (newhints == null) {
        break missingId;
      }

      id = R.id.newskiphintbutton;
      Button newskiphintbutton = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintbutton == null) {
        break missingId;
      }

      id = R.id.newskiphintbuttonholder;
      RelativeLayout newskiphintbuttonholder = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintbuttonholder == null) {
        break missingId;
      }

      id = R.id.newskiphintbuttonimage;
      ImageView newskiphintbuttonimage = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintbuttonimage == null) {
        break missingId;
      }

      id = R.id.newskiphintcoinholder;
      RelativeLayout newskiphintcoinholder = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintcoinholder == null) {
        break missingId;
      }

      id = R.id.newskiphintcoinimageview;
      ImageView newskiphintcoinimageview = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintcoinimageview == null) {
        break missingId;
      }

      id = R.id.newskiphintcoinlabel;
      TextView newskiphintcoinlabel = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintcoinlabel == null) {
        break missingId;
      }

      id = R.id.newskiphintcountlabel;
      TextView newskiphintcountlabel = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintcountlabel == null) {
        break missingId;
      }

      id = R.id.newskiphintlabel;
      TextView newskiphintlabel = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintlabel == null) {
        break missingId;
      }

      id = R.id.newskiphintofferlabel;
      TextView newskiphintofferlabel = ViewBindings.findChildViewById(rootView, id);
      if (newskiphintofferlabel == null) {
        break missingId;
      }

      id = R.id.newvideoaddhintbutton;
      Button newvideoaddhintbutton = ViewBindings.findChildViewById(rootView, id);
      if (newvideoaddhintbutton == null) {
        break missingId;
      }

      id = R.id.newvideoaddhintbuttonholder;
      RelativeLayout newvideoaddhintbuttonholder = ViewBindings.findChildViewById(rootView, id);
      if (newvideoaddhintbuttonholder == null) {
        break missingId;
      }

      id = R.id.newvideoaddhintimageview;
      ImageView newvideoaddhintimageview = ViewBindings.findChildViewById(rootView, id);
      if (newvideoaddhintimageview == null) {
        break missingId;
      }

      id = R.id.offerlayout;
      RelativeLayout offerlayout = ViewBindings.findChildViewById(rootView, id);
      if (offerlayout == null) {
        break missingId;
      }

      id = R.id.offertext;
      TextView offertext = ViewBindings.findChildViewById(rootView, id);
      if (offertext == null) {
        break missingId;
      }

      id = R.id.overlaylayout;
      RelativeLayout overlaylayout = ViewBindings.findChildViewById(rootView, id);
      if (overlaylayout == null) {
        break missingId;
      }

      id = R.id.packimage;
      ImageView packimage = ViewBindings.findChildViewById(rootView, id);
      if (packimage == null) {
        break missingId;
      }

      id = R.id.packlevel;
      TextView packlevel = ViewBindings.findChildViewById(rootView, id);
      if (packlevel == null) {
        break missingId;
      }

      id = R.id.packtitle;
      TextView packtitle = ViewBindings.findChildViewById(rootView, id);
      if (packtitle == null) {
        break missingId;
      }

      // Optional divider lookup between the required packtitle and picimage; its absence does not
      // stop bind.
      id = R.id.picblanksdivider;
      View picblanksdivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.picimage;
      GifImageView picimage = ViewBindings.findChildViewById(rootView, id);
      if (picimage == null) {
        break missingId;
      }

      id = R.id.picplace;
      RelativeLayout picplace = ViewBindings.findChildViewById(rootView, id);
      if (picplace == null) {
        break missingId;
      }

      id = R.id.picplaceholder;
      RelativeLayout picplaceholder = ViewBindings.findChildViewById(rootView, id);
      if (picplaceholder == null) {
        break missingId;
      }

      id = R.id.picture;
      RelativeLayout picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.pictureholder;
      RelativeLayout pictureholder = ViewBindings.findChildViewById(rootView, id);
      if (pictureholder == null) {
        break missingId;
      }

      id = R.id.picturesubholder;
      RelativeLayout picturesubholder = ViewBindings.findChildViewById(rootView, id);
      if (picturesubholder == null) {
        break missingId;
      }

      id = R.id.rack;
      RelativeLayout rack = ViewBindings.findChildViewById(rootView, id);
      if (rack == null) {
        break missingId;
      }

      // Optional lookup placed between the required rack and rackholder, so the pattern of
      // required and optional lookups follows the sorted order of the names, not the grouping of
      // the views.
      id = R.id.rackhintsdivider;
      View rackhintsdivider = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rackholder;
      RelativeLayout rackholder = ViewBindings.findChildViewById(rootView, id);
      if (rackholder == null) {
        break missingId;
      }

      // Checked in order reveal1 to reveal4, so when several are missing the exception names the
      // lowest-numbered one.
      id = R.id.reveal1;
      RelativeLayout reveal1 = ViewBindings.findChildViewById(rootView, id);
      if (reveal1 == null) {
        break missingId;
      }

      id = R.id.reveal2;
      RelativeLayout reveal2 = ViewBindings.findChildViewById(rootView, id);
      if (reveal2 == null) {
        break missingId;
      }

      id = R.id.reveal3;
      RelativeLayout reveal3 = ViewBindings.findChildViewById(rootView, id);
      if (reveal3 == null) {
        break missingId;
      }

      id = R.id.reveal4;
      RelativeLayout reveal4 = ViewBindings.findChildViewById(rootView, id);
      if (reveal4 == null) {
        break missingId;
      }

      // The reward progress lookups alternate by sorted name: the 01 view, then the 0 image, then
      // the 12 view and the 1 image, and so on, ending with the 5 image. A missing view is
      // reported in that order.
      id = R.id.rewardprogress01view;
      View rewardprogress01view = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress01view == null) {
        break missingId;
      }

      id = R.id.rewardprogress0imageview;
      ImageView rewardprogress0imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress0imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogress12view;
      View rewardprogress12view = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress12view == null) {
        break missingId;
      }

      id = R.id.rewardprogress1imageview;
      ImageView rewardprogress1imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress1imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogress23view;
      View rewardprogress23view = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress23view == null) {
        break missingId;
      }

      id = R.id.rewardprogress2imageview;
      ImageView rewardprogress2imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress2imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogress34view;
      View rewardprogress34view = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress34view == null) {
        break missingId;
      }

      id = R.id.rewardprogress3imageview;
      ImageView rewardprogress3imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress3imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogress45view;
      View rewardprogress45view = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress45view == null) {
        break missingId;
      }

      id = R.id.rewardprogress4imageview;
      ImageView rewardprogress4imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress4imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogress5imageview;
      ImageView rewardprogress5imageview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogress5imageview == null) {
        break missingId;
      }

      id = R.id.rewardprogressholderlayout;
      LinearLayout rewardprogressholderlayout = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogressholderlayout == null) {
        break missingId;
      }

      id = R.id.rewardprogressstartpaddingview;
      View rewardprogressstartpaddingview = ViewBindings.findChildViewById(rootView, id);
      if (rewardprogressstartpaddingview == null) {
        break missingId;
      }

      id = R.id.shopbuttonv2;
      Button shopbuttonv2 = ViewBindings.findChildViewById(rootView, id);
      if (shopbuttonv2 == null) {
        break missingId;
      }

      // The last optional lookup in bind; everything from text_volume to x2timerbar is required.
      id = R.id.skiphintbutton;
      Button skiphintbutton = ViewBindings.findChildViewById(rootView, id);

      // The resource id is text_volume; the local variable and field use the camel-cased form
      // textVolume.
      id = R.id.text_volume;
      TextView textVolume = ViewBindings.findChildViewById(rootView, id);
      if (textVolume == null) {
        break missingId;
      }

      id = R.id.toppicdivider;
      View toppicdivider = ViewBindings.findChildViewById(rootView, id);
      if (toppicdivider == null) {
        break missingId;
      }

      id = R.id.toppicdividera;
      View toppicdividera = ViewBindings.findChildViewById(rootView, id);
      if (toppicdividera == null) {
        break missingId;
      }

      id = R.id.toppicdividerb;
      View toppicdividerb = ViewBindings.findChildViewById(rootView, id);
      if (toppicdividerb == null) {
        break missingId;
      }

      id = R.id.tutorialfinger;
      ImageView tutorialfinger = ViewBindings.findChildViewById(rootView, id);
      if (tutorialfinger == null) {
        break missingId;
      }

      id = R.id.tutorialoverlaylayout;
      RelativeLayout tutorialoverlaylayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialoverlaylayout == null) {
        break missingId;
      }

      // Last lookup. Passing this check means every required view was found and bind goes on to
      // construct the instance.
      id = R.id.x2timerbar;
      ProgressBar x2timerbar = ViewBindings.findChildViewById(rootView, id);
      if (x2timerbar == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The root is cast again for the first
      // argument, so rootView and activitylayout end up as one object. The arguments must keep the
      // constructor's order, because many neighbours share a type and a swap would still compile.
      return new ActivityGameBinding((RelativeLayout) rootView, LinearLayout01, LinearLayout02,
          LinearLayout03, LinearLayout04, activitylayout, adLeaderboard, adLeaderboardBannerHolder,
          adPlayingCaption, adPlayingNotice, adRectangle, adSkip, adTimerBarHolder,
          adTimerBarRectangle, adTimerHolder, adTimerRectangle, addhintbutton, adlayout,
          audioadcaptionholder, audioadholder, audioadofferbutton, audioadoffericon,
          audiomoboverlaylayout, backbutton, backbuttonhidden, bannerlayout, bannerspacelayout,
          blanks, blanksholder, blanksrackdivider, coinbutton, coinbuttonlabelv2, coinbuttonshopicon,
          coinbuttonv2, coinholderbadgeholderlayoutv2, coinholderbadgetextv2, coinholderlayout,
          coinholderlayoutv2, coiniconlayoutv2, coinlayout, coinlayoutv2, cointext,
          cointextlayout, cointextv2, deletehintbutton, fbbutton, fbimage, fblayout, gamelayout,
          helphintbutton, hintbannerdivider, hints, hintsholder, leaderboardbutton,
          leaderboardholderlayout, leaderboardlayout, leaderboardtext, mainlayout, menulayout,
          mpbadge, mpbutton, mpholderlayout, newaddhintadlabel, newaddhintbuttonholder,
          newaddhintholder, newaddhintlabel, newaddhintlabelendpadding, newaddhintlabelstartpadding,
          newcoinaddhintbutton, newcoinaddhintbuttonholder, newcoinaddhintcoinlayout,
          newcoinaddhintimageview, newcoinaddhintlabel, newcoinaddhintofferlabel, newhintcountlabel,
          newhints, newskiphintbutton, newskiphintbuttonholder, newskiphintbuttonimage,
          newskiphintcoinholder, newskiphintcoinimageview, newskiphintcoinlabel, newskiphintcountlabel,
          newskiphintlabel, newskiphintofferlabel, newvideoaddhintbutton, newvideoaddhintbuttonholder,
          newvideoaddhintimageview, offerlayout, offertext, overlaylayout, packimage, packlevel,
          packtitle, picblanksdivider, picimage, picplace, picplaceholder, picture, pictureholder,
          picturesubholder, rack, rackhintsdivider, rackholder, reveal1, reveal2, reveal3, reveal4,
          rewardprogress01view, rewardprogress0imageview, rewardprogress12view,
          rewardprogress1imageview, rewardprogress23view, rewardprogress2imageview,
          rewardprogress34view, rewardprogress3imageview, rewardprogress45view,
          rewardprogress4imageview, rewardprogress5imageview, rewardprogressholderlayout,
          rewardprogressstartpaddingview, shopbuttonv2, skiphintbutton, textVolume, toppicdivider,
          toppicdividera, toppicdividerb, tutorialfinger, tutorialoverlaylayout, x2timerbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:type/entry, for example ending in id/ad_skip when the ad_skip lookup failed, so the
    // message names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so inflate and other callers get it without declaring it;
    // neither inflate overload catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
