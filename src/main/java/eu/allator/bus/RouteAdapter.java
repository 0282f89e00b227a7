/*
 * An ArrayAdapter for Route items; each row shows the route's toString, which is its title.
 */
package eu.allator.bus;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class RouteAdapter extends ArrayAdapter<Route>
{
  public RouteAdapter(Context context, int layout, List<Route> items) {
    super(context, layout, items);
  }
}
