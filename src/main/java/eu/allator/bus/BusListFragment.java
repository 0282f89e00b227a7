package eu.allator.bus;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

/**
 * A tab listing the stored routes of one type as checkable rows. Checking a row hands on to
 * MainActivity.checkSelections, which collects the rows checked in every tab.
 */
public abstract class BusListFragment extends ListFragment
{

  /**
   * The first field of a stored route line, indexed by Route.type.
   */
  private static final String[] TRANSPORTS = {"", "trol", "bus", "tram"};

  /**
   * Registers this fragment in its MainActivity field.
   */
  protected abstract void setPointer();

  public abstract int getType();

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    // Stored lines are "transport;number;title", see RouteLoader.
    ArrayList<Route> routes = new ArrayList<>();
    String stored = requireActivity().getSharedPreferences("kus_buss_on", Context.MODE_PRIVATE)
        .getString("routes", "");
    for (String line : stored.split("\n")) {
      String[] f = line.split(";");
      if (f.length > 2 && f[0].equals(TRANSPORTS[getType()])) {
        routes.add(new Route(getType(), f[1], f[2]));
      }
    }

    setListAdapter(new RouteAdapter(requireContext(),
        android.R.layout.simple_list_item_multiple_choice, routes));
    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    setPointer();
  }

  @Override
  public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id)
  {
    ((MainActivity) requireActivity()).checkSelections();
  }

  public SparseBooleanArray getCheckedItemPositions()
  {
    return getListView().getCheckedItemPositions();
  }

  public Object getItemAtPosition(int position)
  {
    return getListView().getItemAtPosition(position);
  }

  public void deselectAll()
  {
    getListView().clearChoices();
    getListView().requestLayout();
  }
}
