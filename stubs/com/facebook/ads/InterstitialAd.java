// Stand-in for the Facebook Audience Network's interstitial ad, an ad service that is not
// rebuilt: the start screen only declares one and shows no ad.
package com.facebook.ads;

public class InterstitialAd {
}
