/*
 * Creates the pager's four tab fragments on demand. Positions 0 to 2 give the bus, trolley and
 * tram route lists, and any other position gives the favourites list.
 */
package eu.allator.bus;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The four pages, in the order of MainActivity's tab titles.
 */
public class TabPagerAdapter extends FragmentStateAdapter
{
  public TabPagerAdapter(FragmentActivity activity)
  {
    super(activity);
  }

  @NonNull
  @Override
  public Fragment createFragment(int position)
  {
    switch (position) {
      case 0:
        return new TabBus();
      case 1:
        return new TabTrolley();
      case 2:
        return new TabTram();
      default:
        return new TabFav();
    }
  }

  @Override
  public int getItemCount()
  {
    // Must equal the number of pages createFragment is meant to return and the number of tab
    // titles.
    return 4;
  }
}
