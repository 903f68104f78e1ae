// Stand-in for Google Mobile Ads' interstitial (the ad service is not rebuilt here): only the
// members that the tabs call. It never loads an ad, so isLoaded() stays false and a tap plays at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false here; the real one is true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
