// Stand-in for the Google Mobile Ads SDK (see README): only what BusAdLoader calls.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * The screen an interstitial is shown in.
 */
public class AdActivity extends Activity
{
}
