package eu.allator.bus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the vehicle positions in the background and keeps the vehicles of the chosen routes.
 */
public class BusLoader
{

  /**
   * The vehicles of the last load. It stays null until loaded.
   */
  public ArrayList<Bus> busArray = null;

  public static final String DATA_URL = "https://transport.tallinn.ee/gps.txt";

  /**
   * Chosen route numbers, indexed by Bus.type.
   */
  private final List<List<String>> routes;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Handler handler = new Handler(Looper.getMainLooper());

  // *******************************************************

  BusLoaderListener mListener;

  public interface BusLoaderListener
  {
    void OnBusesLoaded();
  }

  // *******************************************************

  public BusLoader(Activity a, String[] busses, String[] trolleys, String[] trams)
  {
    try {
      mListener = (BusLoaderListener) a;
    } catch (ClassCastException e) {
      throw new ClassCastException(a + " must implement BusLoaderListener");
    }
    routes = Arrays.asList(null, Arrays.asList(trolleys), Arrays.asList(busses), Arrays.asList(trams));
  }

  /**
   * Load vehicle positions from DATA_URL
   */
  public void load()
  {
    executor.execute(()-> {

      ArrayList<Bus> list = new ArrayList<>();

      // The system property "gps.url" points the loader at other data, e.g. stubs/gps.txt.
      try (BufferedReader in = new BufferedReader(new InputStreamReader(
          new URL(System.getProperty("gps.url", DATA_URL)).openStream()))) {

        String s;
        while ((s = in.readLine()) != null) {
          String[] arr = s.split(",", -1);
          if (arr.length < 10) continue;
          Bus b = new Bus(arr);
          if (b.type > 0 && b.type < 4 && routes.get(b.type).contains(b.nr)) {
            list.add(b);
          }
        }

      } catch (IOException | NumberFormatException e) {}

      handler.post(() -> {
        busArray = list;
        mListener.OnBusesLoaded();
      });
    });
  }
}
