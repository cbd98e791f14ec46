/*
 * Requests banner bids from the Amazon ads SDK and passes the returned keywords, or a failure, to
 * a single listener. Construction reads the app context and preferences and is reached only
 * through the lazily created singleton. initialise must run before requestBannerBid so the SDK is
 * registered and the slot IDs are set. The first requestBannerBid builds an auto-refreshing
 * request with that call's size and slot, and later calls reuse it until stopBanners drops it.
 */
package com.zalrilor.onehundredpicsquiz;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;

public class BannersHelper {

    private static String TAG = "BannersHelper";
    private DTBAdRequest bannerLoader;
    SharedPreferences appPreferences;
    private String mPhoneBannerSlotId, mTabletBannerSlotId;
    private Context context;
    /**
     * volatile so the double-checked getInstance sees a fully built instance on other threads.
     */
    private static volatile BannersHelper sInstance;
    private BannerListener bannerListener;

    public interface BannerListener {
        void onAmazonBannerBidSuccess(String moPubKeywords);
        void onAmazonBannerBidFail();
    }

    public void setBannerDelegate(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Throws if an instance already exists, so construction succeeds only once.
     */
    private BannersHelper() { // The following code emulates
        // duplication protection
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get " + "the single instance of this class.");
        }
        Log.d(TAG, "BannersHelper init");
        context = App.getContext();
        PreferenceManager.setDefaultValues(App.getContext(), R.xml.preferences,
                false);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(App
                .getContext());
    }

    public static BannersHelper getInstance() {
        if (sInstance == null) { //if there is no instance available... create new one
            synchronized (BackendHandler.class) {
                // The second null check under the lock stops two threads that both saw null from
                // each building an instance.
                if (sInstance == null) sInstance = new BannersHelper();
            }
        }

        return sInstance;
    }
    public void initialise(String apsAppID, String phoneBannerSlotId, String tabletBannerSlotId) {
        Log.d(TAG, "initialise | APS AppID: " + apsAppID + " | PhoneSlotID: " + phoneBannerSlotId + " | TabletSlotID: " + tabletBannerSlotId);
        mPhoneBannerSlotId = phoneBannerSlotId;
        mTabletBannerSlotId = tabletBannerSlotId;
        AdRegistration.getInstance(apsAppID, context);
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
        // Test bids only in a debuggable build, never in the released app.
        AdRegistration.enableTesting((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public void requestBannerBid(int width, int height) {
        String slotId = mPhoneBannerSlotId;
        // Widths above 320 pick the tablet slot; for example, 320x50 uses the phone slot and
        // 728x90 uses the tablet slot.
        if (width > 320)
            slotId = mTabletBannerSlotId;
        Log.d(TAG, "requestBannerBid | SlotID: " + slotId + " | Width: " + width + " | Height: " + height);
        // Size, slot and an auto refresh of 20 are fixed when the request is first built; a later
        // call with another width still loads with the first size until stopBanners resets it.
        if (bannerLoader == null) {
            bannerLoader = new DTBAdRequest();
            bannerLoader.setSizes(new DTBAdSize(width, height, slotId));
            bannerLoader.setAutoRefresh(20);
        }
        bannerLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.d(TAG, "requestBannerBid | DTBAdCallback | onFailure | Error: " + adError.getMessage());
                // The listener is optional; with none set, the result is only logged.
                if (bannerListener != null)
                    bannerListener.onAmazonBannerBidFail();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.d(TAG, "requestBannerBid | DTBAdCallback | onSuccess | Keywords: " + dtbAdResponse.getMoPubKeywords());
                String moPubKeywords = dtbAdResponse.getMoPubKeywords();
                if (bannerListener != null)
                    bannerListener.onAmazonBannerBidSuccess(moPubKeywords);
            }
        });
    }

    public void stopBanners() {
        // Stops and drops the request, so the next requestBannerBid builds a new one with its own
        // size and slot.
        if (bannerLoader != null) {
            bannerLoader.stop();
            bannerLoader = null;
        }
    }
}
