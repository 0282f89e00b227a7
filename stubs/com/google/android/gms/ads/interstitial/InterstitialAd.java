/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members that
 * BusAdLoader calls, showing no real ads (see README).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd
{
  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback callback)
  {
    callback.onAdLoaded(new InterstitialAd());
  }

  public void show(Activity activity)
  {
    activity.startActivity(new Intent(activity, AdActivity.class));
  }
}
