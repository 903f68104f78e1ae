// Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt here): the callbacks
// that the tabs override. The InterstitialAd stand-in never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
