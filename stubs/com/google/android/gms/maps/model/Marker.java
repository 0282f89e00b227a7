// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker
{
  public LatLng position;
  public BitmapDescriptor icon;
  public final String title;
  private final List<Marker> map;
  private boolean infoWindowShown;

  public Marker(List<Marker> map, MarkerOptions options)
  {
    this.map = map;
    position = options.position;
    icon = options.icon;
    title = options.title;
  }

  public boolean isInfoWindowShown()
  {
    return infoWindowShown;
  }

  public void showInfoWindow()
  {
    infoWindowShown = true;
  }

  public void setIcon(BitmapDescriptor descriptor)
  {
    icon = descriptor;
  }

  public void setPosition(LatLng latlng)
  {
    position = latlng;
  }

  /**
   * Takes the marker off its map.
   */
  public void remove()
  {
    map.remove(this);
  }
}
