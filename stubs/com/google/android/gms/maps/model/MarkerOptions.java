// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps.model;

public class MarkerOptions
{
  LatLng position;
  BitmapDescriptor icon;
  String title;

  public MarkerOptions anchor(float u, float v)
  {
    return this;
  }

  public MarkerOptions position(LatLng latlng)
  {
    position = latlng;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor descriptor)
  {
    icon = descriptor;
    return this;
  }

  public MarkerOptions title(String text)
  {
    title = text;
    return this;
  }
}
