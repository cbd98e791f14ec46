/*
 * Gson request block pairing a US privacy string with optional GDPR details.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class Consent(
    @SerializedName("us_privacy")
    var us_privacy: String? = null,

    @SerializedName("gdpr")
    var gdpr: Gdpr? = null
)
