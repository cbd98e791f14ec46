/*
 * STAND-IN for Google sign-in (play-services-auth), a sign-in service that cannot be had here:
 * only the members PlatformHelper calls. The sign-in screen hands back the device account; the
 * signed-in account is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /** The sign-in screen, with the device's Google account (or a local one) it will hand back. */
    public Intent getSignInIntent() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        String email = accounts.length > 0 ? accounts[0].name : "player@localhost";
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_NAME, email.substring(0, email.indexOf('@')));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
