/*
 * Gathers the shared SDK state and helpers for one ad flow: volume values and thresholds, the view
 * lists that the countdown updates, and builders for ad and session request bodies. The request
 * builders read EvtavioInstance and ConsentSetter and the private preferences file, where the
 * session id and the saved volume are also stored. While an ad plays, adProgressQuarter turns each
 * player position into a tracking event name. It first calls displayNoAdUI, which updates the
 * countdown or swaps in the skip button. createAdRequest must run first, because it stores the
 * placement that adProgressQuarter passes on. The view lists must also be filled before playback,
 * since later steps index into them directly.
 */
package com.evtavio.sdk.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.evtavio.sdk.R
import com.evtavio.sdk.data.requests.AD
import com.evtavio.sdk.data.requests.AdvertisingId
import com.evtavio.sdk.data.requests.App
import com.evtavio.sdk.data.requests.EvtavioAdRequest
import com.evtavio.sdk.data.requests.EvtavioSessionRequest
import com.evtavio.sdk.data.requests.Banner
import com.evtavio.sdk.data.requests.Consent
import com.evtavio.sdk.data.requests.Device
import com.evtavio.sdk.data.requests.Gdpr
import com.evtavio.sdk.data.requests.Platform
import com.evtavio.sdk.data.requests.Sdk
import com.evtavio.sdk.data.requests.Session
import com.evtavio.sdk.enums.BannerSize
import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.init.EvtavioInstance
import com.evtavio.sdk.plugin.consentSetter.ConsentSetter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView

/**
 * A singleton, so every field below is process-wide state shared by all callers and ads.
 */
object Util {
    val BASE_URL = "https://l1.evtavio.com/api/"

    /**
     * These in-memory values are separate from the PREVIOUS_VOLUME preference, which lives on in
     * the preferences file.
     */
    var previousVolume: Float = 0f
    var currentVolume: Float = 0f
    /**
     * While this stays 0, setMinVolume sets the music stream to 0.
     */
    var maxVolume = 0
    /**
     * Indexed by position: entry 2 shows the countdown number and entry 3 is the element revealed
     * when skipping opens. A non-empty list therefore needs at least four entries.
     */
    var list:MutableList<TextView> = ArrayList()
    /**
     * Only entry 0 is read, as the countdown bar; it must exist whenever list is non-empty.
     */
    var progressBarList:MutableList<ProgressBar> = ArrayList()
    var bannerList:MutableList<ShapeableImageView> = ArrayList()
    /**
     * Fractions of full volume; updateVolumeThreshold copies one of the two values below into this
     * field.
     */
    var volumeThresholdForCurrentAd = .3f
    var volumeThresholdForSkippableAd = .1f
    private var volumeThresholdForRewardedAd = .3f
    var basVolumeIncrease = .35f
    /**
     * Divides millisecond positions and durations for the progress bar and quartile maths; e.g.
     * 30000 / 60 = 500.
     */
    var milliSecondsDivisor: Int= 60
    var ERROR_LOG="ERROR_LOG"
    /**
     * Returned by getSessionID when reading the preferences throws.
     */
    private var SESSION_ID_NOT_AVAILABLE="SESSION_ID_NOT_AVAILABLE"

    /**
     * Only SKIPPABLE picks the 0.1 threshold; every other placement gets the 0.3 rewarded one.
     */
    fun updateVolumeThreshold(placement: Placement){
        volumeThresholdForCurrentAd = if(placement == Placement.SKIPPABLE)
            volumeThresholdForSkippableAd else volumeThresholdForRewardedAd
    }


    /**
     * The session id and the previous volume share this one private preferences file.
     */
    fun getPreferenceInstance(context: Context): SharedPreferences {
        val SP_INSTANCE_NAME="EVTAVIO_PREFERENCES"
        return context.getSharedPreferences(SP_INSTANCE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns early for a destroyed Activity. commit() writes synchronously, and any exception is
     * printed and swallowed, so callers cannot tell whether the save worked.
     */
    fun saveSessionID(sessionID:String?, context: Context){
        if(context is Activity){
            if(context.isDestroyed)
                return
        }
        try {
            val sharedPreferences = getPreferenceInstance(context).edit()
            sharedPreferences.putString("sessionID", sessionID)
            sharedPreferences.commit()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Falls back to the default_session string resource when nothing is stored, and to the
     * SESSION_ID_NOT_AVAILABLE marker if the read throws.
     */
    fun getSessionID(context: Context): String?{
        try {
            return getPreferenceInstance(context).getString("sessionID",context.getString(
                R.string.default_session))
        }catch (e:Exception){
            return SESSION_ID_NOT_AVAILABLE
        }
    }

    /**
     * Persists the volume to disk with a synchronous commit, so it outlives the in-memory
     * previousVolume.
     */
    fun setPreviousVolume(context: Context, previousVolume:Float){
        val sharedPreferences = getPreferenceInstance(context).edit()
        sharedPreferences.putFloat("PREVIOUS_VOLUME", previousVolume)
        sharedPreferences.commit()
    }

    /**
     * Returns 0f when no volume has been saved yet.
     */
    fun getPreviousVolume(context: Context): Float{
        return getPreferenceInstance(context).getFloat("PREVIOUS_VOLUME", 0f)
    }

    // In-memory twins of the volume properties, for the volume callback (AndroidEvtavioApi)
    @JvmName("previousVolumeFn")
    fun getPreviousVolume(): Float = previousVolume

    /**
     * Each of these renamed functions would otherwise clash on the JVM with the getter or setter
     * Kotlin generates for the property of the same name.
     */
    @JvmName("setPreviousVolumeFn")
    fun setPreviousVolume(value: Float) { previousVolume = value }

    @JvmName("setCurrentVolumeFn")
    fun setCurrentVolume(value: Float) { currentVolume = value }

    @JvmName("volumeThresholdFn")
    fun getVolumeThresholdForCurrentAd(): Float = volumeThresholdForCurrentAd

    /**
     * The stream is set to basVolumeIncrease times maxVolume, truncated; e.g. 0.35 * 15 = 5.25
     * gives 5. Flag 0 shows no system volume UI.
     */
    fun setMinVolume(context: Context){
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (basVolumeIncrease * maxVolume).toInt(),
            0
        )
    }

    /**
     * Builds the full ad request. As a side effect it also records the placement and banner size
     * in EvtavioInstance, and later progress handling reads that placement.
     */
    fun createAdRequest(context: Context, placement: Placement, bannerSize: BannerSize):EvtavioAdRequest{
        val app = App(
            bundleId = EvtavioInstance.bundleId,
            name = context.resources.getString(R.string.app_name)
        )
        val sdk = Sdk(
            name = context.resources.getString(R.string.android),
            version = EvtavioInstance.sdkVersion
        )
        val platform = Platform(
            name = context.resources.getString(R.string.android),
            version = EvtavioInstance.deviceAndroidVersion
        )
        // The advertising id block is sent only when an id is known, and is always typed "gaid".
        val advertisingId = if (EvtavioInstance.advertising_id.isNotEmpty())
            AdvertisingId(
                type = "gaid",
                id = EvtavioInstance.advertising_id
            ) else null
        val device = Device(
            id = EvtavioInstance.deviceID,
            platform = platform,
            type = EvtavioInstance.deviceType,
            advertising_id = advertisingId,
            lang = EvtavioInstance.language,
            volume = EvtavioInstance.getDeviceVolume(context)
        )
        // Any placement other than SKIPPABLE is sent as the rewarded ad type.
        val adType = if(placement == Placement.SKIPPABLE)
        {
            context.resources.getString(R.string.ad_skippable)
        }
        else{
            context.resources.getString(R.string.ad_rewarded)
        }
        EvtavioInstance.adType = placement
        EvtavioInstance.bannerType = bannerSize
        var bannerWidth = 0
        var bannerHeight = 0
        // Leaderboard is 320x50 and medium rectangle is 300x250. Any other size leaves the width
        // at 0, so no banner block is sent.
        when(bannerSize){
            BannerSize.MOBILE_LEADERBOARD->{
                bannerWidth = 320
                bannerHeight = 50
            }
            BannerSize.MEDIUM_RECTANGLE->{
                bannerWidth = 300
                bannerHeight = 250
            }
            else->{

            }
        }
        val banner = if(bannerWidth > 0) Banner(
            w = bannerWidth,
            h = bannerHeight
        )
        else null
        val ad = AD(
            test = EvtavioInstance.isTestAds,
            placement = adType,
            maxDuration = UtilPlayer.maxDurationAD,
            banner = banner
        )
        val coppa = ConsentSetter.getCoppaValue()
        var gdpr: Gdpr? = null
        // An empty consent string sends no GDPR block. The marker "default_evtavio_value" (any
        // case) sends only applies, without the consent string.
        if(ConsentSetter.getConsentValue().isNotEmpty()){
            if(ConsentSetter.getConsentValue().equals("default_evtavio_value", true))
                gdpr = Gdpr(
                    applies = ConsentSetter.getConsent()
                )
        else
            gdpr = Gdpr(
                consent = ConsentSetter.getConsentValue(),
                applies = ConsentSetter.getConsent()
            )
        }

        // The four cases are: CCPA only gives us_privacy, GDPR only gives gdpr, both give both
        // fields, and neither sends no consent block.
        val consent = if(gdpr == null && ConsentSetter.getCcpaValue().isNotEmpty()){
            Consent(
                us_privacy = ConsentSetter.getCcpaValue()
            )
        } else if(gdpr!= null && ConsentSetter.getCcpaValue().isEmpty()){
            Consent(
                gdpr = gdpr
            )
        } else if(gdpr!= null && ConsentSetter.getCcpaValue().isNotEmpty()){
            Consent(
                us_privacy = ConsentSetter.getCcpaValue(),
                gdpr = gdpr
            )
        }
        else{
            null
        }
        // The id may be the stored value, the default resource or the unavailable marker, as
        // getSessionID decides.
        val session = Session(
            session_id = getSessionID(context)
        )
        return EvtavioAdRequest(
            app = app,
            sdk = sdk,
            device = device,
            ad = ad,
            coppa = coppa,
            consent = consent,
            session = session,
        )
    }

    /**
     * Sends the same app, sdk and device blocks as createAdRequest, but no ad, consent or session
     * blocks.
     */
    fun createSessionRequest(context: Context):EvtavioSessionRequest{
        val app = App(
            bundleId = EvtavioInstance.bundleId,
            name = context.resources.getString(R.string.app_name)
        )
        val sdk = Sdk(
            name = context.resources.getString(R.string.android),
            version = EvtavioInstance.sdkVersion
        )
        val platform = Platform(
            name = context.resources.getString(R.string.android),
            version = EvtavioInstance.deviceAndroidVersion
        )
        val advertisingId = if (EvtavioInstance.advertising_id.isNotEmpty())
            AdvertisingId(
                type = "gaid",
                id = EvtavioInstance.advertising_id
            ) else null
        // Unlike createAdRequest, reading the volume is guarded here. A destroyed Activity or a
        // thrown exception reports 0f instead of failing the request.
        val volume =
            try{
                if(context is Activity)
                    if(!context.isDestroyed)
                        EvtavioInstance.getDeviceVolume(context)
                    else
                        0f
                else
                    EvtavioInstance.getDeviceVolume(context)
            }catch (e:Exception){
                e.printStackTrace()
                0f
            }
        val device = Device(
            id = EvtavioInstance.deviceID,
            platform = platform,
            type = EvtavioInstance.deviceType,
            advertising_id = advertisingId,
            lang = EvtavioInstance.language,
            volume = volume
        )
        return EvtavioSessionRequest(
            app = app,
            sdk = sdk,
            device = device
        )
    }

    /**
     * A null position does nothing. For skippable ads, remainingTime minus (adDuration -
     * skipAfter) equals skipAfter - position. Example: 30000 ms duration, 5000 ms skip point and
     * position 2000 gives 3000, so the countdown updates; at position 5000 the result is 0 and the
     * skip element is shown.
     */
    internal fun displayNoAdUI(currentAdPosition:Long?,adDuration:Long,placement:Placement) {
        currentAdPosition?.let {
            val remainingTime = countDownTimerLong(currentAdPosition, adDuration)
            if (placement == Placement.SKIPPABLE) {
                if (remainingTime - ( adDuration - UtilPlayer.elapsedTimeUntilSkipAllowed) > 0)
                    setProgressBar(currentAdPosition, adDuration, Placement.SKIPPABLE)
                else {   //Handle Skip Button
                    if(list != null) {
                        if(list.isNotEmpty())
                        {
                            // The swap runs only while entry 3 is still hidden, so later calls
                            // after the skip opens change nothing.
                            if (list[3].visibility == View.GONE) {
                                list[3].visibility = View.VISIBLE
                                list[2].visibility = View.GONE
                                progressBarList[0].visibility = View.GONE
                            }
                        }
                    }
                }
            }
            else
            {
                setProgressBar(currentAdPosition, adDuration, Placement.REWARDED)
            }
        }
    }

    /**
     * Gives seconds-style units via UtilPlayer.milliToSeconds; a null position yields 0.
     */
    fun countDownTimer(currentAdPosition:Long?,adDuration:Long):Long {
        return if(currentAdPosition!=null){
            (adDuration -currentAdPosition)/UtilPlayer.milliToSeconds
        } else{
            0
        }
    }

    /**
     * Raw milliseconds left; a null position yields 0.
     */
    private fun countDownTimerLong(currentAdPosition:Long?,adDuration:Long):Long {
        return if(currentAdPosition!=null){
            (adDuration -currentAdPosition)
        } else{
            0
        }
    }

    /**
     * Does nothing when list is empty, so UI updates are skipped until views are registered.
     */
    private fun setProgressBar(adPosition:Long, adDuration:Long, placement:Placement){
        if(list!=null) {
            if (list.isNotEmpty()) {
                val remainingTime = countDownTimerLong(adPosition, adDuration)
                if (placement == Placement.SKIPPABLE) {
                    val remainingTimeTillSkipMin =
                        remainingTime - (adDuration - UtilPlayer.elapsedTimeUntilSkipAllowed)
                    // Adding 900 before dividing by UtilPlayer.milliToSeconds makes the shown
                    // number step up sooner than plain truncation would.
                    val count =
                        (remainingTimeTillSkipMin + 900) / UtilPlayer.milliToSeconds
                    list[2].text = count.toString()
                    // The bar counts down to 0 at the skip point. Example: a 5000 ms skip point
                    // gives max 83, and position 2000 gives 83 - 33 = 50. Each value is divided
                    // separately, so progress can differ by one from the exact difference.
                    progressBarList[0].max =
                        (UtilPlayer.elapsedTimeUntilSkipAllowed / milliSecondsDivisor).toInt()
                    progressBarList[0].progress = ((UtilPlayer.elapsedTimeUntilSkipAllowed / milliSecondsDivisor)
                            - (adPosition / milliSecondsDivisor)).toInt()
                } else {
                    val count =
                        (remainingTime + 900) / UtilPlayer.milliToSeconds
                    list[2].text = count.toInt().toString()
                    // Example: 30000 ms gives max 500, and position 12000 gives 500 - 200 = 300,
                    // reaching 0 at the end of the ad.
                    progressBarList[0].max = (adDuration / milliSecondsDivisor).toInt()
                    progressBarList[0].progress = ((adDuration / milliSecondsDivisor) - (adPosition / milliSecondsDivisor)).toInt()
                }
            }
        }
    }

    /**
     * Example: 30000 ms gives boundaries 125, 250 and 375. Position 7600 is 126, which falls
     * inside the first window [125, 131) and returns first_quartile, while 7900 is 131 and returns
     * no_action. Every window is 6 units wide, so several calls in a row can return the same
     * event.
     */
    internal fun adProgressQuarter(currentAdPosition: Long?, adDuration: Long): String {
        val oneFourth = adDuration /4/milliSecondsDivisor
        val oneHalf = (adDuration/2)/milliSecondsDivisor
        val threeFourth = (adDuration *3/4)/milliSecondsDivisor
        currentAdPosition?.let {
            // The UI is refreshed on every non-null position, whatever event is returned.
            displayNoAdUI(currentAdPosition,adDuration,EvtavioInstance.adType)
            val currentAdPositionSeconds= currentAdPosition/milliSecondsDivisor
            if(oneFourth <= (currentAdPositionSeconds) && currentAdPositionSeconds < (oneFourth  + 6))
                return "first_quartile"
            else if(oneHalf <= (currentAdPositionSeconds) && currentAdPositionSeconds < (oneHalf  + 6))
                return "midpoint"
            else if(threeFourth <= (currentAdPositionSeconds) && currentAdPositionSeconds < (threeFourth  + 6))
                return "third_quartile"
            else if(currentAdPosition>=adDuration-11 && currentAdPosition!=0L)
                return "complete"
        }
        return "no_action"
    }

    /**
     * Glide refuses to load for a destroyed Activity, so the method returns early instead.
     */
    internal fun downloadPhoto(imageView: ImageView, context: Context, url: String, banner: ShapeableImageView) {
        if(context is Activity){
            if(context.isDestroyed)
                return
        }
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false in both callbacks lets Glide handle the failure or the image
                    // itself, so the listener only observes.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(imageView)
    }

    internal fun debugLogs(tag:String, value:String){
    }
}
