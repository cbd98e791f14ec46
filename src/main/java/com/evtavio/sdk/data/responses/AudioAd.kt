package com.evtavio.sdk.data.responses

import com.google.gson.annotations.SerializedName

/**
 * The ad the server serves: its audio, its banner (with the size it was made for) and its
 * estimated revenue. Every field has a default, so Gson keeps them for absent keys.
 */
data class AudioAd(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("audio_url")
    var audioUrl: String = "",

    @SerializedName("duration")
    var duration: Long = 0,

    @SerializedName("banner_url")
    var bannerUrl: String? = null,

    @SerializedName("banner_size")
    var bannerSize: String? = null,

    @SerializedName("revenue")
    var estimatedRevenue: Float = 0f
)
