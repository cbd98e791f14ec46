/*
 * Checks BannersHelper's bid requests and how stopBanners resets its loader. setUp clears the
 * private sInstance singleton by reflection so that each test gets a new helper. It also installs
 * a listener that records each bid result as its keywords, or as "fail". After initialise, a
 * 728-wide request bids with the tablet slot and a 320-wide one with the phone slot.
 */
package com.zalrilor.onehundredpicsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannersHelperTest {
    BannersHelper helper;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field instance = BannersHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = BannersHelper.getInstance();
        helper.setBannerDelegate(new BannersHelper.BannerListener() {
            @Override public void onAmazonBannerBidSuccess(String keywords) { heard.add(keywords); }
            @Override public void onAmazonBannerBidFail() { heard.add("fail"); }
        });
    }

    @Test
    public void bidsUseTheTabletSlotAboveThe320WidthAndStopClearsTheLoader() throws Exception {
        // A request made before initialise is answered with fail.
        helper.requestBannerBid(320, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail"), heard);

        helper.initialise("YOUR_DTB_APP_ID", "PHONE_SLOT", "TABLET_SLOT");
        // initialise leaves the ad registration's testing flag off.
        Field testing = Class.forName("com.amazon.device.ads.AdRegistration").getDeclaredField("testing");
        testing.setAccessible(true);
        assertFalse((Boolean) testing.get(null));
        helper.stopBanners();
        helper.requestBannerBid(728, 90);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.get(1).contains("amzn_b=TABLET_SLOT") && heard.get(1).contains("m728x90"));

        // After stopBanners the loader field is null, yet the next request still gets a bid, this
        // time for the phone slot, recorded at index 2.
        helper.stopBanners();
        Field loader = BannersHelper.class.getDeclaredField("bannerLoader");
        loader.setAccessible(true);
        assertNull(loader.get(helper));
        helper.requestBannerBid(320, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.get(2).contains("amzn_b=PHONE_SLOT"));
    }
}
