/*
 * Stand-in for the Google Maps SDK, which draws nothing without Google Play services: only the
 * members that MapActivity calls. It keeps what it is given so that a run can read it (see README).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor
{
  public final Bitmap bitmap;

  BitmapDescriptor(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }
}
