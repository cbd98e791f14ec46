/*
 * Keeps process-wide privacy settings in one singleton: a GDPR flag with its string, a CCPA string
 * and a COPPA flag, which stay false or empty until they are set. Only code in the same module can
 * write them, but the getters are public.
 */
package com.evtavio.sdk.plugin.consentSetter

object ConsentSetter {


     internal var consent: Boolean = false
     internal var coppaValue: Boolean = false


     internal var consentValue: String = ""


     internal var ccpaValue: String = ""

     internal fun setGdpr(consent: Boolean, value: String) {
          this.consent = consent
          this.consentValue = value
     }

     internal fun setCcpa(value: String) {
          this.ccpaValue = value
     }

     internal fun setCoppa(value: Boolean) {
          this.coppaValue = value
     }

     fun getConsent(): Boolean = consent

     fun getCoppaValue(): Boolean = coppaValue

     fun getConsentValue(): String = consentValue

     fun getCcpaValue(): String = ccpaValue

}
