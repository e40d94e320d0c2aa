// Stand-in for the Google Mobile Ads SDK's AdRequest (not the real SDK): a request that carries
// nothing, as the stand-in InterstitialAd never asks a server.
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
