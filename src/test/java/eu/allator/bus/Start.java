package eu.allator.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app in Robolectric, its host here, as Android does: the launcher activity, then its
 * lifecycle. Reads the data in stubs/ unless -Droutes.url or -Dgps.url says otherwise, waits for
 * the routes and prints what the screen shows. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
  @Test
  public void start() throws Exception
  {
    for (String name : new String[]{"routes", "gps"}) {
      if (System.getProperty(name + ".url") == null) {
        System.setProperty(name + ".url", new File("stubs/" + name + ".txt").toURI().toString());
      }
    }
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("eu.allator.bus");
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

    ViewPager2 pager = activity.findViewById(R.id.pager);
    for (int i = 0; i < 3000 && pager.getAdapter() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    shadowOf(Looper.getMainLooper()).idle();

    TabLayout tabs = activity.findViewById(R.id.tabs);
    StringBuilder screen = new StringBuilder("Tabs:");
    for (int i = 0; i < tabs.getTabCount(); i++) {
      screen.append(i == pager.getCurrentItem() ? " [" : "  ").append(tabs.getTabAt(i).getText())
          .append(i == pager.getCurrentItem() ? "]" : " ");
    }
    ListView rows = ((ListFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("f" + pager.getCurrentItem())).getListView();
    for (int i = 0; i < rows.getCount(); i++) {
      screen.append("\n  [ ] ").append(rows.getItemAtPosition(i));
    }
    System.out.println(screen);
  }
}
