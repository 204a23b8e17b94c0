// Stand-in for the Google Mobile Ads interstitial (an ad service, not rebuilt): a field type only.
package com.google.android.gms.ads;

public class InterstitialAd {
}
