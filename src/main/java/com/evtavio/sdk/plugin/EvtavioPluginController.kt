package com.evtavio.sdk.plugin

import android.content.Context
import com.evtavio.sdk.data.requests.EventDevice
import com.evtavio.sdk.data.requests.EvtavioEventRequest
import com.evtavio.sdk.data.requests.Session
import com.evtavio.sdk.data.responses.ADAvailability
import com.evtavio.sdk.data.responses.AudioAd
import com.evtavio.sdk.data.responses.Estimation
import com.evtavio.sdk.data.responses.SessionResponse
import com.evtavio.sdk.enums.BannerSize
import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.init.EvtavioInstance
import com.evtavio.sdk.plugin.events.EvtavioAdAvailabilityEventBus
import com.evtavio.sdk.utils.ApiStatusCodes
import com.evtavio.sdk.utils.Util
import com.evtavio.sdk.utils.UtilPlayer
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The SDK's network layer: JSON over HTTP to the ad server. The base URL is the setting
 * BASE_URL_KEY in the SDK's preferences, Util.BASE_URL by default. Requests run off the main
 * thread; their answers are handed back on it.
 */
class EvtavioPluginController(context: Context) {
    private val context: Context = context.applicationContext ?: context

    /** Starts the session and stores its id; the caller is not held up. */
    fun getSessionResponseJava() {
        CoroutineScope(Dispatchers.IO).launch { getSessionResponse() }
    }

    suspend fun getSessionResponse() = withContext(Dispatchers.IO) {
        val (code, body) = post("session", Util.createSessionRequest(context))
        if (code == ApiStatusCodes.SUCCESS_CODE || code == ApiStatusCodes.OK_CODE)
            Util.saveSessionID(gson.fromJson(body, SessionResponse::class.java)?.sessionId, context)
        else
            ErrorManager().handleErrors(code, body)
    }

    /** Asks whether an ad of the stored placement and banner size is there, and what it earns. */
    fun getAdAvailabilityJava() {
        CoroutineScope(Dispatchers.IO).launch {
            val request = Util.createAdRequest(context, EvtavioInstance.adType, EvtavioInstance.bannerType)
            val (code, body) = post("ad/availability", request)
            val availability = if (code == ApiStatusCodes.SUCCESS_CODE || code == ApiStatusCodes.OK_CODE)
                ADAvailability(true, gson.fromJson(body, Estimation::class.java)?.estimatedRevenue ?: 0f)
            else
                ADAvailability(false, 0f)
            withContext(Dispatchers.Main) {
                UtilPlayer.callbacks.forEach { it.onAdAvailabilityRequestCompleted(availability) }
                EvtavioAdAvailabilityEventBus.invokeEvent(availability)
            }
        }
    }

    /** Requests an ad; onAd gets it on the main thread, a failure goes through ErrorManager. */
    fun requestAd(placement: Placement, bannerSize: BannerSize, onAd: (AudioAd) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val (code, body) = post("ad", Util.createAdRequest(context, placement, bannerSize))
            withContext(Dispatchers.Main) {
                when (code) {
                    ApiStatusCodes.SUCCESS_CODE, ApiStatusCodes.OK_CODE ->
                        onAd(gson.fromJson(body, AudioAd::class.java))
                    ApiStatusCodes.NO_AD_AVAILABLE, ApiStatusCodes.INVALID_REQUEST_BODY,
                    ApiStatusCodes.INCORRECT_API, ApiStatusCodes.AD_NOT_FOUND,
                    ApiStatusCodes.FREQUENCY_CAP_REACHED -> ErrorManager().handleAdErrors(code, body)
                    else -> {
                        ErrorManager().handleErrors(code, body)
                        UtilPlayer.callbacks.forEach { it.error(code.toString()) }
                        EvtavioPlugin().notifyAdRequestFailed(REQUEST_FAILED)
                    }
                }
            }
        }
    }

    /** Sends a playback tracking event for the current session, after the ones sent before it. */
    fun sendEvent(type: String) {
        val request = EvtavioEventRequest(
            session = Session(session_id = Util.getSessionID(context)),
            type = type,
            device = EventDevice(id = EvtavioInstance.deviceID, volume = EvtavioInstance.getDeviceVolume(context))
        )
        CoroutineScope(events).launch {
            val (code, body) = post("event", request)
            if (code != ApiStatusCodes.SUCCESS_CODE && code != ApiStatusCodes.OK_CODE)
                ErrorManager().handleErrors(code, body)
        }
    }

    /** POSTs the body as JSON; answers the status code (-1 when the server can't be reached) and body. */
    private fun post(path: String, request: Any): Pair<Int, String?> {
        return try {
            val connection = URL(baseUrl(context) + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty(API_KEY_HEADER, EvtavioInstance.apiKey)
            connection.outputStream.use { it.write(gson.toJson(request).toByteArray()) }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            Pair(code, body)
        } catch (e: Exception) {
            Pair(-1, e.toString())
        }
    }

    companion object {
        const val BASE_URL_KEY = "BASE_URL"
        const val API_KEY_HEADER = "x-api-key"
        const val REQUEST_FAILED = "REQUEST_FAILED"
        private val gson = Gson()
        private val events = Dispatchers.IO.limitedParallelism(1)

        fun baseUrl(context: Context): String =
            Util.getPreferenceInstance(context).getString(BASE_URL_KEY, Util.BASE_URL) ?: Util.BASE_URL
    }
}
