/*
 * Gson fills sessionId from the JSON key session_id of a session answer.
 */
package com.evtavio.sdk.data.responses

import com.google.gson.annotations.SerializedName

data class SessionResponse(
    @SerializedName("session_id")
    var sessionId: String? = null
)
