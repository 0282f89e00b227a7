package eu.allator.bus;

import androidx.annotation.NonNull;

/**
 * One route row. Its type is 1 trolley, 2 bus or 3 tram, as MainActivity reads it.
 */
public class Route
{

  public String number;
  public String title;
  public int type;

  public Route(int t, String n, String tt) {
    type = t;
    number = n;
    title = tt;
  }

  /**
   * ArrayAdapter shows items via toString, so list rows show the title.
   */
  @NonNull
  @Override
  public String toString()
  {
    return title;
  }
}
