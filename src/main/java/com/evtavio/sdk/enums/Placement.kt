/*
 * Ad kinds; with the volume too low, SKIPPABLE ads are skipped, others paused.
 */
package com.evtavio.sdk.enums

enum class Placement {
    REWARDED,
    SKIPPABLE
}
