/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members that
 * BusAdLoader calls, showing no real ads (see README).
 */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * The screen an interstitial is shown in.
 */
public class AdActivity extends Activity
{
}
