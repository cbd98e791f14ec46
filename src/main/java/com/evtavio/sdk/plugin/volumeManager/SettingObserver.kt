package com.evtavio.sdk.plugin.volumeManager

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import com.evtavio.sdk.utils.Util

/**
 * Watches Settings.System (the volume lives there) and hands every change to the volume
 * callback, once an ad has handed the SDK its views.
 */
internal class SettingObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {
    private val callback: OnSettingChangeCallback = AndroidEvtavioApi()

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        if (Util.list.isNotEmpty())
            callback.callback(context)
    }
}
