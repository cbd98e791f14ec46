/*
 * Caller's language, handed to EvtavioInstance.init through the plugin's init.
 */
package com.evtavio.sdk.enums

enum class LanguageType {
    JAVA,
    KOTLIN
}
