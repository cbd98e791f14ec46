/*
 * Gson model mapping the JSON "message" key onto message.
 */
package com.evtavio.sdk.data.responses

import com.google.gson.annotations.SerializedName

data class PlayBackEventResponse(
    @SerializedName("message")
    val message: String
)
