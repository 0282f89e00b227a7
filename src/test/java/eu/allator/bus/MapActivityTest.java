/*
 * Robolectric tests of MapActivity, which reads a temporary GPS file through the gps.url system
 * property. They check that markers appear only for the chosen routes and that they move or
 * disappear as the feed changes. They also check that the up arrow, the camera state and the
 * deletion of a favourite work. open starts the activity with the extras MainActivity sends and
 * waits until BusLoader.busArray is filled, and refresh waits for a further load. Markers, titles
 * and icon bitmaps are read through public fields of the map classes.
 */
package eu.allator.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Native graphics mode makes the marker bitmaps hold real pixels for the colour and heading
 * checks. The Config installs ShadowNavigateUp for every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapActivityTest.ShadowNavigateUp.class)
public class MapActivityTest
{
  /**
   * Robolectric leaves Activity.navigateUpTo to a system service it lacks: record where up goes.
   */
  @Implements(Activity.class)
  public static class ShadowNavigateUp extends ShadowActivity
  {
    /**
     * The field is static so that it outlives the activity, and open resets it to null so each
     * test sees only its own navigation.
     */
    static Intent up;

    @Implementation
    protected boolean navigateUpTo(Intent intent)
    {
      up = intent;
      return true;
    }
  }

  /**
   * JUnit 4 makes a new instance for each test, so each test gets its own file and writes its own
   * feed before opening.
   */
  private final File gps = File.createTempFile("gps", ".txt");
  private ActivityController<MapActivity> controller;
  private MapActivity activity;

  public MapActivityTest() throws Exception
  {
    gps.deleteOnExit();
    // Set in the constructor, before any activity starts, so that BusLoader.load reads this file
    // instead of DATA_URL.
    System.setProperty("gps.url", gps.toURI().toString());
  }

  private void feed(String lines) throws Exception
  {
    // The whole file is replaced, so the next load sees only these lines.
    Files.write(gps.toPath(), lines.getBytes("UTF-8"));
  }

  /**
   * Opens the map as MainActivity does, for buses 5 and 17 and tram T3, and waits for the first load.
   */
  private void open(String type, String title) throws Exception
  {
    ShadowNavigateUp.up = null;
    Intent intent = new Intent().putExtra("type", type).putExtra("title", title)
        .putExtra("bus", "5;17").putExtra("trolley", "").putExtra("tram", "T3");
    controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
    activity = controller.get();
    awaitLoad();
  }

  private void awaitLoad() throws Exception
  {
    // busArray stays null until BusLoader posts its result to the main looper, so the looper is
    // idled between sleeps, for up to 1000 rounds of 10 ms.
    for (int i = 0; i < 1000 && activity.mLoader.busArray == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Lets a second pass, so the refresh posts its load, and waits for that load.
   */
  private void refresh() throws Exception
  {
    // Clearing busArray lets awaitLoad tell the coming load apart from the last one.
    activity.mLoader.busArray = null;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    awaitLoad();
  }

  private GoogleMap map()
  {
    // A one-element array lets the lambda store the map, and idling runs the async callback before
    // the array is read.
    GoogleMap[] map = new GoogleMap[1];
    ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
        .getMapAsync(m -> map[0] = m);
    shadowOf(Looper.getMainLooper()).idle();
    return map[0];
  }

  private Map<String, Marker> markersByTitle()
  {
    Map<String, Marker> markers = new HashMap<>();
    for (Marker m : map().markers) {
      // Markers are keyed by title, which is Bus.toString such as "5 Kaubamaja". Two markers with
      // the same title would overwrite each other, and the feeds here avoid that.
      markers.put(m.title, m);
    }
    return markers;
  }

  @Test
  public void drawsChosenRoutesAndFollowsTheFeed() throws Exception
  {
    // Bus 5 no. 1234 and tram T3 no. 1234 share a vehicle id; trolley 3 and bus 40 are not chosen.
    feed("2,5,24745600,59437200,,90,1234,Z,7,Kaubamaja\n"
        + "2,5,24700000,59400000,,0,1235,Z,7,Metsakooli\n"
        + "2,17,24750000,59430000,,0,1236,Z,7,Männiku\n"
        + "3,T3,24770000,59450000,,0,1234,Z,7,Kadriorg\n"
        + "1,3,24760000,59440000,,0,1237,Z,7,Tondi\n"
        + "2,40,24760000,59440000,,0,1238,Z,7,Viimsi\n");
    open("selection", "Bus 5, 17. Tram T3. ");

    Map<String, Marker> markers = markersByTitle();
    // Trolley 3 and bus 40 are filtered out. Bus 5 no. 1234 and tram T3 no. 1234 stay apart
    // because Bus.id adds the type times 1000000, giving 2001234 and 3001234.
    assertEquals(4, markers.size());
    Marker bus = markers.get("5 Kaubamaja");
    // The feed gives longitude first, in millionths of a degree, so 59437200 / 1000000 = 59.4372
    // and 24745600 gives 24.7456.
    assertEquals(59.4372, bus.position.latitude, 1e-9);
    assertEquals(24.7456, bus.position.longitude, 1e-9);

    // One colour per route, read at the arrow's centre; the arrow points up at heading 0 and
    // right at heading 90.
    Bitmap five = bus.icon.bitmap, up = markers.get("5 Metsakooli").icon.bitmap;
    Bitmap seventeen = markers.get("17 Männiku").icon.bitmap, tram = markers.get("T3 Kadriorg").icon.bitmap;
    assertEquals(five.getPixel(16, 16), up.getPixel(16, 16));
    assertEquals(3, new HashSet<>(Arrays.asList(five.getPixel(16, 16), seventeen.getPixel(16, 16),
        tram.getPixel(16, 16))).size());
    // Pixel (15,4) lies near the top edge and (27,15) near the right edge of the icon.
    assertTrue(Color.alpha(up.getPixel(15, 4)) > 0 && Color.alpha(up.getPixel(27, 15)) == 0);
    assertTrue(Color.alpha(five.getPixel(15, 4)) == 0 && Color.alpha(five.getPixel(27, 15)) > 0);

    // Bus 1234 moves, bus 1235 is gone.
    feed("2,5,24800000,59500000,,90,1234,Z,7,Kaubamaja\n"
        + "2,17,24750000,59430000,,0,1236,Z,7,Männiku\n"
        + "3,T3,24770000,59450000,,0,1234,Z,7,Kadriorg\n");
    refresh();
    assertEquals(3, map().markers.size());
    // assertSame proves that vehicle 1234's marker is moved, not replaced, while the marker of
    // 1235 is gone because 1235 left the feed.
    assertSame(bus, markersByTitle().get("5 Kaubamaja"));
    // 59500000 / 1000000 = 59.5.
    assertEquals(59.5, bus.position.latitude, 1e-9);

    // The only vehicle left is trolley 3, which is not chosen, so every marker goes and the
    // nobusses toast shows.
    feed("1,3,24760000,59440000,,0,1237,Z,7,Tondi\n");
    refresh();
    assertEquals(0, map().markers.size());
    assertEquals(activity.getString(R.string.nobusses), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void upArrowReturnsToMain() throws Exception
  {
    // An empty feed still posts an empty list rather than null, so awaitLoad ends.
    feed("");
    open("selection", "Bus 5. ");
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      // The up arrow is an ImageButton child of the toolbar, and clicking it reaches navigateUpTo,
      // which the shadow records.
      if (toolbar.getChildAt(i) instanceof ImageButton) {
        toolbar.getChildAt(i).performClick();
      }
    }
    assertEquals(MainActivity.class.getName(), ShadowNavigateUp.up.getComponent().getClassName());
  }

  @Test
  public void cameraSurvivesRecreation() throws Exception
  {
    feed("");
    open("selection", "Bus 5. ");
    map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.43, 24.74), 15));
    // recreate saves and restores the instance state, and the camera target and zoom must come
    // back from it exactly.
    controller.recreate();
    activity = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(59.43, map().getCameraPosition().target.latitude, 1e-9);
    assertEquals(24.74, map().getCameraPosition().target.longitude, 1e-9);
    assertEquals(15, map().getCameraPosition().zoom, 0);
  }

  @Test
  public void deletesFavouriteOnlyOnOk() throws Exception
  {
    SharedPreferences prefs =
        RuntimeEnvironment.getApplication().getSharedPreferences("kus_buss_on", Context.MODE_PRIVATE);
    // The same parallel lists as in MainActivityTest, with "Bus 5. " first. commit writes them
    // before the activity opens.
    prefs.edit().putString("fav_names", "Bus 5. :Bus 17. ").putString("fav_contents", "5__:17__")
        .commit();
    feed("");
    // A favourite is opened with its name as the title, and the later delete removes the entry
    // with that name.
    open("fav", "Bus 5. ");
    Toolbar toolbar = activity.findViewById(R.id.toolbar);

    toolbar.getMenu().performIdentifierAction(R.id.delete_fav, 0);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.delete_fav_confirm),
        shadowOf(dialog).getMessage().toString());
    // Cancelling keeps both lists and does not navigate, so up stays null.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Bus 5. :Bus 17. ", prefs.getString("fav_names", ""));
    assertNull(ShadowNavigateUp.up);

    toolbar.getMenu().performIdentifierAction(R.id.delete_fav, 0);
    // Confirming removes the name and the contents at the same index, leaving "Bus 17. " and
    // "17__", and then goes up to MainActivity.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Bus 17. ", prefs.getString("fav_names", ""));
    assertEquals("17__", prefs.getString("fav_contents", ""));
    assertEquals(MainActivity.class.getName(), ShadowNavigateUp.up.getComponent().getClassName());
  }
}
