/*
 * Gson model for a revenue estimate; the JSON keys "revenue", "cpm" and "currency" map to nullable
 * fields.
 */
package com.evtavio.sdk.data.responses

import com.google.gson.annotations.SerializedName

data class Estimation(
    @SerializedName("revenue")
    var estimatedRevenue: Float? = null,

    @SerializedName("cpm")
    var estimatedCpm: Float? = null,

    @SerializedName("currency")
    var currency: String? = null
)
