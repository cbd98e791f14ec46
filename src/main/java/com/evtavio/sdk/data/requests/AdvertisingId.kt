/*
 * Advertising id and its type label, serialized by Gson.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class AdvertisingId(

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("id")
    var id: String? = null
)
