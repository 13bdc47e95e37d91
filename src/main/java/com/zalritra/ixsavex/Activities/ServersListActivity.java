/*
 * Shows servers grouped by game mode in an expandable list, filtered by region, with a group of
 * user-saved servers at the end, and returns a tapped server's IP to the caller as the activity
 * result. onCreate calls refreshServers, which clears the shared AppController.servers map, loads
 * the region's servers from the API when the network is up, and then loads the saved servers from
 * ServerListStore. That last callback builds savedGroup and calls showServers, which filters,
 * groups, builds a new adapter and registers the listeners again. The region switcher stays
 * disabled until this chain first finishes, and each tab switch runs it again. Adding, deleting or
 * editing a saved server writes the saved group back through persistSavedGroup.
 */
package com.zalritra.ixsavex.Activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.AnimatedExpandableListView;
import com.zalritra.ixsavex.Drawing.SwitchMultiButton;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;
import app.helpers.ServerListStore;
import app.helpers.ToastDispatcher;

import app.ui.ServerListAdapter;

import app.ui2.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialogs.AlertDialogBuilder;

import app.interfaces.Explainable;

import app.server.ServerInfo;

import app.api2.ApiRequests;

import app.ui2.GameSettings;

public class ServersListActivity extends BaseActivity implements Explainable {

    @BindView(R.id.listView)
    AnimatedExpandableListView listView;
    @BindView(R.id.region_switcher)
    SwitchMultiButton regionSwitcher;
    @BindView(R.id.update_indicator)
    View updateIndicator;
    /**
     * Region used to load and filter servers; it starts from the game settings and is replaced by
     * the switcher's listener.
     */
    Region region = GameSettings.serverRegion;
    /**
     * Rebuilt on every saved-server load; the adapter's delete callback and the add and edit
     * handlers all act on this group.
     */
    private ServerListAdapter.ServerGroup savedGroup;
    /**
     * Maps a switcher tab index to its region, so this order has to match the tabs and mirror
     * idByRegion; a tab outside 0 to 4 yields null.
     */
    HashMap<Integer, Region> regionById = new HashMap<Integer, Region>() {{
        put(0, Region.UNKNOWN);
        put(1, Region.EU);
        put(2, Region.NA);
        put(3, Region.AS);
        put(4, Region.SA);
    }};
    /**
     * GameSettings.serverRegion must be a key here, since unboxing the null returned for a missing key
     * throws in onCreate.
     */
    HashMap<Region, Integer> idByRegion = new HashMap<Region, Integer>() {{
        put(Region.UNKNOWN, 0);
        put(Region.EU, 1);
        put(Region.NA, 2);
        put(Region.AS, 3);
        put(Region.SA, 4);
    }};

    /**
     * Replaced by a new adapter on every showServers call.
     */
    private ServerListAdapter adapter;

    // Groups the sorted servers by game mode; the unofficial group is put first.
    private void groupServers(ArrayList<ServerInfo> serverInfoList, List<ServerListAdapter.ServerGroup> groups) {
        // With no servers, no game-mode group is added and only the saved group is shown.
        if (serverInfoList.size() == 0)
            return;
        GameMode gameMode = serverInfoList.get(0).gameMode;
        ServerListAdapter.ServerGroup serverGroup = new ServerListAdapter.ServerGroup(gameMode.getServerName());
        int playersCount = 0;
        for (ServerInfo serverInfo : serverInfoList) {
            // A new group starts each time the mode changes, so all servers of one mode must be
            // adjacent in the input; for modes A, A, B the A group gets two items and their summed
            // players before B starts.
            if (serverInfo.gameMode != gameMode) {
                groups.add(serverGroup);
                // The count is set after adding, which still works because the list holds the same
                // group object.
                serverGroup.count = playersCount;

                playersCount = 0;
                gameMode = serverInfo.gameMode;
                serverGroup = new ServerListAdapter.ServerGroup(gameMode.toString());
            }
            ServerListAdapter.ServerItem item = new ServerListAdapter.ServerItem(serverInfo.ip, serverInfo.getPlayerCount() + "/" + serverInfo.maxPlayers, serverInfo.region.getDisplayName(), serverInfo.getDisplayName());
            playersCount += serverInfo.getPlayerCount();
            serverGroup.children.add(item);
        }
        // Only this last group is checked against the unofficial label and moved to index 0;
        // earlier groups stay in their sorted order.
        serverGroup.count = playersCount;
        if (serverGroup.label.equals(GameMode.UNOFFICIAL.toString()))
            groups.add(0, serverGroup);
        else
            groups.add(serverGroup);
    }

    // The saved group always ends with the "add new" entry.
    private void addSavedGroup(List<ServerListAdapter.ServerGroup> groups) {
        ServerListAdapter.ServerItem addNewItem = new ServerListAdapter.ServerItem("", getString(R.string.add_new));
        addNewItem.addNew = true;
        // The add-new entry is appended only if the group is empty or does not already end with
        // one, so it appears once, as the last child.
        if (savedGroup.children.size() == 0) {
            savedGroup.children.add(addNewItem);
        } else if (savedGroup.children.size() > 0
                && !savedGroup.children.get(savedGroup.children.size() - 1).addNew) {
            savedGroup.children.add(addNewItem);
        }
        groups.add(savedGroup);
    }

    /**
     * Called from the add-server dialog through ServerAddListener.
     */
    private void addSavedServer(String name, String alias) {
        ServerListAdapter.ServerItem item = new ServerListAdapter.ServerItem(name, alias);
        // Inserts just above the trailing add-new entry, which addSavedGroup guarantees, so the
        // list is never empty here.
        savedGroup.children.add(savedGroup.children.size() - 1, item);
        adapter.notifyDataSetChanged();
        ToastDispatcher.showShort(getString(R.string.added));

        persistSavedGroup(savedGroup);
        AppHelper.reportTextEvent("ServersList", "action", "addSavedServer");
    }

    private void refreshServers() {
        updateIndicator.setVisibility(View.VISIBLE);
        AppController.servers.clear();
        // Without a network the API call is skipped and the list is built from whatever the
        // servers map holds after the clear above.
        if (!AppHelper.isNetworkAvailable()) {
            fetchServers();
        } else {
            ApiRequests.loadServersForRegion(region, (s) -> {
                fetchServers();
                return true;
            });
        }
    }

    /**
     * Runs when the saved servers have loaded; it finishes every refresh by redrawing the list and
     * re-enabling the switcher.
     */
    private void onSavedServersLoaded(ArrayList<ServerListAdapter.ServerItem> servers) {
        savedGroup = new ServerListAdapter.ServerGroup(getString(R.string.saved));
        savedGroup.saved = true;
        savedGroup.children.addAll(servers);
        AppHelper.reportTextEvent("ServersList", "loadSavedGroup_count", String.valueOf(savedGroup.children.size()));
        // Passes the current region's id, so a refresh started by a tab switch shows only that
        // region.
        showServers(sortedServers(AppController.servers), region.getId());

        regionSwitcher.setEnabled(true);
        updateIndicator.setVisibility(View.GONE);
    }

    /**
     * Returns true so the animated expand or collapse replaces the default group toggle.
     */
    private boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroupWithAnimation(groupPosition);
        } else {
            listView.expandGroupWithAnimation(groupPosition);
        }
        return true;
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
        // The flat list position is converted to a packed group and child position, so that the
        // adapter can be indexed by group and child.
        long expandablePosition = expandableListView.getExpandableListPosition(position);
        int type = ExpandableListView.getPackedPositionType(expandablePosition);
        int group = ExpandableListView.getPackedPositionGroup(expandablePosition);
        int child = ExpandableListView.getPackedPositionChild(expandablePosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            ServerListAdapter.ServerItem item = adapter.getChild(group, child);
            // The add-new row consumes the long press without opening a menu; edit is offered only
            // for rows in the saved group.
            if (!item.addNew)
                showServerPopUp(item, adapter.getGroup(group).saved);
            return true;
        }
        // Returning false for group headers leaves their long press to the default handling.
        return false;
    }

    private boolean onChildClick(ServerAddListener listener, ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ServerListAdapter.ServerItem item = adapter.getChild(groupPosition, childPosition);

        if (item.addNew) {
            DialogHelper.showAddServerDialog(this, listener);
        } else {
            Intent returnIntent = new Intent();
            // The returned IP is read from the row's tv_ip text view, not from the item.
            returnIntent.putExtra("ip", ((TextView) v.findViewById(R.id.tv_ip)).getText());
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        return true;
    }

    private void showDeleteDialogAt(int position) {
        showDeleteDialog(savedGroup, position);
    }

    private void deleteSavedServer(ServerListAdapter.ServerGroup group, ServerListAdapter.ServerItem item, AlertDialogBuilder dialog) {
        group.children.remove(item);
        adapter.notifyDataSetChanged();
        dialog.dismissWithAnimation();
        ToastDispatcher.showShortOfType(getString(R.string.deleted), 2);

        // Only deletions from the saved group are persisted.
        if (group == savedGroup)
            persistSavedGroup(savedGroup);
        AppHelper.reportTextEvent("ServersList", "action", "showDeleteDialog");
    }

    /**
     * Callback for the edit dialog; the message is not read, the list is just redrawn and the
     * whole saved group saved.
     */
    private boolean onSavedServerEdited(Message editedName) {
        adapter.notifyDataSetChanged();
        persistSavedGroup(savedGroup);
        return true;
    }

    private void onPopUpItemClick(ServerListAdapter.ServerItem item, DialogInterface dialog, int i) {
        // The menu indexes are 0 copy and 1 share from the resource array, and 2 is the edit entry
        // appended by showServerPopUp, so this relies on the array holding two entries.
        switch (i) {
            case 0:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("test", item.name);
                clipboard.setPrimaryClip(clip);
                ToastDispatcher.showLongOfType(getString(R.string.copied) + " " + item.name, 2);
                AppHelper.reportTextEvent("ServersList", "showPopUpDialog", "copy");
                break;
            case 1:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, item.name);
                sendIntent.setType("text/plain");
                // NEW_TASK is set on the share intent; the chooser wrapping it is started from
                // this activity.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, AppController.getInstance().getResources().getText(R.string.share)));
                AppHelper.reportTextEvent("ServersList", "showPopUpDialog", "share");
                break;
            case 2:
                DialogHelper.showEditServerDialog(this, item, (message) -> onSavedServerEdited(message));
                AppHelper.reportTextEvent("ServersList", "showPopUpDialog", "edit");
                break;
        }
    }

    private void fetchServers() {
        // ServerListStore calls back with the saved items, which onSavedServersLoaded turns into
        // the saved group.
        ServerListStore.loadServers((s -> onSavedServersLoaded(s)));
    }

    private void persistSavedGroup(ServerListAdapter.ServerGroup group) {
        // Prints the saved-group size to standard output before handing the whole group, including
        // the add-new entry, to the store.
        System.out.println("savedGroup = " + group.children.size());
        ServerListStore.saveServers(group);
    }

    private void setupListeners() {
        // Called on every showServers, so each refresh replaces the previous listeners.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return onGroupClick(parent, v, groupPosition, id);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            return onItemLongClick(parent, view, position, id);
        });
        ServerAddListener listener = (name, alias) -> addSavedServer(name, alias);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            return onChildClick(listener, parent, v, groupPosition, childPosition, id);
        });
    }

    private void showServers(ArrayList<ServerInfo> servers, int regionId) {
        List<ServerListAdapter.ServerGroup> groups = new ArrayList<>();

        ArrayList<ServerInfo> filteredServers = new ArrayList<>();
        // The UNKNOWN region shows every server unfiltered; any other id keeps only servers whose
        // region unit has that id.
        if (regionId != Region.UNKNOWN.getId()) {
            for (ServerInfo serverInfo : servers)
                if (serverInfo.region.unit.getId() == regionId)
                    filteredServers.add(serverInfo);
        } else {
            filteredServers = servers;
        }
        groupServers(filteredServers, groups);
        addSavedGroup(groups);
        // The adapter reports delete requests by child position, which showDeleteDialogAt resolves
        // within the saved group.
        adapter = new ServerListAdapter(this, position -> showDeleteDialogAt(position));
        adapter.setGroups(groups);
        listView.setAdapter(adapter);

        setupListeners();
    }

    /**
     * Copies the map values into a list and sorts them by ServerInfo's natural order; groupServers
     * depends on this order.
     */
    private ArrayList<ServerInfo> sortedServers(HashMap<String, ServerInfo> server) {
        ArrayList<ServerInfo> serverList = new ArrayList<>();
        for (Map.Entry<String, ServerInfo> s : server.entrySet())
            serverList.add(s.getValue());
        Collections.sort(serverList);
        return serverList;
    }

    private void showDeleteDialog(ServerListAdapter.ServerGroup group, int position) {
        ServerListAdapter.ServerItem item = group.children.get(position);
        // The dialog shows "subtitle - name", or the name alone when the subtitle is empty.
        String message = item.subtitle.isEmpty() ? "" : item.subtitle + " - ";
        message += item.name;

        new AlertDialogBuilder(this, AlertDialogBuilder.WARNING_TYPE)
                .setTitleText(getString(R.string.delete_server))
                .setContentText(message)
                .setCancelButton(R.string.cancel, null)
                .setConfirmButton(R.string.delete, dialog -> deleteSavedServer(group, item, dialog))
                .show();
    }

    private void showServerPopUp(ServerListAdapter.ServerItem item, boolean editable) {
        AppHelper.reportTextEvent("ServersList", "showPopUpDialog", "open");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
        // take the extra edit entry.
        List<String> arrays = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.servers_list_actions)));
        if (editable)
            arrays.add(getString(R.string.edit));
        builder.setItems(arrays.toArray(new CharSequence[0]), (menuDialog, which) -> onPopUpItemClick(item, menuDialog, which));
        builder.show();
    }

    @Override
    public void showInfo() {
        String message = getString(R.string.servers_list_desc);

        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitleText("Servers List");
        builder.setCustomView(textView);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark theme is set before setContentView, so the inflated layout uses it.
        if (GameSettings.darkDialogs)
            this.setTheme(R.style.ThemeWithCornersDark);

        setContentView(R.layout.activity_servers_list);

        // Binding has to happen before refreshServers, which uses updateIndicator at once.
        ButterKnife.bind(this);

        refreshServers();

        // Kept disabled until onSavedServersLoaded finishes a load.
        regionSwitcher.setEnabled(false);
        regionSwitcher.setSelectedTab(idByRegion.get(region));
        regionSwitcher.setOnSwitchListener((tabNumber, tabText) -> {
            region = regionById.get(tabNumber);
            refreshServers();
        });
        AppHelper.reportTextEvent("ServersList", "action", "open");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.runOnceFirstStart(this);
    }

    /**
     * Receives the name and alias entered in the add-server dialog; setupListeners routes it to
     * addSavedServer.
     */
    public interface ServerAddListener {
        void onServerAdd(String name, String alias);
    }

    public interface RegionListener {
        void onRegionSelected(int region);
    }
}
