/*
 * Robolectric tests of MainActivity, each run against a fresh activity that loads ROUTES from a
 * temporary file through the routes.url system property. They check that city routes are stored
 * and split into the bus, trolley and tram tabs, and that a failed load still builds the tabs.
 * They check that checked rows in any tab drive one action mode, and that the map and favourite
 * actions start MapActivity with the chosen numbers, space out interstitials and store favourites
 * once. The helpers tap rows and press action mode items the way a user would.
 */
package eu.allator.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  /**
   * routes.txt in the real format: a byte order mark and a header, fields left empty when equal to
   * the previous route row's, a second direction, timetable rows and a county route.
   */
  static final String ROUTES = "\uFEFFRouteNum;Authority;City;Transport;Operator;ValidityPeriods;"
      + "SpecialDates;RouteTag;RouteType;Commercial;RouteName;Weekdays;Streets;RouteStops;RouteStopsPlatforms\n"
      + "5;TLT;tallinna-linn;bus;TLT;;;;a-b;;Metsakooli - Kaubamaja;1234567;;1,2;\n"
      + "1,2\n"
      + ";;;;;;;;b-a;;Kaubamaja - Metsakooli;1234567;;2,1;\n"
      + "1,2\n"
      + "17;;;;;;;;a-b;;Männiku - Väike-Õismäe;1234567;;3,4;\n"
      + "1,2\n"
      + "3;;;trol;;;;;a-b;;Tondi - Kaubamaja;1234567;;5,6;\n"
      + "1,2\n"
      + "T3;;;tram;;;;;a-b;;Tondi - Kadriorg;1234567;;7,8;\n"
      + "1,2\n"
      + "120;Harju;harjumaa;bus;ATG;;;;a-b;;Tallinn - Keila;1234567;;9,10;\n"
      + "1,2\n";

  /**
   * Kept so a test can drive the lifecycle, as pause then resume does for the interstitial check.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private SharedPreferences prefs;

  /**
   * Points the loader at the data, starts MainActivity and waits until its tabs are built.
   */
  static ActivityController<MainActivity> start(String routesUrl) throws Exception
  {
    // Set before the activity is built so that its route load reads this URL. Each call to start
    // overwrites it.
    System.setProperty("routes.url", routesUrl);
    ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    ViewPager2 pager = c.get().findViewById(R.id.pager);
    // The load runs off the main thread, so the loop sleeps and drains the main looper until the
    // pager has an adapter. It gives up after 1000 rounds of 10 ms, and a timeout then shows up
    // only as failed assertions.
    for (int i = 0; i < 1000 && pager.getAdapter() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // One more idle runs what the new adapter posted, such as creating and filling the tab
    // fragments.
    shadowOf(Looper.getMainLooper()).idle();
    return c;
  }

  static String routesFile() throws Exception
  {
    File f = File.createTempFile("routes", ".txt");
    f.deleteOnExit();
    // Written as UTF-8 to keep the byte order mark and the non-ASCII route names. deleteOnExit
    // removes the file when the JVM ends.
    Files.write(f.toPath(), ROUTES.getBytes("UTF-8"));
    return f.toURI().toString();
  }

  @Before
  public void setUp() throws Exception
  {
    // Every test starts from the full ROUTES data, and failedLoadShowsErrorAndStillBuildsTabs
    // starts a second activity of its own.
    controller = start(routesFile());
    activity = controller.get();
    prefs = activity.getSharedPreferences("kus_buss_on", Context.MODE_PRIVATE);
  }

  private static List<String> rows(ListView list)
  {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      // Rows are read through toString, so Route rows show as their titles and Fav rows as their
      // names.
      rows.add(list.getItemAtPosition(i).toString());
    }
    return rows;
  }

  private static void tap(BusListFragment tab, int position)
  {
    // In multiple choice mode this toggles the row's check and calls onListItemClick, which makes
    // the activity recount the selections.
    tab.getListView().performItemClick(null, position, 0);
  }

  /**
   * Presses the action mode's item with the given title.
   */
  private void action(String title)
  {
    // The cast to MenuBuilder gives performItemAction, which fires the item as a tap would.
    // mActionMode must be open here, or getMenu is called on null.
    MenuBuilder menu = (MenuBuilder) activity.mActionMode.getMenu();
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getTitle().equals(title)) {
        menu.performItemAction(menu.getItem(i), 0);
      }
    }
  }

  @Test
  public void loadsCityRoutesIntoFourTabs()
  {
    TabLayout tabs = activity.findViewById(R.id.tabs);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      titles.add(tabs.getTabAt(i).getText().toString());
    }
    assertEquals(Arrays.asList("Bus", "Trolley", "Tram", "Favourites"), titles);
    // Route 17's empty Transport field takes bus from the row above, route 5's second direction
    // adds no line, and the county route 120 is absent.
    assertEquals("bus;5;Metsakooli - Kaubamaja\nbus;17;Männiku - Väike-Õismäe\n"
        + "trol;3;Tondi - Kaubamaja\ntram;T3;Tondi - Kadriorg", prefs.getString("routes", ""));

    assertEquals(Arrays.asList("Metsakooli - Kaubamaja", "Männiku - Väike-Õismäe"),
        rows(activity.mBusFragment.getListView()));
    assertEquals(Arrays.asList("Tondi - Kaubamaja"), rows(activity.mTrolleyFragment.getListView()));
    assertEquals(Arrays.asList("Tondi - Kadriorg"), rows(activity.mTramFragment.getListView()));
    // Tram numbers keep their letter, so Route.number is a string.
    assertEquals("T3", ((Route) activity.mTramFragment.getItemAtPosition(0)).number);
    // AdView starts out GONE and becomes visible in loadAd, so a visible banner means loadBanner
    // ran.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
  }

  @Test
  public void failedLoadShowsErrorAndStillBuildsTabs() throws Exception
  {
    // A URI to a file that does not exist makes the route load fail.
    activity = start(new File("missing-routes.txt").toURI().toString()).get();
    assertEquals(activity.getString(R.string.error_load), ShadowToast.getTextOfLatestToast());
    assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
  }

  @Test
  public void selectionAcrossTabsDrivesOneActionMode()
  {
    tap(activity.mBusFragment, 0);
    tap(activity.mBusFragment, 1);
    tap(activity.mTramFragment, 0);
    // Checks from two tabs count into one title, and the subtitle groups the numbers by type,
    // leaving out trolley because none is checked.
    assertEquals("3 selected", activity.mActionMode.getTitle());
    assertEquals("Bus 5, 17. Tram T3. ", activity.mActionMode.getSubtitle());

    // Tapping the same three rows again unchecks them; with nothing checked the action mode closes
    // and the field becomes null.
    tap(activity.mBusFragment, 0);
    tap(activity.mBusFragment, 1);
    tap(activity.mTramFragment, 0);
    assertNull(activity.mActionMode);

    tap(activity.mBusFragment, 1);
    tap(activity.mTrolleyFragment, 0);
    // Finishing the mode from outside must also clear the checks left in every tab.
    activity.mActionMode.finish();
    assertNull(activity.mActionMode);
    assertEquals(0, activity.mBusFragment.getListView().getCheckedItemCount());
    assertEquals(0, activity.mTrolleyFragment.getListView().getCheckedItemCount());
  }

  @Test
  public void mapActionOpensSelectionAndSpacesInterstitials()
  {
    tap(activity.mBusFragment, 1);
    tap(activity.mTramFragment, 0);
    action("map");
    Intent map = shadowOf(activity).getNextStartedActivity();
    assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("selection", map.getStringExtra("type"));
    // Each type's checked numbers go in their own extra, and a type with none gets an empty string
    // rather than a missing extra.
    assertEquals("17", map.getStringExtra("bus"));
    assertEquals("", map.getStringExtra("trolley"));
    assertEquals("T3", map.getStringExtra("tram"));
    assertNull(activity.mActionMode);

    // Coming back from the map shows the interstitial once.
    assertTrue(prefs.getBoolean("show_ad", false));
    // Resuming makes onResume see show_ad and show the interstitial loaded for it, which opens
    // AdActivity.
    controller.pause().resume();
    assertEquals(AdActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // Showing clears show_ad and stores the time, and that time starts the INTERSTITIAL_INTERVAL
    // of ten minutes.
    assertFalse(prefs.getBoolean("show_ad", true));
    assertTrue(prefs.getLong("last_interstitial", 0) > 0);

    // A map opened again right away schedules none.
    tap(activity.mBusFragment, 0);
    action("map");
    shadowOf(activity).getNextStartedActivity();
    // Less than ten minutes have passed since last_interstitial, so scheduleInterstitial returns
    // before setting show_ad.
    assertFalse(prefs.getBoolean("show_ad", false));
    controller.pause().resume();
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void savesFavouriteOnce()
  {
    tap(activity.mBusFragment, 0);
    tap(activity.mTramFragment, 0);
    // The name is the same text as the subtitle. The contents hold one field each for bus, trolley
    // and tram, joined by underscores, so "5__T3" is bus 5, no trolley and tram T3.
    action("fav");
    assertEquals(activity.getString(R.string.fav_added), ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("Bus 5. Tram T3. "), rows(activity.mFavFragment.getListView()));
    assertEquals("5__T3", prefs.getString("fav_contents", ""));

    // The action mode is still open after a save, so the same selection can be saved again; the
    // second save only shows fav_exists.
    action("fav");
    assertEquals(activity.getString(R.string.fav_exists), ShadowToast.getTextOfLatestToast());
    assertEquals("Bus 5. Tram T3. ", prefs.getString("fav_names", ""));
    assertEquals("5__T3", prefs.getString("fav_contents", ""));
  }

  @Test
  public void tappingFavouriteOpensItsRoutes()
  {
    // Names and contents are parallel colon-separated lists, so the second name goes with "_3_T3".
    // commit writes them before parseFavs reads.
    prefs.edit().putString("fav_names", "Bus 5. :Trolley 3. Tram T3. ")
        .putString("fav_contents", "5__:_3_T3").commit();
    // The list was built before these prefs were written, so it must be parsed again.
    activity.mFavFragment.parseFavs();
    activity.mFavFragment.getListView().performItemClick(null, 1, 0);

    Intent map = shadowOf(activity).getNextStartedActivity();
    assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
    assertEquals("fav", map.getStringExtra("type"));
    assertEquals("Trolley 3. Tram T3. ", map.getStringExtra("title"));
    // A favourite passes its name as the title, and its empty bus field becomes an empty extra.
    assertEquals("", map.getStringExtra("bus"));
    assertEquals("3", map.getStringExtra("trolley"));
    assertEquals("T3", map.getStringExtra("tram"));
  }
}
