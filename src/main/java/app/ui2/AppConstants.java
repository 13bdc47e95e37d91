/*
 * Holds app-wide constants as interface fields, which are implicitly public, static and final and
 * are set once when the interface is first initialized: a replays folder path, a set of blocked
 * host addresses and, in a nested interface, a store URL prefix.
 */
package app.ui2;

import com.zalritra.ixsavex.AppController;

import java.util.HashSet;

public interface AppConstants {
    private static HashSet<String> initBlockedHosts() {
        // theme path is built here but not used
        new StringBuilder().append(AppController.getInstance().getExternalFilesDir(null)).append("/theme/");
        return new HashSet<String>() {{
            add("203.0.113.1");
            add("203.0.113.2");
            add("203.0.113.3");
            add("203.0.113.4");
            add("203.0.113.5");
            add("203.0.113.6");
            add("203.0.113.7");
            add("203.0.113.8");
        }};
    }

    /**
     * Built from AppController.getInstance() when a field of this interface is first touched.
     */
    String replaysPath = AppController.getInstance().getExternalFilesDir(null) + "/replays/";
    HashSet<String> blockedHosts = initBlockedHosts();

    interface StoreLinks {
        static String initStoreUrlPrefix() {
            String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
            return storeUrlPrefix;
        }

        String storeUrlPrefix = initStoreUrlPrefix();
    }
}
