/*
 * Gson block carrying one nullable session id under the key session_id.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("session_id")
    var session_id: String? = null
)
