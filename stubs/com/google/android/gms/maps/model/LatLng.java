/*
 * Stand-in for the Google Maps SDK, which draws nothing without Google Play services: only the
 * members that MapActivity calls. It keeps what it is given so that a run can read it (see README).
 */
package com.google.android.gms.maps.model;

public class LatLng
{
  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
