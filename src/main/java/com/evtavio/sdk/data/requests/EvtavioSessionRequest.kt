package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

/**
 * Same app, sdk and device defaults as EvtavioAdRequest, without ad, coppa, consent or session.
 */
data class EvtavioSessionRequest(
    @SerializedName("app")
    var app: App? = App(),

    @SerializedName("sdk")
    var sdk: Sdk? = Sdk(),

    @SerializedName("device")
    var device: Device? = Device()
)
