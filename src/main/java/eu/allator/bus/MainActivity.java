/*
 * Holds the route selection screen. onCreate starts an asynchronous RouteLoader. Its
 * onRoutesLoaded callback stores the route text in the "kus_buss_on" preferences, builds the
 * four-tab pager and restores any selection. The three list tabs register themselves in the public
 * fragment fields. checkSelections gathers their checked rows into checkedRoutes, and drives a
 * contextual action mode whose subtitle and pass_* strings describe the selection. From that mode
 * the user opens MapActivity or saves the selection as a favourite, and openFav reads saved
 * favourites back into the same intent extras.
 */
package eu.allator.bus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
    RouteLoader.RouteLoaderListener
{

  public RouteLoader mLoader;
  private TabPagerAdapter adapter;
  public ActionMode mActionMode = null;
  /**
   * Rebuilt from scratch by every checkSelections call, in bus, trolley, tram order, and emptied
   * by deselectAll.
   */
  public ArrayList<Route> checkedRoutes = new ArrayList<>();

  /**
   * Each list fragment assigns its own field (TabBus sets mBusFragment), so these stay null until
   * that tab exists and every use checks for null.
   */
  public BusListFragment mTramFragment;
  public BusListFragment mTrolleyFragment;
  public BusListFragment mBusFragment;
  public TabFav mFavFragment;

  /**
   * Semicolon-joined route numbers of the current selection for each type, e.g. "5;17", passed to
   * MapActivity and stored in favourites.
   */
  protected String pass_bus = "";
  protected String pass_trolley = "";
  protected String pass_tram = "";

  /** ------------------------------------------------- */

  private final class BusPicker implements ActionMode.Callback
  {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {

      // The item titles "fav" and "map" are the values onActionItemClicked compares against.
      menu.add("fav")
          .setIcon(R.drawable.ic_action_important)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      menu.add("map")
          .setIcon(R.drawable.ic_action_map)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      return true;
    }

    // Called when user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {

      // SHOW ON MAP
      if (item.getTitle() == "map") {

        BusAdLoader.getInstance(MainActivity.this).scheduleInterstitial();
        Intent map = new Intent(MainActivity.this,
            MapActivity.class);

        map.putExtra("type", "selection");
        // The subtitle built in checkSelections is used both as the map title and as the
        // favourite's name.
        map.putExtra("title", mActionMode.getSubtitle());
        map.putExtra("bus", pass_bus);
        map.putExtra("trolley", pass_trolley);
        map.putExtra("tram", pass_tram);
        startActivity(map);
        mode.finish();
      }

      // ADD TO FAVOURITES
      else if (item.getTitle() == "fav") {

        // Favourites are two parallel colon-separated strings, with a name and its contents at the
        // same index. Each content is bus, trolley and tram numbers joined by "_", e.g. buses 5
        // and 17 plus tram 3 give "5;17__3".
        SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);
        String fav_names = prefs.getString("fav_names", "");
        String fav_contents = prefs.getString("fav_contents", "");

        // With an empty subtitle there is nothing to name the favourite, so nothing is saved.
        if (mActionMode.getSubtitle().length()>0) {
          // Test if fav exists
          if (Arrays.asList(fav_names.split(":"))
              .contains(mActionMode.getSubtitle())) {
            Toast.makeText(getApplicationContext(), R.string.fav_exists, Toast.LENGTH_LONG).show();
          } else {
            // The separator is added only to a non-empty list, so the stored string never starts
            // with a colon.
            fav_names += (fav_names.length() > 0) ? ":" : "";
            fav_names += mActionMode.getSubtitle();
            fav_contents += (fav_contents.length() > 0) ? ":" : "";
            fav_contents += pass_bus + "_" + pass_trolley + "_" + pass_tram;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fav_names", fav_names);
            editor.putString("fav_contents", fav_contents);
            editor.apply();

            Toast.makeText(getApplicationContext(), R.string.fav_added, Toast.LENGTH_LONG).show();
            // Refreshes the favourites tab at once; the pager's offscreen limit keeps that tab
            // created.
            mFavFragment.parseFavs();
          }
        }
      }
      return true;
    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
      // Ending the mode, whether by back or by finish after an action, clears all three lists and
      // nulls mActionMode, so the next check starts a new mode.
      deselectAll();
      mActionMode = null;
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

  }

  /** ------------------------------------------------- */

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // The tabs are not built here; they are built in onRoutesLoaded once the background load posts
    // its result to the main thread.
    loadRoutes();
    createToolbar();
    BusAdLoader.getInstance(this).loadBanner();
  }

  /**
   * Set up a toolbar
   */
  private void createToolbar()
  {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
  }

  /**
   * Create tab bar
   */
  private void createTabBar()
  {

    SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);

    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("routes_loaded", (new Date()).getTime());
    editor.apply();

    ViewPager2 viewPager = findViewById(R.id.pager);
    // The adapter is created once and reused if createTabBar runs again after a later loadRoutes.
    if (adapter == null) {
      adapter = new TabPagerAdapter(this);
    }
    viewPager.setAdapter(adapter);
    // Keeps all four tabs alive and registered, so a selection spans tabs and the favourites tab
    // can be refreshed before it was shown.
    viewPager.setOffscreenPageLimit(3);

    TabLayout tabLayout = findViewById(R.id.tabs);

    final CharSequence titles[] = new CharSequence[]{
        getResources().getString(R.string.tab_bus),
        getResources().getString(R.string.tab_trolley),
        getResources().getString(R.string.tab_tram),
        getResources().getString(R.string.tab_fav)
    };

    // Tab texts are looked up by pager position 0 to 3: bus, trolley, tram, favourites.
    new TabLayoutMediator(tabLayout, viewPager,
      (tab, position) -> tab.setText(titles[position])
    ).attach();
  }

  /**
   * Load the route list
   */
  public void loadRoutes()
  {
    // A fresh loader is made for each load, and its result comes back through onRoutesLoaded.
    mLoader = new RouteLoader(this);
    mLoader.load();
  }

  @Override
  public void onRoutesLoaded()
  {

    SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);

    SharedPreferences.Editor editor = prefs.edit();

    // An empty result, which RouteLoader gives after a failed or empty read, is reported. It is
    // still stored and the tabs are still built.
    if (mLoader.routes.length()<2) {
      Toast.makeText(getApplicationContext(), R.string.error_load, Toast.LENGTH_LONG).show();
    }

    editor.putString("routes", mLoader.routes);
    editor.putLong("routes_loaded", (new Date()).getTime());
    editor.apply();

    createTabBar();
    // Runs after the tabs exist, so rows already checked in the lists bring the action mode back.
    checkSelections();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume()
  {

    super.onResume();
    SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);

    // The show_ad flag is consumed once: the interstitial is shown, the flag is cleared and
    // last_interstitial records the time.
    if (prefs.getBoolean("show_ad", false)) {

      BusAdLoader.getInstance(getParent()).displayInterstitial();

      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("show_ad", false);
      editor.putLong("last_interstitial", (new Date()).getTime());
      editor.apply();
    }
  }

  /**
   * List of selected routes
   */
  public void checkSelections()
  {
    if (checkedRoutes == null) {
      return;
    }
    checkedRoutes.clear();

    // Get bus routes
    if (mBusFragment != null) {
      // A SparseBooleanArray can hold false entries for unchecked positions, so valueAt is tested
      // rather than trusting the keys alone.
      SparseBooleanArray checked = mBusFragment.getCheckedItemPositions();
      if (checked != null) {
        for (int i = 0; i < checked.size(); i++) {
          if (checked.valueAt(i)) {
            checkedRoutes.add(
                (Route) mBusFragment.getItemAtPosition(checked.keyAt(i)));
          }
        }}}

    // Get trolley routes
    if (mTrolleyFragment != null) {
      SparseBooleanArray checked = mTrolleyFragment.getCheckedItemPositions();
      if (checked != null) {
        for (int i = 0; i < checked.size(); i++) {
          if (checked.valueAt(i)) {
            checkedRoutes.add(
                (Route) mTrolleyFragment.getItemAtPosition(checked.keyAt(i)));
          }
        }}}

    // Get tram routes
    if (mTramFragment != null) {
      SparseBooleanArray checked = mTramFragment.getCheckedItemPositions();
      if (checked != null) {
        for (int i = 0; i < checked.size(); i++) {
          if (checked.valueAt(i)) {
            checkedRoutes.add(
                (Route) mTramFragment.getItemAtPosition(checked.keyAt(i)));
          }
        }}}

    // If routes are selected show them
    if (checkedRoutes.size() > 0) {
      // One action mode covers the whole selection. It is created on the first check and only
      // retitled on later ones.
      if (mActionMode == null) {
        mActionMode = startSupportActionMode(new BusPicker());
      }
      mActionMode.setTitle(
          checkedRoutes.size() + " " + getString(R.string.cab_selected));

        String s_b = "";
        String s_t = "";
        String s_l = "";

        // Reset on each call so the pass strings reflect only the current selection.
        pass_bus = "";
        pass_trolley = "";
        pass_tram = "";

        for (Route r : checkedRoutes) {
          // Type codes are 1 trolley, 2 bus and 3 tram. A route with any other code is counted in
          // the title but left out of the subtitle and pass strings.
          switch (r.type) {
            case 1:
              s_t += (s_t.length() > 0) ? ", " : "";
              pass_trolley += (pass_trolley.length() > 0) ? ";" : "";
              pass_trolley += r.number;
              s_t += r.number;
              break;
            case 2:
              s_b += (s_b.length() > 0) ? ", " : "";
              pass_bus += (pass_bus.length() > 0) ? ";" : "";
              pass_bus += r.number;
              s_b += r.number;
              break;
            case 3:
              s_l += (s_l.length() > 0) ? ", " : "";
              pass_tram += (pass_tram.length() > 0) ? ";" : "";
              pass_tram += r.number;
              s_l += r.number;
              break;
          }

        }
      // Groups follow a fixed bus, trolley, tram order; buses 5, 17 and tram 3 give "<bus title>
      // 5, 17. <tram title> 3. ".
      String s = "";
        s += (s_b.length()>0) ?
            getString(R.string.title_bus) + " " + s_b + ". " : "";
        s += (s_t.length()>0) ?
            getString(R.string.title_trolley) + " " + s_t + ". " : "";
        s += (s_l.length()>0) ?
            getString(R.string.title_tram) + " " + s_l + ". " : "";

        mActionMode.setSubtitle(s);

    } else {
      // An empty selection finishes the mode, which runs onDestroyActionMode and so deselectAll.
      if (mActionMode != null) {
        mActionMode.finish();
      }
    }
  }

  /**
   * Open selected favourite
   */
  public void openFav(Fav fav)
  {
    // Finds the favourite's name in fav_names and reads fav_contents at the same index.
    BusAdLoader.getInstance(this).scheduleInterstitial();

    Intent map = new Intent(this, MapActivity.class);
    map.putExtra("type", "fav");
    map.putExtra("title", fav.toString());

    SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);
    String fav_names = prefs.getString("fav_names", "");
    String fav_contents = prefs.getString("fav_contents", "");
    List<String> a_fav_names = Arrays.asList(fav_names.split(":"));
    List<String> a_fav_contents = Arrays.asList(fav_contents.split(":"));
    int i = a_fav_names.indexOf( fav.toString() );
    // Java's split drops trailing empty parts, so "5__" gives ["5"] and needs the length checks,
    // while "5;17__3" gives ["5;17", "", "3"].
    String[] c = a_fav_contents.get(i).split("_");

    map.putExtra("bus", c[0]);
    map.putExtra("trolley", (c.length>1) ? c[1] : "");
    map.putExtra("tram", (c.length>2) ? c[2] : "");

    startActivity(map);
  }

  /**
   * Deselect all
   */
  public void deselectAll()
  {
    // Clears both the collected list and the checks in each list fragment that exists.
    checkedRoutes.clear();
    if (mBusFragment != null) {
      mBusFragment.deselectAll();
    }
    if (mTrolleyFragment != null) {
      mTrolleyFragment.deselectAll();
    }
    if (mTramFragment != null) {
      mTramFragment.deselectAll();
    }
  }

}
