package com.zalrilor.onehundredpicsquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zalrilor.onehundredpicsquiz.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's account: the profile, how the player signed in, the cloud save of coins and pack
 * progress (kept on the device), and what only the game's server decides (promotion codes,
 * purchase validation).
 */
public class BackendHandler {
    private static final String TAG = "BackendHandler";
    private static final String PREFS = "backend";
    private static BackendHandler instance;

    public static synchronized BackendHandler getInstance() {
        if (instance == null) instance = new BackendHandler();
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /** This install's user id. */
    public String getUserId() {
        String id = prefs().getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("uid", id).apply();
        }
        return id;
    }

    public void processPromoCode(String code) {
        String reward = GameServer.get().redeemPromoCode(getUserId(), code);
        Log.d(TAG, "processPromoCode | " + code + " -> " + reward);
        if (reward == null) {
            Toast.makeText(App.getContext(), "Promotion code not accepted", Toast.LENGTH_LONG).show();
        }
    }

    /** The cloud save: the coins and the pack progress. */
    public void saveUserData(int coins, String packListJson) {
        prefs().edit().putInt("coins", coins).putString("packs", packListJson).apply();
    }

    /** The cloud save of totals such as {"hintcount": n}. */
    public void saveUserData(Map<String, Object> updates) {
        try {
            JSONObject data = new JSONObject(prefs().getString("userdata", "{}"));
            for (Map.Entry<String, Object> e : updates.entrySet()) data.put(e.getKey(), e.getValue());
            prefs().edit().putString("userdata", data.toString()).apply();
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public List<String> getAuthProviders() {
        String providers = prefs().getString("providers", "");
        return providers.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(providers.split(",")));
    }

    /** Links the Google account to the player; its name becomes the player's if there is none. */
    public void firebaseAuthWithGoogle(Activity activity, GoogleSignInAccount account) {
        List<String> providers = getAuthProviders();
        if (!providers.contains(GoogleAuthProvider.PROVIDER_ID)) providers.add(GoogleAuthProvider.PROVIDER_ID);
        SharedPreferences.Editor editor = prefs().edit().putString("providers", String.join(",", providers))
                .putString("email", account.getEmail());
        if (!prefs().contains("username") && account.getDisplayName() != null) editor.putString("username", account.getDisplayName());
        editor.apply();
    }

    /** The server's verdict on a purchase; it fails when the server does not accept it. */
    public Task<String> validateIAP(String purchaseJson) {
        if (GameServer.get().validatePurchase(getUserId(), purchaseJson)) return Tasks.forResult("VALID");
        return Tasks.forException(new Exception("Purchase not validated"));
    }

    public String getUsername() {
        return prefs().getString("username", "");
    }

    public Uri getUserPhotoUrl() {
        String photo = prefs().getString("photo", null);
        return photo == null ? null : Uri.parse(photo);
    }

    /** A null photo keeps the current one. */
    public void updateUserProfile(String name, Uri photo) {
        SharedPreferences.Editor editor = prefs().edit().putString("username", name);
        if (photo != null) editor.putString("photo", photo.toString());
        editor.apply();
    }

    /** The profile other players see in multiplayer. */
    public void updateMPUserProfile(String name, String photoUrl) {
        prefs().edit().putString("mpusername", name).putString("mpphoto", photoUrl).apply();
    }

    public void updateUserProfilePic(Bitmap picture) {
        File file = new File(App.getContext().getFilesDir(), "profile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            updateUserProfile(getUsername(), Uri.fromFile(file));
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }
}
