/*
 * STAND-IN for Firebase Authentication (firebase-auth, which no registry here serves; a sign-in
 * service): only the member PlatformHelper reads, the Google provider's id.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";
}
