/*
 * STAND-IN for Google sign-in (play-services-auth), a sign-in service that cannot be had here:
 * only the members PlatformHelper calls. The sign-in screen hands back the device account; the
 * signed-in account is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {}

        public Builder requestIdToken(String serverClientId) { return this; }

        public Builder requestEmail() { return this; }

        public Builder requestScopes(Scope scope) { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
