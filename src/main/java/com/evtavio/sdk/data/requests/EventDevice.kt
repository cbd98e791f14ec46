package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

/**
 * The device block of a playback event: the device id and its volume when the event happened.
 */
data class EventDevice(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("volume")
    var volume: Float? = null
)
