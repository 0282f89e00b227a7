// Stand-in for the Google Mobile Ads SDK (see README): only what BusAdLoader calls.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback
{
  public void onAdLoaded(InterstitialAd ad)
  {
  }
}
