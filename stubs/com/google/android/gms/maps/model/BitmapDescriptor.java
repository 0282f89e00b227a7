// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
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
