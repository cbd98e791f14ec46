/*
 * Shows a privacy screen whose HTML comes from the PopAds privacy object or, when that is null,
 * from the bundled popadsconsent.json asset. The screen has one action button. When the stored
 * consent status is below 1 it accepts, otherwise it declines, and in both cases it then closes
 * the screen. The close button is delayed three seconds when the status is below 1 and the
 * config's close value is positive; otherwise it is made visible whenever the status is above -1.
 */
package com.calsaza.popads;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public class PopAdsPrivacyActivity extends Activity {
    private static String TAG = "PopAdsPrivacyActivity";
    ImageView appIcon, rewardIcon;

    /**
     * Values below 1 make the action button accept; 1 or more make it decline.
     */
    int consentStatus;
    /**
     * The config's close value; stays 0 when the key is absent.
     */
    int closeStatus;
    float sizeMultipler;

    public PopAdsPrivacyActivity() {
        consentStatus = 0;
        closeStatus = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // Read once here; both the button's look and its action depend on this value.
        consentStatus = PopAds.getInstance().getConsentStatus(1);
        Log.d(TAG,"Consent Status: "+consentStatus);

        final Button closeButton;

        closeButton = findViewById(R.id.closebutton);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button acceptButton = findViewById(R.id.acceptbutton);
        acceptButton.setTypeface(Typeface.DEFAULT_BOLD);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always "1"; the second is "1" to accept or "0" to decline.
                if (consentStatus < 1) {
                    PopAds.getInstance().updateConsentStatus("1","1");
                } else {
                    PopAds.getInstance().updateConsentStatus("1","0");
                }
                finish();
            }
        });
        if (consentStatus < 1) {
            acceptButton.setBackgroundResource(R.drawable.accept_button);
            acceptButton.setText(R.string.privacy_acceptbutton);
        } else {
            acceptButton.setBackgroundResource(R.drawable.decine_button);
            acceptButton.setText(R.string.privacy_declinebutton);
        }

        TextView title = findViewById(R.id.privacytitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        try {
            JSONObject pc = PopAds.getInstance().getPrivacyObject();
            if (pc == null) {
                AssetManager am = getAssets();
                // Fallback when PopAds holds no privacy object. The whole asset is read in one
                // call into a buffer sized by available().
                InputStream is = am.open("popadsconsent.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String privacyJSON = new String(buffer, "UTF-8");
                Log.d(TAG, "onCreate | PrivacyJSON:" + privacyJSON);
                pc = new JSONObject(privacyJSON);
                Log.d(TAG,"onCreate | PrivacyObject: "+pc.toString());
            }

            if (pc.has("close")) {
                closeStatus = pc.getInt("close");
                if (closeStatus == 0) {
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }

            // Expects categories, then "1", then language keys with "en" required. A missing key
            // throws, which ends this block silently and leaves the web view empty.
            JSONObject c = pc.getJSONObject("categories");
            JSONObject cat = c.getJSONObject("1");
            JSONObject def = cat.getJSONObject("en");

            String language = Locale.getDefault().getLanguage();
            Log.d(TAG,"LanguageID: "+language);

            // Example: on a device set to French, the "fr" entry is used if present, otherwise
            // "en".
            JSONObject actual = cat.has(language) ? cat.getJSONObject(language) : def;

            WebView openMraidWebView = findViewById(R.id.privacywebview);
            // The HTML string is loaded directly as UTF-8 text/html with no base URL.
            openMraidWebView.loadDataWithBaseURL(null, actual.getString("privacyhtml"), "text/html", "UTF-8", null);
        } catch (Exception e) {
        }

        // Set Timer before showing close option: hidden until then
        if (consentStatus < 1 && closeStatus > 0) {
            closeButton.setVisibility(View.INVISIBLE);
            // Example: status 0 with close 1 hides the button for 3000 ms. With status 0 and close
            // 0, this branch is skipped and the else branch makes the button visible again,
            // undoing the hide above.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }
        else if (consentStatus > -1) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public int getPX(int em)
    {
        return (int) (Math.round(em * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT)) * sizeMultipler);
    }
}
