// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory
{
  public static CameraUpdate newLatLngZoom(LatLng target, float zoom)
  {
    return new CameraUpdate(new CameraPosition(target, zoom));
  }
}
