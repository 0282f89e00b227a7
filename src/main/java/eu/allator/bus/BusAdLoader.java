package eu.allator.bus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

/**
 * The app's ads: the banner of the main screen and interstitials spaced out in time.
 */
public class BusAdLoader
{

  /**
   * Milliseconds that must pass after an interstitial before the next one is scheduled.
   */
  public static final long INTERSTITIAL_INTERVAL = 10 * 60 * 1000;
  private static final String INTERSTITIAL_UNIT_ID = "interstitial";

  private static BusAdLoader instance;
  private Activity mActivity;
  private InterstitialAd mInterstitial;

  /**
   * The one instance of the app. A null activity keeps the one given before.
   */
  public static BusAdLoader getInstance(Activity a)
  {
    if (instance == null) {
      instance = new BusAdLoader();
    }
    if (a != null) {
      instance.mActivity = a;
    }
    return instance;
  }

  public void loadBanner()
  {
    AdView adView = mActivity.findViewById(R.id.adView);
    adView.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Readies an interstitial and sets prefs "show_ad", which MainActivity.onResume reads, unless
   * the last one was shown less than INTERSTITIAL_INTERVAL ago.
   */
  public void scheduleInterstitial()
  {
    SharedPreferences prefs = mActivity.getSharedPreferences("kus_buss_on", Context.MODE_PRIVATE);
    if ((new Date()).getTime() - prefs.getLong("last_interstitial", 0) < INTERSTITIAL_INTERVAL) {
      return;
    }
    InterstitialAd.load(mActivity, INTERSTITIAL_UNIT_ID, new AdRequest.Builder().build(),
        new InterstitialAdLoadCallback()
        {
          @Override
          public void onAdLoaded(@NonNull InterstitialAd ad)
          {
            mInterstitial = ad;
          }
        });
    prefs.edit().putBoolean("show_ad", true).apply();
  }

  public void displayInterstitial()
  {
    if (mInterstitial != null) {
      mInterstitial.show(mActivity);
      mInterstitial = null;
    }
  }
}
