/*
 * Polls ping latency to one server per region and shows each result, colour-coded, in a row of
 * labels. The constructor asks ApiRequests to load servers, and its callback builds a
 * region-to-host map from AppController.servers. It then starts a timer that pings on the timer
 * thread and posts the results to the layout's UI thread. The layout's i-th child must be a
 * TextView for the i-th region. stop() sets a flag that is checked before polling starts, and it
 * cancels any running timer.
 */
package app.server;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api2.ApiRequests;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Region;
import ping.PingClient;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LatencyMonitor {

  private Timer timer;
  private boolean stopped;

  public LatencyMonitor(final LinearLayout layout, final Region[] regions) {
    ApiRequests.loadServers(message -> startPolling(regions, layout, message));
  }

  private static HashMap<Region, String> buildHostMap(final Region[] regions) {
    HashMap<Region, String> hostMap = new HashMap<>();
    for (final Region region : regions) {
      // Ensure regions without any matching server still receive a 0ms entry.
      hostMap.put(region, null);
    }
    for (final Map.Entry<String, ServerInfo> entry : AppController.servers.entrySet()) {
      final ServerInfo value = entry.getValue();
      // Which server wins for a region depends on the map's iteration order; servers whose region
      // is not in regions also get entries, which measurePings never reads.
      if (hostMap.get(value.region.unit) == null) {
        // Non-null means this region already has a host
        hostMap.put(value.region.unit, value.host);
      }
    }
    return hostMap;
  }

  private boolean startPolling(final Region[] regions, final LinearLayout linearLayout, final Message message) {
    // A monitor stopped before the server list arrived starts no polling.
    if (stopped) {
      return false;
    }
    final HashMap<Region, String> hostMap = buildHostMap(regions);
    timer = new Timer();
    // This is a fixed-delay schedule that starts at once, and each run blocks while it pings every
    // host.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        final int[] pings = measurePings(regions, hostMap);
        postUpdate(pings, linearLayout);
      }
    }, 0L, 1500L);
    return false;
  }

  private void updateLabels(final int[] array, final LinearLayout linearLayout) {
    // Precondition: the layout has at least array.length children and each is a TextView;
    // otherwise getChildAt yields null or the cast fails.
    for (int i = 0; i < array.length; ++i) {
      setPingLabel((TextView) linearLayout.getChildAt(i), array[i]);
    }
  }

  public static int[] measurePings(final Region[] regions, final HashMap<Region, String> map) {
    // Regions without a host keep the default 0, which setPingLabel shows in grey.
    final int[] array = new int[regions.length];
    // An unknown host ends the whole loop, so that region and every later one stay at 0.
    try {
      for (int i = 0; i < regions.length; ++i) {
        final String host = map.get(regions[i]);
        if (host != null) {
          array[i] = (int) PingClient.forAddress(host).setTimeoutMillis(1000).setCount(2).execute().latencyMs;
        }
      }
    } catch (final UnknownHostException ex) {
      ex.printStackTrace();
    }
    return array;
  }

  private void postUpdate(final int[] array, final LinearLayout linearLayout) {
    // Views may only be changed on the UI thread, so the timer thread hands the update over
    // through post.
    linearLayout.post(() -> updateLabels(array, linearLayout));
  }

  @SuppressLint("SetTextI18n")
  private void setPingLabel(final TextView textView, final int n) {
    // Example: 150 ms falls in [100, 200) and shows yellow; 0 means no measurement and shows grey.
    int color;
    if (n == 0) {
      color = Color.GRAY;
    } else if (n < 100) {
      color = Color.GREEN;
    } else if (n < 200) {
      color = Color.YELLOW;
    } else {
      color = Color.RED;
    }
    textView.setText(n + "ms");
    textView.setTextColor(color);
  }

  public void stop() {
    // The flag is set first so that a server-list callback arriving later creates no timer.
    stopped = true;
    if (timer != null) {
      timer.cancel();
    }
  }
}
