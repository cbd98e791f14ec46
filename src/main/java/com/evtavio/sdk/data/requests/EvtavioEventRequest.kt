/*
 * Event body: session, type string and device data, all required with no defaults.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class EvtavioEventRequest(
    @SerializedName("session")
    var session: Session,

    @SerializedName("type")
    var type: String,

    @SerializedName("device")
    var device: EventDevice,
)
