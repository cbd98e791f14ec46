/*
 * Wraps an outcome as a success value, a failure or a loading state.
 */
package com.evtavio.sdk.data.network

sealed class Resource<out T> {
    data class Success<out T>(val value: T) : Resource<T>()
    /**
     * Resource<Nothing> lets this stand in for any Resource<T>.
     */
    data class Failed(
        val errorType: Int,
        val error: Throwable
    ) : Resource<Nothing>()

    data class Loading(val loading: Boolean) : Resource<Nothing>()
}
