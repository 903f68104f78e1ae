// Stand-in for Google Mobile Ads' AdRequest and its Builder (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
