/*
 * STAND-IN for the Facebook SDK (facebook-core, facebook-share): they are served, but the SDK
 * will not start without a Facebook app id and client token from Facebook. Only the members the
 * game calls: the event logger keeps the events it is sent; the share dialog is only created.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog {
    public ShareDialog(Activity activity) {}
}
