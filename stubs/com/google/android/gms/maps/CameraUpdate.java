// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate
{
  final CameraPosition position;

  CameraUpdate(CameraPosition position)
  {
    this.position = position;
  }
}
