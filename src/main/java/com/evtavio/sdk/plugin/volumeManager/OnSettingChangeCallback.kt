/*
 * SettingObserver calls this with its context on each watched setting change.
 */
package com.evtavio.sdk.plugin.volumeManager

import android.content.Context

internal interface OnSettingChangeCallback {
    fun callback(context: Context)
}
