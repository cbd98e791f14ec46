/*
 * Shares AdRequestCustomResults values through events. Because the flow has no replay or buffer,
 * invokeEvent waits for the active collectors, and a late subscriber never sees values emitted
 * before it started collecting.
 */
package com.evtavio.sdk.plugin.events

import com.evtavio.sdk.data.responses.AdRequestCustomResults
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EvtavioEventBus {

     private val _events = MutableSharedFlow<AdRequestCustomResults>()
     val events: SharedFlow<AdRequestCustomResults> = _events.asSharedFlow()
     suspend fun invokeEvent(event: AdRequestCustomResults) {
          _events.emit(event)
     }
}
