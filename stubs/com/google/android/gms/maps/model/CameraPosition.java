/*
 * Stand-in for the Google Maps SDK, which draws nothing without Google Play services: only the
 * members that MapActivity calls. It keeps what it is given so that a run can read it (see README).
 */
package com.google.android.gms.maps.model;

public class CameraPosition
{
  public final LatLng target;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom)
  {
    this.target = target;
    this.zoom = zoom;
  }
}
