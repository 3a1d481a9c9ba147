/*
 * Stand-in for the ad service's SDK, which no registry serves: it serves a plain house banner
 * so that the app's ad code runs. See README.md.
 */
package com.facebook.ads;

public interface NativeAdListener
{
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
