/*
 * Keeps the user's saved server list in a file in the app's data directory using Java object
 * serialization. loadServers reads the file on an AsyncTask background thread and passes the list
 * to the callback in onPostExecute. saveServers writes a snapshot on a new thread. A missing or
 * unreadable file gives an empty list.
 */
package app.helpers;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.ui.ServerListAdapter;

import com.zalritra.ixsavex.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ServerListStore {

    public interface ServerListCallback {
        void onServersLoaded(ArrayList<ServerListAdapter.ServerItem> servers);
    }

    private static String getSaveFilePath() throws PackageManager.NameNotFoundException {
        // The path comes from the package's data directory, so a failed package lookup throws
        // NameNotFoundException and is caught by both callers.
        return AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).applicationInfo.dataDir + "/saved_servers.tmp";
    }

    @SuppressWarnings("unchecked")
    public static void loadServers(final ServerListCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList<ServerListAdapter.ServerItem> servers = new ArrayList<>();

            @Override
            protected Void doInBackground(Void ... params) {
                try {
                    String filePath = getSaveFilePath();
                    File file = new File(filePath);
                    if (file.exists() == true) {
                        // Both streams are closed whether or not reading throws.
                        try (FileInputStream fileIn = new FileInputStream(filePath);
                             ObjectInputStream ois = new ObjectInputStream(fileIn)) {
                            // The file must hold an ArrayList of ServerItem; anything else fails
                            // the cast, which is caught, and the list stays empty.
                            servers = (ArrayList<ServerListAdapter.ServerItem>) ois.readObject();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread with either the loaded list or the empty one, so the
                // callback must not be null.
                callback.onServersLoaded(servers);
            }
        }.execute();
    }

    // Saves all entries of the group except the last one.
    public static void saveServers(final ServerListAdapter.ServerGroup group) {
        // The list is copied before the thread starts, so later changes to the group do not affect
        // what gets written.
        final ArrayList<ServerListAdapter.ServerItem> serversToSave = new ArrayList<>(group.children.subList(0, group.children.size() - 1));

        new Thread(() -> writeServers(serversToSave)).start();
    }

    private static void writeServers(ArrayList<ServerListAdapter.ServerItem> servers) {
        try {
            // Each save overwrites the whole file with the new list.
            FileOutputStream fos = new FileOutputStream(getSaveFilePath());
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(servers);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
