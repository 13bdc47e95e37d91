/*
 * Saves a server group through ServerListStore and loads it back after adding, editing and
 * deleting entries. Saving and loading run asynchronously, so assertKept repeats the load until it
 * matches or five seconds pass; entries come back as alias=address strings, and the group's
 * trailing add-new entry is not among them.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ui.ServerListAdapter;
import testsupport.Servers;

/** Saved servers as the servers list keeps them: the group ends with its "add new" entry. */
@RunWith(RobolectricTestRunner.class)
public class ServerListStoreTest {

    private final ServerListAdapter.ServerGroup group = new ServerListAdapter.ServerGroup("Saved");
    private List<String> loaded;

    private void add(String alias, String address) {
        // Inserting at size() - 1 keeps the add-new entry last, so that entry must already be in
        // the group.
        group.children.add(group.children.size() - 1, new ServerListAdapter.ServerItem(alias, address));
    }

    /** Saves the group and reads the file back until it holds what was saved. */
    private void assertKept(String... expected) {
        ServerListStore.saveServers(group);
        Servers.waitUntil(() -> {
            // Cleared before each load so the inner wait sees this load's answer and not the
            // previous one.
            loaded = null;
            ServerListStore.loadServers(servers -> {
                loaded = new ArrayList<>();
                for (ServerListAdapter.ServerItem item : servers) {
                    loaded.add(item.subtitle + "=" + item.name);
                }
            });
            Servers.waitUntil(() -> loaded != null, 2000);
            return loaded.equals(List.of(expected));
        }, 5000);
        assertEquals(List.of(expected), loaded);
    }

    @Test
    public void addedEditedAndDeletedServersAreReadBack() {
        ServerListAdapter.ServerItem addNew = new ServerListAdapter.ServerItem("", "+");
        addNew.addNew = true;
        group.children.add(addNew);

        add("Home", "127.0.0.1:9021");
        add("", "127.0.0.1:9031");
        assertKept("Home=127.0.0.1:9021", "=127.0.0.1:9031");

        group.children.get(1).subtitle = "Spare";
        group.children.get(1).name = "127.0.0.1:9041";
        assertKept("Home=127.0.0.1:9021", "Spare=127.0.0.1:9041");

        // Removing index 0 drops Home; the add-new entry, now at index 1, is still last.
        group.children.remove(0);
        assertKept("Spare=127.0.0.1:9041");
    }
}
