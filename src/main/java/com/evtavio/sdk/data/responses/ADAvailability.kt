/*
 * Whether ads are available and their estimated revenue, defaulting to false and zero.
 */
package com.evtavio.sdk.data.responses

data class ADAvailability(
    var adsAvailable: Boolean = false,
    var estimatedRevenue: Float = 0f
)
