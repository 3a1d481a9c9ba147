/*
 * Stand-in for the ad service's SDK, which no registry serves: it serves a plain house banner
 * so that the app's ad code runs. See README.md.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad
{
    private NativeAdListener listener;
    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Serves the house banner at once. */
    public void loadAd() {
        // This never calls onError, unlike the SDK, whose network load can fail.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
