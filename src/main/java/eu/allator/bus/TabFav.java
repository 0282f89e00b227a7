/*
 * Reads the favourite names from shared prefs into a plain list, and a tap hands the tapped Fav to
 * MainActivity.openFav. It registers itself as MainActivity.mFavFragment, so the activity can call
 * parseFavs again to refresh the rows.
 */
package eu.allator.bus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

/**
 * Lists the saved favourites. Tapping one opens it on the map.
 */
public class TabFav extends ListFragment
{

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    ((MainActivity) requireActivity()).mFavFragment = this;
    parseFavs();
  }

  /**
   * Lists the names in prefs "fav_names", which BusPicker writes.
   */
  public void parseFavs()
  {
    ArrayList<Fav> favs = new ArrayList<>();
    String names = requireActivity().getSharedPreferences("kus_buss_on", Context.MODE_PRIVATE)
        .getString("fav_names", "");
    // Names are split on colons. The length check drops the empty piece that splitting an empty
    // string yields, so no stored names gives an empty list; for example "Bus 5. :Bus 17. " gives
    // two rows.
    for (String name : names.split(":")) {
      if (name.length() > 0) {
        favs.add(new Fav(name));
      }
    }
    // A new adapter on each call replaces the old rows, and ArrayAdapter shows each Fav through
    // toString, which is its name.
    setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, favs));
  }

  @Override
  public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id)
  {
    ((MainActivity) requireActivity()).openFav((Fav) l.getItemAtPosition(position));
  }
}
