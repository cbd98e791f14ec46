/*
 * Process-wide SDK state held in a singleton that other code reads directly. init fills the key,
 * bundle, device, locale and version fields, then requests a session: it calls the controller
 * directly for Java callers, or from a main-thread coroutine otherwise. The lateinit fields throw
 * if they are read before init has run. getDeviceVolume reports the music stream level as a
 * fraction of its maximum.
 */
package com.evtavio.sdk.init

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.evtavio.sdk.R
import com.evtavio.sdk.enums.BannerSize
import com.evtavio.sdk.enums.LanguageType
import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.plugin.EvtavioPlugin
import com.evtavio.sdk.plugin.EvtavioPluginController
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object EvtavioInstance {
    var sdkVersion = "1.5.1"
    lateinit var bundleId: String
    var advertising_id = ""
    lateinit var deviceID: String
    lateinit var deviceAndroidVersion: String
    lateinit var apiKey: String
    var deviceType = "Mobile"
    var language = "ar"
    var adType: Placement = Placement.REWARDED
    var bannerType: BannerSize = BannerSize.NO_BANNER

    var isTestAds = false
    var languageType = LanguageType.KOTLIN
    var NOT_FOUND = "NOT_FOUND"

    internal fun init(
        apiKey: String,
        bundleId: String,
        context: Context,
        sendAdvertisingId: Boolean,
        languageType: LanguageType
    ) {
        var evtavioPlugin = EvtavioPlugin()
        // A fresh random UUID is made on every init call, so the device ID is not stable across
        // inits.
        deviceID = UUID.randomUUID().toString()
        this.languageType = languageType
        if (sendAdvertisingId) {
            evtavioPlugin.determineAdvertisingInfo(context)
            // If the plugin left the advertising ID as NOT_FOUND or empty when checked here, the
            // random device ID is used instead.
            if (advertising_id == NOT_FOUND || advertising_id.isEmpty()) {
                advertising_id = deviceID
            }
        }
        this.apiKey = apiKey
        this.bundleId = bundleId
        deviceAndroidVersion = Build.VERSION.SDK_INT.toString()
        language = Locale.getDefault().language.toString()
        deviceType = isTablet(context)
        // This replaces the hard-coded default above with the version from the resource.
        sdkVersion = context.resources.getString(R.string.sdk_version)

        if (languageType == LanguageType.JAVA) {
            EvtavioPluginController(context).getSessionResponseJava()
        } else {
            // The scope is not stored, so nothing here cancels the launched session request.
            CoroutineScope(Dispatchers.Main).launch {
                initCoroutine(context)
            }
        }
    }

    private suspend fun initCoroutine(context: Context) {
        EvtavioPluginController(context).getSessionResponse()
    }

    private fun isTablet(context: Context): String {
        return try {
            // If a resource lookup throws, the result falls back to mobileType.
            if (context.resources.getBoolean(R.bool.is_tablet))
                context.resources.getString(R.string.tablet)
            else
                context.resources.getString(R.string.mobile)
        } catch (e: Exception) {
            e.printStackTrace()
            mobileType
        }
    }

    fun getDeviceVolume(context: Context): Float {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // For example, 7 of a maximum of 15 gives about 0.467.
        return currentVolume.toFloat() / maxVolume.toFloat()
    }

    internal fun setForceTestAds(forceTestAds: Boolean) {
        isTestAds = forceTestAds
    }

    /**
     * This is the fallback value used by isTablet.
     */
    var mobileType = "mobile"
}
