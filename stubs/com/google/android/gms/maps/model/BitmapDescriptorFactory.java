// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory
{
  public static BitmapDescriptor fromBitmap(Bitmap image)
  {
    return new BitmapDescriptor(image);
  }
}
