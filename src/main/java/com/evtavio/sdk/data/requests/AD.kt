/*
 * Ad slot settings for Gson; null fields are left out of the JSON unless Gson is set to write
 * nulls.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class  AD(

    @SerializedName("test")
    var test: Boolean? = null,

    @SerializedName("placement")
    var placement: String? = null,

    @SerializedName("max_duration")
    var maxDuration: Int? = null,

    @SerializedName("banner")
    var banner: Banner? = null

)
