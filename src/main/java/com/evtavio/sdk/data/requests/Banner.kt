/*
 * Gson request body holding a banner's optional width and height.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("w")
    var w: Int? = null,

    @SerializedName("h")
    var h: Int? = null
)
