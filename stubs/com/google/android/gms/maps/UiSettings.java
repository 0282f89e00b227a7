// Stand-in for the Google Maps SDK (see README): only what MapActivity calls.
package com.google.android.gms.maps;

public class UiSettings
{
  public void setRotateGesturesEnabled(boolean enabled)
  {
  }

  public void setTiltGesturesEnabled(boolean enabled)
  {
  }
}
