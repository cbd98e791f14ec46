/*
 * STAND-IN for Google sign-in (play-services-auth), a sign-in service that cannot be had here:
 * only the members PlatformHelper calls. The sign-in screen hands back the device account; the
 * signed-in account is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_NAME = "signin.name";
    static GoogleSignInAccount signedIn;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** The sign-in screen's result: the account it hands back, or the sign-in was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME));
        return Tasks.forResult(signedIn);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
