package eu.allator.bus;

import androidx.annotation.NonNull;

/**
 * One saved favourite. Its name is its key in prefs "fav_names", and list rows show it.
 */
public class Fav
{

  public String name;

  public Fav(String name) {
    this.name = name;
  }

  @NonNull
  @Override
  public String toString()
  {
    return name;
  }
}
