package eu.allator.bus;

import androidx.annotation.NonNull;

/**
 * One vehicle of the GPS feed, from a line such as "2,5,24745600,59437200,,90,1234,Z,7,Kaubamaja".
 */
public class Bus
{

  /**
   * 1 trolley, 2 bus or 3 tram, as in Route.type.
   */
  public int type;
  public String nr;
  /**
   * The feed's vehicle id is unique within its type only, so the type is part of this id.
   */
  public int id;
  public double lat;
  public double lng;
  public float course;
  public String destination;

  public Bus(String[] f) {
    type = Integer.parseInt(f[0]);
    nr = f[1];
    lng = Integer.parseInt(f[2]) / 1000000.0;
    lat = Integer.parseInt(f[3]) / 1000000.0;
    course = Float.parseFloat(f[5]);
    id = type * 1000000 + Integer.parseInt(f[6]);
    destination = f[9];
  }

  /**
   * The marker title, e.g. "5 Kaubamaja".
   */
  @NonNull
  @Override
  public String toString()
  {
    return nr + " " + destination;
  }
}
