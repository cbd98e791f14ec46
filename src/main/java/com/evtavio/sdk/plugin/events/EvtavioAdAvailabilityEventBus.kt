/*
 * Broadcasts ADAvailability values to collectors of events. With no replay or buffer, invokeEvent
 * suspends until the current collectors take each value, and a value sent while nothing is
 * collecting is lost.
 */
package com.evtavio.sdk.plugin.events

import com.evtavio.sdk.data.responses.ADAvailability
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EvtavioAdAvailabilityEventBus {
    private val _events = MutableSharedFlow<ADAvailability>()
    val events: SharedFlow<ADAvailability> = _events.asSharedFlow()
    suspend fun invokeEvent(event: ADAvailability){
        _events.emit(event)
    }
}
