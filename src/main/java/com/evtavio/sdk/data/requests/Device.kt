/*
 * Gson request block describing the device: its id, platform, type, advertising id, language and
 * volume. Every field is nullable and defaults to null, so Gson leaves out whatever is never set.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("platform")
    var platform: Platform? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("advertising_id")
    var advertising_id: AdvertisingId? = null,

    @SerializedName("lang")
    var lang: String? = null,

    @SerializedName("volume")
    var volume: Float? = null
)
