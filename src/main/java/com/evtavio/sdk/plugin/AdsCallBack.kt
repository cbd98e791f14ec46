package com.evtavio.sdk.plugin

import android.content.Context
import com.evtavio.sdk.data.responses.ADAvailability
import com.evtavio.sdk.data.responses.AudioAd
import com.evtavio.sdk.enums.PauseAdEnum

/**
 * What the SDK tells its Java callers; every call arrives on the main thread.
 */
interface AdsCallBack {
    fun onAdRequestStarted()
    fun onAdRequestCompleted(context: Context, audioAd: AudioAd)
    fun onAdRequestFailed(s: String)
    fun onAdPlaybackStarted(audioAd: AudioAd)
    fun onAdPlaybackPaused(pauseAdEnum: PauseAdEnum)
    fun onAdPlaybackResumed()
    fun onAdPlaybackSkipped()
    fun onAdPlaybackStopped()
    fun onAdPlaybackCompleted()
    fun onAdAvailabilityRequestCompleted(adAvailability: ADAvailability)
    fun error(s: String)
}
