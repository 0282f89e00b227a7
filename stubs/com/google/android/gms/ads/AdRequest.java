/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members that
 * BusAdLoader calls, showing no real ads (see README).
 */
package com.google.android.gms.ads;

public class AdRequest
{
  public static class Builder
  {
    public AdRequest build()
    {
      return new AdRequest();
    }
  }
}
