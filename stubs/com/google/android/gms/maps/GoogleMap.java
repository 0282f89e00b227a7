// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
  public static final int MAP_TYPE_NORMAL = 1;

  /**
   * The markers on the map, in the order they were added.
   */
  public final List<Marker> markers = new ArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private CameraPosition camera;

  public void setMapType(int type)
  {
  }

  public UiSettings getUiSettings()
  {
    return uiSettings;
  }

  public void setMyLocationEnabled(boolean enabled)
  {
  }

  public void moveCamera(CameraUpdate update)
  {
    camera = update.position;
  }

  public CameraPosition getCameraPosition()
  {
    return camera;
  }

  public Marker addMarker(MarkerOptions options)
  {
    Marker marker = new Marker(markers, options);
    markers.add(marker);
    return marker;
  }
}
