package com.evtavio.sdk.data.responses

/**
 * What EvtavioEventBus carries to Kotlin callers: the callback's name, and the ad or the
 * failure reason where it has one.
 */
data class AdRequestCustomResults(
    val event: String,
    val audioAd: AudioAd? = null,
    val message: String? = null
)
