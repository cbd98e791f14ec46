/*
 * Names the host app by bundle id and name for Gson serialization.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class App(
    @SerializedName("bundle_id")
    var bundleId: String? = null,

    @SerializedName("name")
    var name: String? = null
)
