/*
 * Banner sizes a caller can ask for with an ad request.
 */
package com.evtavio.sdk.enums

enum class BannerSize {
    NO_BANNER,
    MOBILE_LEADERBOARD,
    MEDIUM_RECTANGLE
}
