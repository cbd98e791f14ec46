/*
 * Turns numeric ad-request status codes into named failure reasons. handleAdErrors passes each
 * recognized reason to its EvtavioPlugin's notifyAdRequestFailed and logs it on the main
 * dispatcher, and ignores any other code. handleErrors only logs the code, adding the message when
 * one is present.
 */
package com.evtavio.sdk.plugin

import com.evtavio.sdk.utils.ApiStatusCodes
import com.evtavio.sdk.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ErrorManager  {

    /**
     * Constructed with each ErrorManager, and handleAdErrors reports through this instance.
     */
    var plugin = EvtavioPlugin()


    fun handleAdErrors(errorCode: Int, errorMessage: String?) {

        // Branches compare against the ApiStatusCodes constants in order, and the reported string
        // matches the constant's name. For example, a NO_AD_AVAILABLE code both notifies and logs
        // "NO_AD_AVAILABLE".
        if (errorCode == ApiStatusCodes.FREQUENCY_CAP_REACHED) {
            plugin.notifyAdRequestFailed("FREQUENCY_CAP_REACHED")
            // The notification runs at once on the caller's thread, while the log is launched on
            // the main dispatcher and may appear later.
            CoroutineScope(Dispatchers.Main).launch {
                Util.debugLogs(Util.ERROR_LOG, "FREQUENCY_CAP_REACHED")
            }
        } else if (errorCode == ApiStatusCodes.NO_AD_AVAILABLE) {
            plugin.notifyAdRequestFailed("NO_AD_AVAILABLE")
            CoroutineScope(Dispatchers.Main).launch {
                Util.debugLogs(Util.ERROR_LOG, "NO_AD_AVAILABLE")
            }
        } else if (errorCode == ApiStatusCodes.INCORRECT_API) {
            plugin.notifyAdRequestFailed("INCORRECT_API")
            CoroutineScope(Dispatchers.Main).launch {
                Util.debugLogs(Util.ERROR_LOG, "INCORRECT_API")
            }
        } else if (errorCode == ApiStatusCodes.INVALID_REQUEST_BODY) {
            plugin.notifyAdRequestFailed("INVALID_REQUEST_BODY")
            CoroutineScope(Dispatchers.Main).launch {
                Util.debugLogs(Util.ERROR_LOG, "INVALID_REQUEST_BODY")
            }
        } else if (errorCode == ApiStatusCodes.AD_NOT_FOUND) {
            plugin.notifyAdRequestFailed("AD_NOT_FOUND")
            CoroutineScope(Dispatchers.Main).launch {
                Util.debugLogs(Util.ERROR_LOG, "AD_NOT_FOUND")
            }
        }
    }

    /**
     * Example: code 500 with a null or empty message logs "500", while with "timeout" it logs "500
     * - timeout".
     */
    fun handleErrors(errorCode: Int, errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()) {
            Util.debugLogs(Util.ERROR_LOG, errorCode.toString())

        } else {
            Util.debugLogs(Util.ERROR_LOG, errorCode.toString()+" - "+errorMessage)

        }

    }


}
