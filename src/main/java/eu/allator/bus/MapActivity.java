/*
 * Shows live vehicle positions on a map for the route numbers passed in the intent extras.
 * onResume creates a BusLoader once and posts a runnable that calls its load. OnBusesLoaded
 * redraws the markers and posts the next load after REFRESH_INTERVAL, but only while the activity
 * is resumed and at least one vehicle was drawn; onPause cancels any pending load. Markers are
 * kept per vehicle id and moved on each refresh. Opened from a favourite, the toolbar also offers
 * deleting that favourite from the shared preferences.
 */
package eu.allator.bus;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;

public class MapActivity extends FragmentActivity implements
    BusLoader.BusLoaderListener,
    OnMapReadyCallback
{

  private GoogleMap mMap;
  /**
   * True between onResume and onPause; OnBusesLoaded ignores results otherwise, so polling does
   * not continue in the background.
   */
  private boolean resumed = false;
  private Bitmap bmpOriginal;
  public BusLoader mLoader;
  private Handler mHandler;
  private Runnable mRunner;
  private String[] busses;
  private String[] trolleys;
  private String[] trams;
  private String title;

  /**
   * Keyed by vehicle id and kept between refreshes, so existing markers are moved rather than
   * recreated.
   */
  SparseArray<Marker> markers = new SparseArray<>();

  private static final LatLng CITY = new LatLng(59.4, 24.7588);
  /**
   * The camera setUpMap moves to: CITY at zoom 10, or the one saved before a recreation.
   */
  private LatLng cameraTarget = CITY;
  private float cameraZoom = 10;
  /**
   * Milliseconds from one completed load to the start of the next.
   */
  private static final int REFRESH_INTERVAL = 1000;

  /** -------------------------------------------------------------- */

  @Override
  protected void onPause()
  {

    super.onPause();
    resumed = false;
    if (mHandler != null) {
      // Dropping every callback cancels the pending refresh; onResume posts a new one.
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  protected void noBussesNotify()
  {
    Toast.makeText(getApplicationContext(), R.string.nobusses, Toast.LENGTH_LONG).show();
  }

  protected void noMapNotify()
  {
    Toast.makeText(getApplicationContext(), R.string.nomap, Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_map);

    SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager()
        .findFragmentById(R.id.map);

    if (mapFragment == null) {
      noMapNotify();
      return;
    }

    // On first creation the map fragment is retained and the map is requested later by
    // setUpMapIfNeeded in onResume. On recreation the camera saved by onSaveInstanceState is
    // restored first.
    if (savedInstanceState == null) {
      mapFragment.setRetainInstance(true);
    } else {
      // "lat" is present only if the map was ready when the state was saved.
      if (savedInstanceState.containsKey("lat")) {
        cameraTarget = new LatLng(savedInstanceState.getDouble("lat"),
            savedInstanceState.getDouble("lng"));
        cameraZoom = savedInstanceState.getFloat("zoom");
      }
      mapFragment.getMapAsync(this);
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    toolbar.setNavigationOnClickListener(view -> NavUtils.navigateUpFromSameTask(this));


    Bundle extras = getIntent().getExtras();
    String type = "";
    title = "";
    if (extras != null) {
      title = extras.getString("title");
      type = extras.getString("type");
      toolbar.setTitle(title);
      // Each extra is split on ";" into route numbers, e.g. "5;17" gives ["5", "17"].
      busses = extras.getString("bus").split(";");
      trolleys = extras.getString("trolley").split(";");
      trams = extras.getString("tram").split(";");
    }

    // The title comes from the selection subtitle or the favourite name, so an empty one means no
    // routes were chosen.
    if (title.length() < 1) {
      noBussesNotify();
    }

    // Only favourites get the delete menu; confirming deletes the favourite and navigates up.
    if (type.equals("fav")) {
      toolbar.inflateMenu(R.menu.activity_map);
      toolbar.setOnMenuItemClickListener(item -> {
        new AlertDialog.Builder(this)
            .setMessage(R.string.delete_fav_confirm)
            .setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                  deleteFav();
                  NavUtils.navigateUpFromSameTask(this);
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show();

            return true;
      });

    }
  }

  /**
   * Remove fav from favs list
   */
  protected void deleteFav()
  {
    int i;

    SharedPreferences prefs = getSharedPreferences("kus_buss_on", MODE_PRIVATE);
    String fav_names = prefs.getString("fav_names", "");
    String fav_contents = prefs.getString("fav_contents", "");
    String[] a_fav_names = fav_names.split(":");
    String[] a_fav_contents = fav_contents.split(":");

    // The matching name is blanked, then both lists are rebuilt without blank names, keeping the
    // contents aligned by index. For example, names "A:B:C" with title "B" become "A:C", keeping
    // contents 0 and 2.
    i = Arrays.asList(a_fav_names).indexOf(title);
    if (i > -1) {
      a_fav_names[i] = "";
    }

    fav_names = "";
    fav_contents = "";
    for (i=0; i<a_fav_names.length; i++) {
      if (a_fav_names[i].length()==0) continue;
      fav_names += (fav_names.length() > 0) ? ":" : "";
      fav_names += a_fav_names[i];
      fav_contents += (fav_contents.length() > 0) ? ":" : "";
      fav_contents += a_fav_contents[i];
    }

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("fav_names", fav_names);
    editor.putString("fav_contents", fav_contents);
    editor.apply();

  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Before the map is ready nothing is saved, and onCreate then keeps the CITY default.
    if (mMap == null) {
      return;
    }
    CameraPosition pos = mMap.getCameraPosition();
    outState.putDouble("lat", pos.target.latitude);
    outState.putDouble("lng", pos.target.longitude);
    outState.putFloat("zoom", pos.zoom);
  }

  @Override
  protected void onResume()
  {

    super.onResume();
    setUpMapIfNeeded();

    // The arrow bitmap is decoded on every resume; drawBuses draws rotated and tinted copies of
    // it.
    bmpOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
    resumed = true;

    // Loading bus locations
    if (mLoader == null) {
      // The loader is built once from the route arrays. Later resumes first redraw the last loaded
      // vehicles.
      mLoader = new BusLoader(this, busses, trolleys, trams);
    } else {
      drawBuses();
    }

    // Init timer
    if (mHandler == null) {
      mHandler = new Handler();
    }
    if (mRunner == null) {
      mRunner = () -> {
        mLoader.load();
      };
    }
    // Posting starts a load immediately; later loads are chained from OnBusesLoaded.
    mHandler.post(mRunner);
  }

  private void setUpMapIfNeeded()
  {

    // This also covers first creation, where onCreate did not request the map.
    if (mMap == null) {
      ((SupportMapFragment)getSupportFragmentManager()
          .findFragmentById(R.id.map)).getMapAsync(this);
    }
  }

  private void setUpMap()
  {

    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    mMap.getUiSettings().setRotateGesturesEnabled(false);
    mMap.getUiSettings().setTiltGesturesEnabled(false);
    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, cameraZoom));

    // The my-location layer is enabled only if either location permission is already held; no
    // permission is requested here.
    if (ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this,
            android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
    {
      return;
    }
    mMap.setMyLocationEnabled(true);
  }


  @Override
  public void OnBusesLoaded()
  {

    // A refresh is rescheduled only when resumed, the map is ready and at least one vehicle was
    // drawn. Zero vehicles shows a notice and ends polling.
    if (resumed) {

      if (mMap != null) {
        if (drawBuses()<1) {
          noBussesNotify();
        } else {
          if (mHandler != null) {
            mHandler.postDelayed(mRunner, REFRESH_INTERVAL);
          }
        }
      }
    }
  }

  /**
   * Draw Buses onto the map
   */
  public int drawBuses()
  {

    // Counts every vehicle drawn and is the return value; it stays 0 when busArray is null.
    int i = 0;
    SparseIntArray markers_new = new SparseIntArray();
    ArrayList<String> processed = new ArrayList<>();

    if (mLoader.busArray != null) {

      // Collects one key per distinct type and number, so every vehicle of a line gets the same
      // colour.
      for (Bus b : mLoader.busArray) {
        if (!processed.contains("a" + b.type + "-" + b.nr)) {
          processed.add("a" + b.type + "-" + b.nr);
        }
      }
      // Spreads hues evenly: 3 lines give a step of 120 and offsets of 0, 120 and 240.
      int step = (processed.size() > 0) ? 360/processed.size() : 1;

      for (Bus b : mLoader.busArray) {
        int hue_offset = processed.indexOf("a" + b.type + "-" + b.nr) * step;
        // Keeps the offset within -180 to 180, so 240 becomes -120; offset 0 leaves the first line
        // in the arrow's own colour.
        if (hue_offset > 180) {
          hue_offset -= 360;
        }

        ++i;
        Bitmap bmp = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Rotates about the bitmap centre by the vehicle's course, so the arrow shows its heading.
        canvas.rotate(b.course, bmpOriginal.getWidth()/2, bmpOriginal.getHeight()/2);
        if (hue_offset != 0) {
          // Change colour if necessary
          Paint paint = new Paint();
          paint.setColorFilter(ColorFilterGenerator.adjustHue(hue_offset));
          canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        } else {
          canvas.drawBitmap(bmpOriginal, 0, 0, null);
        }

        // Used as a set of the ids seen in this round.
        markers_new.put(b.id, 1);
        // If marker already exists update it
        Marker m = markers.get(b.id);
        if (m != null) {
          // Preserve the state
          boolean s = m.isInfoWindowShown();
          m.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
          m.setPosition(new LatLng(b.lat, b.lng));
          if (s) {
            m.showInfoWindow();
          }

        // Otherwise create a new one
        } else {
          Marker marker = mMap.addMarker(new MarkerOptions()
              .anchor(0.5f, 0.5f)
              .position(new LatLng(b.lat, b.lng))
              .icon(BitmapDescriptorFactory.fromBitmap(bmp))
              .title(b.toString())
          );
          markers.put(b.id, marker);
        }
      }

      // Clean up obsolete markers, from the end so that removing one skips none
      for (int j = markers.size() - 1; j >= 0; j--) {
        int key = markers.keyAt(j);
        // Ids not seen in this round lose both their map marker and their array entry.
        if (markers_new.get(key, 0) == 0) {
          markers.get(key).remove();
          markers.remove(key);
        }
      }
    }
    return i;
  }

  @Override
  public void onMapReady(GoogleMap googleMap)
  {
    mMap = googleMap;
    setUpMap();
  }

}
