/*
 * Stand-in for the Google Maps SDK, which draws nothing without Google Play services: only the
 * members that MapActivity calls. It keeps what it is given so that a run can read it (see README).
 */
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
