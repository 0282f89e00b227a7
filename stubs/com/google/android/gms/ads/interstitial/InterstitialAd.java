// Stand-in for the Google Mobile Ads SDK (see README): only what BusAdLoader calls.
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
