/*
 * Gson block holding a GDPR consent string and whether GDPR applies; both nullable.
 */
package com.evtavio.sdk.data.requests

import com.google.gson.annotations.SerializedName

data class Gdpr(
    @SerializedName("consent")
    var consent: String? = null,

    @SerializedName("applies")
    var applies: Boolean? = null
)
