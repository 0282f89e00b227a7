package eu.allator.bus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the route list in the background and keeps only rows of type "tallinna-linn".
 */
public class RouteLoader
{

  /**
   * Newline-separated "transport;number;title" lines. It stays "" until loaded, or if nothing was
   * read or the read failed.
   */
  public String routes = "";

  public static final String DATA_URL = "https://transport.tallinn.ee/data/routes.txt";

  // *******************************************************

  RouteLoaderListener mListener;

  public interface RouteLoaderListener
  {
    void onRoutesLoaded();
  }

  // *******************************************************

  public RouteLoader(Activity a)
  {
    try {
      mListener = (RouteLoaderListener) a;
    } catch (ClassCastException e) {
      throw new ClassCastException(a + " must implement RouteLoaderListener");
    }
  }

  /**
   * Load routes from DATA_URL
   */
  public void load()
  {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    // Network reading runs off the main thread. The result is handed to the main looper so the
    // listener can touch views.
    executor.execute(()-> {

      StringBuilder sb = new StringBuilder();

      // The system property "routes.url" points the loader at other data, e.g. stubs/routes.txt.
      try (BufferedReader in = new BufferedReader(new InputStreamReader(
          new URL(System.getProperty("routes.url", DATA_URL)).openStream()))) {

        String s, dl_city = "", dl_transport = "", r_number, r_title;

        while ((s = in.readLine()) != null) {

          String arr[] = s.split(";");
          // A row needs at least 11 fields, with arr[10] as the title, and a non-empty number.
          if (arr.length < 11 || arr[0].length() == 0) continue;

          r_number = arr[0];
          // An empty city or transport field inherits the previous row's value. A row "bus"
          // followed by a row "" both get transport "bus".
          dl_city = (arr[2].length() > 0) ? arr[2] : dl_city;
          dl_transport = (arr[3].length() > 0) ? arr[3] : dl_transport;
          r_title = arr[10];

          // Skip non Tallinn routes
          if (!dl_city.equals("tallinna-linn")) {
            continue;
          }

          // Append to results
          if (sb.length() > 0) {
            sb.append("\n");
          }
          sb.append(dl_transport).append(";").append(r_number).append(";").append(r_title);

        }

      } catch (IOException e) {
        // Lines read before the error are dropped, so MainActivity sees "" and reports it.
        sb.setLength(0);
      }

      // onRoutesLoaded runs either way.
      handler.post(() -> {
        routes = sb.toString();
        mListener.onRoutesLoaded();
      });
    });
    // The worker thread ends once this load is done.
    executor.shutdown();
  }
}
