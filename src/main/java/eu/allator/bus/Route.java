/*
 * Holds a route's type code (read by MainActivity as 1 trolley, 2 bus, 3 tram), its number and its
 * title. toString returns the title.
 */
package eu.allator.bus;

import androidx.annotation.NonNull;

public class Route
{

  public String number;
  public String title;
  public int type;

  public Route(int type, String number, String title) {
    this.type = type;
    this.number = number;
    this.title = title;
  }

  @NonNull
  @Override
  public String toString()
  {
    return title;
  }
}
