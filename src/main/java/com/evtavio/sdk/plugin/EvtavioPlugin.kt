/*
 * Plays one audio ad at a time: getRequestAndPlayAd keeps the caller's views, asks
 * EvtavioPluginController for an ad, and prepare builds a MediaPlayer whose prepared, completion
 * and error listeners lead into onPrepared, complete and release. All playback state sits in
 * companion fields, so pause, resume, skip and stop from any instance act on that one player, and
 * a non-null player is what blocks a second request. Playback starts only once the device volume
 * reaches the ad's threshold; until then the ad waits paused or is skipped. While it plays, the
 * tick runnable reposts itself on the main looper to send progress tracking events.
 */
package com.evtavio.sdk.plugin

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.evtavio.sdk.data.responses.AdRequestCustomResults
import com.evtavio.sdk.data.responses.AudioAd
import com.evtavio.sdk.enums.BannerSize
import com.evtavio.sdk.enums.LanguageType
import com.evtavio.sdk.enums.PauseAdEnum
import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.init.EvtavioInstance
import com.evtavio.sdk.plugin.consentSetter.ConsentSetter
import com.evtavio.sdk.plugin.events.EvtavioEventBus
import com.evtavio.sdk.plugin.volumeManager.AndroidEvtavioApi
import com.evtavio.sdk.utils.Util
import com.evtavio.sdk.utils.UtilPlayer
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The SDK's API. Callers create instances freely, so the ad being played and its state live in
 * the companion object: every instance acts on the same ad.
 */
class EvtavioPlugin {

    fun setForceTestAds(forceTestAds: Boolean) = EvtavioInstance.setForceTestAds(forceTestAds)

    fun init(apiKey: String, bundleId: String, context: Context, sendAdvertisingId: Boolean, languageType: LanguageType) =
        EvtavioInstance.init(apiKey, bundleId, context, sendAdvertisingId, languageType)

    fun setCcpa(value: String) = ConsentSetter.setCcpa(value)

    fun setCoppa(value: Boolean) = ConsentSetter.setCoppa(value)

    fun setGdpr(consent: Boolean, value: String) = ConsentSetter.setGdpr(consent, value)

    /**
     * Adding a listener that is already there is ignored, so each listener hears each event once.
     */
    fun initCallbacks(callback: AdsCallBack) {
        if (!UtilPlayer.callbacks.contains(callback))
            UtilPlayer.callbacks.add(callback)
    }

    fun getJavaAdAvailability(context: Context) = EvtavioPluginController(context).getAdAvailabilityJava()

    /**
     * Requests an ad and plays it. title is the unmute prompt, description the playing notice,
     * optionalText the countdown, cta the skip view; the banner goes to icon (320x50) or
     * creative (300x250).
     */
    fun getRequestAndPlayAd(
        context: Context, title: TextView, description: TextView, optionalText: TextView,
        progressBar: ProgressBar, cta: TextView, icon: ShapeableImageView, creative: ShapeableImageView,
        placement: Placement, bannerSize: BannerSize
    ) {
        // With a request on the way or an ad still held (playing, paused or waiting for volume),
        // the call does nothing and no callback fires.
        if (UtilPlayer.isRequestInProgress || player != null)
            return
        UtilPlayer.isRequestInProgress = true
        // Order matters: begin puts a medium-rectangle banner in bannerList[1] and any other in
        // bannerList[0].
        Util.list = mutableListOf(title, description, optionalText, cta)
        Util.progressBarList = mutableListOf(progressBar)
        Util.bannerList = mutableListOf(icon, creative)
        cta.visibility = View.GONE
        title.visibility = View.GONE
        // onPrepared and resumePausedAd compare the device volume against the threshold set here.
        Util.updateVolumeThreshold(placement)
        UtilPlayer.callbacks.forEach { it.onAdRequestStarted() }
        val appContext = context.applicationContext ?: context
        // The lambda runs on the main thread only for a success code; other codes go to
        // ErrorManager, and unlisted ones also to notifyAdRequestFailed.
        EvtavioPluginController(appContext).requestAd(placement, bannerSize) { audioAd ->
            UtilPlayer.isRequestInProgress = false
            UtilPlayer.callbacks.forEach { it.onAdRequestCompleted(appContext, audioAd) }
            emit(AdRequestCustomResults("onAdRequestCompleted", audioAd))
            prepare(appContext, audioAd)
        }
    }

    /**
     * Unlike skipAd, sends no tracking event before releasing.
     */
    fun stopAd() {
        if (player == null) return
        release()
        UtilPlayer.callbacks.forEach { it.onAdPlaybackStopped() }
    }

    fun skipAd() {
        if (player == null) return
        controller?.sendEvent(UtilPlayer.skipTrackingEvent)
        release()
        UtilPlayer.callbacks.forEach { it.onAdPlaybackSkipped() }
    }

    fun hasAdBegunPlaying(): Boolean = begun

    fun isAdPaused(): Boolean = paused

    /**
     * Example: with threshold 5 and device volume 4 the ad stays paused; at 5 or more, and with no
     * lifecycle pause, it resumes.
     */
    fun resumePausedAd(context: Context) {
        if (paused && !UtilPlayer.isLifeCyclePaused &&
            EvtavioInstance.getDeviceVolume(context) >= Util.volumeThresholdForCurrentAd)
            resume()
    }

    fun pauseAd(context: Context) = pauseAd(PauseAdEnum.UserPaused)

    fun pauseAd(reason: PauseAdEnum) {
        // A second pause keeps the first reason: after a user pause, pauseLifeCycle returns here,
        // pauseReason stays UserPaused and resumeLifeCycle won't resume it.
        if (player == null || paused) return
        if (reason == PauseAdEnum.PhoneVolumeLowered)
            UtilPlayer.toggleUnMutePrompt(View.VISIBLE)
        paused = true
        pauseReason = reason
        // An ad paused by low volume in onPrepared has not begun, so there is no playback or tick
        // to stop; resume later calls begin for it.
        if (begun) {
            player?.pause()
            handler?.removeCallbacks(tick)
            controller?.sendEvent(UtilPlayer.pauseTrackingEvent)
        }
        UtilPlayer.callbacks.forEach { it.onAdPlaybackPaused(reason) }
    }

    fun pauseLifeCycle() {
        UtilPlayer.isLifeCyclePaused = true
        pauseAd(PauseAdEnum.LifeCyclePaused)
    }

    fun resumeLifeCycle(context: Context) {
        UtilPlayer.isLifeCyclePaused = false
        if (pauseReason == PauseAdEnum.LifeCyclePaused)
            resumePausedAd(context)
    }

    /** The volume came back up: hide the unmute prompt and go on with a paused ad. */
    fun resumeAdInternal(context: Context) {
        UtilPlayer.toggleUnMutePrompt(View.GONE)
        // Unlike resumePausedAd, the volume is not checked again here.
        if (paused && !UtilPlayer.isLifeCyclePaused)
            resume()
    }

    fun notifyAdRequestFailed(reason: String) {
        // Clearing the flag lets getRequestAndPlayAd accept a new request.
        UtilPlayer.isRequestInProgress = false
        UtilPlayer.callbacks.forEach { it.onAdRequestFailed(reason) }
        emit(AdRequestCustomResults("onAdRequestFailed", message = reason))
    }

    /** No advertising-id provider is on this SDK's class path, so the id is not found. */
    fun determineAdvertisingInfo(context: Context) {
        EvtavioInstance.advertising_id = EvtavioInstance.NOT_FOUND
    }

    private fun prepare(context: Context, audioAd: AudioAd) {
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        ad = audioAd
        begun = false
        paused = false
        pauseReason = null
        controller = EvtavioPluginController(context)
        adContext = context
        handler = Handler(Looper.getMainLooper())
        // Resetting this keeps the new ad's first progress event from being taken for a repeat of
        // the last ad's.
        UtilPlayer.previousTrackingEvent = "previous"
        try {
            mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            mediaPlayer.setDataSource(audioAd.audioUrl)
            mediaPlayer.setOnPreparedListener { onPrepared(context) }
            mediaPlayer.setOnCompletionListener { complete() }
            // Returning true marks the error handled, so MediaPlayer does not call the completion
            // listener as well.
            mediaPlayer.setOnErrorListener { _, what, _ ->
                release()
                UtilPlayer.callbacks.forEach { it.error("playback error $what") }
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // A bad data source fails here at once; releasing clears player so later requests are
            // not blocked.
            release()
            UtilPlayer.callbacks.forEach { it.error(e.toString()) }
        }
    }

    private fun onPrepared(context: Context) {
        val api = AndroidEvtavioApi()
        api.start(context)
        api.requestAudioFocus()
        volumeApi = api
        Util.previousVolume = EvtavioInstance.getDeviceVolume(context)
        // Example: volume 3 under threshold 6 skips a SKIPPABLE ad at once, or leaves any other
        // paused with the unmute prompt shown until the volume rises.
        if (Util.previousVolume < Util.volumeThresholdForCurrentAd) {
            if (EvtavioInstance.adType == Placement.SKIPPABLE) skipAd() else pauseAd(PauseAdEnum.PhoneVolumeLowered)
            return
        }
        begin()
    }

    private fun begin() {
        val audioAd = ad ?: return
        val context = adContext ?: return
        player?.start()
        begun = true
        paused = false
        // The controller sends events one at a time on its single-lane dispatcher, so impression
        // goes out before start.
        controller?.sendEvent(UtilPlayer.impressionTrackingEvent)
        controller?.sendEvent(UtilPlayer.startTrackingEvent)
        UtilPlayer.callbacks.forEach { it.onAdPlaybackStarted(audioAd) }
        emit(AdRequestCustomResults("onAdPlaybackStarted", audioAd))
        audioAd.bannerUrl?.let { url ->
            val target = if (audioAd.bannerSize == UtilPlayer.mediumRectangle) Util.bannerList[1] else Util.bannerList[0]
            Util.downloadPhoto(target, context, url, target)
        }
        // Starts the 200 ms progress loop; pauseAd and release remove it.
        handler?.post(tick)
    }

    private fun resume() {
        // An ad paused before it began gets its first start, impression included, instead of a
        // resume event.
        if (!begun) {
            begin()
            return
        }
        player?.start()
        paused = false
        pauseReason = null
        controller?.sendEvent(UtilPlayer.resumeTrackingEvent)
        UtilPlayer.callbacks.forEach { it.onAdPlaybackResumed() }
        handler?.post(tick)
    }

    private fun complete() {
        if (player == null) return
        // Skips a second complete event when the tick already sent "complete" as its last progress
        // event.
        if (UtilPlayer.previousTrackingEvent != COMPLETE)
            controller?.sendEvent(COMPLETE)
        release()
        UtilPlayer.callbacks.forEach { it.onAdPlaybackCompleted() }
        emit(AdRequestCustomResults("onAdPlaybackCompleted"))
    }

    /**
     * Leaves ad, controller and adContext in place; clearing player is what lets the next request
     * through.
     */
    private fun release() {
        handler?.removeCallbacks(tick)
        volumeApi?.abandonAudioFocus()
        volumeApi = null
        player?.release()
        player = null
        begun = false
        paused = false
        pauseReason = null
        UtilPlayer.toggleUnMutePrompt(View.GONE)
    }

    private fun emit(event: AdRequestCustomResults) {
        // Dispatchers.Main posts the launch, so the bus hears the event after the current
        // main-thread call returns.
        CoroutineScope(Dispatchers.Main).launch { EvtavioEventBus.invokeEvent(event) }
    }

    companion object {
        private var player: MediaPlayer? = null
        private var ad: AudioAd? = null
        private var controller: EvtavioPluginController? = null
        private var volumeApi: AndroidEvtavioApi? = null
        private var begun = false
        private var paused = false
        private var pauseReason: PauseAdEnum? = null
        private var adContext: Context? = null
        private var handler: Handler? = null
        private const val COMPLETE = "complete"

        /** Every 200 ms while the ad plays: countdown, bar and the quartile events, each once. */
        private val tick: Runnable = object : Runnable {
            override fun run() {
                val mediaPlayer = player ?: return
                val event = Util.adProgressQuarter(mediaPlayer.currentPosition.toLong(), mediaPlayer.duration.toLong())
                // Each progress event goes out once: "no_action" and repeats of the last event are
                // dropped, so a quarter seen on several ticks is sent once.
                if (event != "no_action" && event != UtilPlayer.previousTrackingEvent) {
                    UtilPlayer.previousTrackingEvent = event
                    controller?.sendEvent(event)
                }
                // Stops by itself once player is null, since the early return skips this repost.
                handler?.postDelayed(this, 200)
            }
        }
    }
}
