/*
 * Why an ad paused; pauseAd stores it and resumeLifeCycle checks LifeCyclePaused.
 */
package com.evtavio.sdk.enums

enum class PauseAdEnum {
    PhoneVolumeLowered,
    UserPaused,
    LifeCyclePaused
}
