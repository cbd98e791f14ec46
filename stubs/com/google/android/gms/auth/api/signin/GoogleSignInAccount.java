/*
 * STAND-IN for Google sign-in (play-services-auth), a sign-in service that cannot be had here:
 * only the members PlatformHelper calls. The sign-in screen hands back the device account; the
 * signed-in account is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email, displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }
}
