/*
 * Holds ad player settings, flags and registered callbacks in one shared object, and converts
 * playback position into the countdown value shown by a progress bar.
 */
package com.evtavio.sdk.utils

import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.plugin.AdsCallBack

internal object UtilPlayer {

    internal val callbacks = mutableListOf<AdsCallBack>()

    var skipped = "Skipped"
    var startTrackingEvent = "start"
    var impressionTrackingEvent = "impression"
    var skipTrackingEvent = "skip"
    var pauseTrackingEvent = "pause"
    var resumeTrackingEvent = "resume"
    var previousTrackingEvent = "previous"
    var elapsedTimeUntilSkipAllowed: Long = 5000
    var milliToSeconds = 1000L
    var maxAdLengthInMillis: Long = 30000
    var mediumRectangle = "300*250"
    var mobileLeaderBoard = "320*50"
    /**
     * Computed once when the object initialises, so 5000 / 1000 gives 5; later changes to either
     * source value leave it unchanged.
     */
    var progressbarMaxValueForSkip: Int = (elapsedTimeUntilSkipAllowed / milliToSeconds).toInt()
    var maxDurationAD: Int = 30


    var isLifeCyclePaused = false
    var isRequestInProgress = false

    internal fun toggleUnMutePrompt(visibility: Int) {
        // Only the first entry of Util.list is changed; an empty list is left alone.
        if (Util.list.size > 0)
            Util.list[0].visibility = visibility
    }

    internal fun progressbarInput(
        currentPosition: Long,
        contentDuration: Long,
        adType: Placement
    ): Int {
        return if (adType == Placement.SKIPPABLE) {
            // For example, a duration of 30000 and a position of 2000 give 28000; subtracting
            // 25000 leaves 3000 ms until skipping is allowed, and after 5000 ms played the value
            // goes below zero.
            var millis = (contentDuration - currentPosition)

            // Skippable ads count down only until skipping becomes allowed
            millis -= ((contentDuration - elapsedTimeUntilSkipAllowed))

            (millis / Util.milliSecondsDivisor).toInt()

        } else (((contentDuration - currentPosition) / Util.milliSecondsDivisor).toInt())

    }
}
