/*
 * Shows the player's friends in a pull-to-refresh list and acts on a tapped friend. loadFriends
 * fills the shared friends list in place with FRIEND relations. Its callback relabels regions,
 * then creates the adapter or notifies it, and stopRefreshing attaches it to the list and hides
 * the progress indicator. A tap either sends an invite and closes the activity (choose mode) or
 * opens an action menu. The join action writes the friend's address into the global
 * AppController.serverAddress before requestJoin or startGame reads it. Reloadable callers flag a
 * refresh with markPendingRefresh, and refreshIfPending later performs it.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.FriendStatus;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import app.api2.ApiRequests;
import app.helpers.AppHelper;
import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.interfaces.Reloadable;
import app.server.PlayerProfile;
import app.server.ServerInfo;
import app.ui.FriendListAdapter;
import app.ui2.DialogHelper;
import app.ui2.RoomFinder;
import app.ui2.GameSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class FriendListFragment extends SwipeRefreshFragment implements AdapterView.OnItemClickListener, Reloadable {
    /**
     * Filled in place by ApiRequests.loadRelations, and the adapter is built over this same list,
     * so new data shows once notifyDataSetChanged runs. Click positions index straight into it.
     */
    private ArrayList<PlayerProfile> friends = new ArrayList();
    private FriendListAdapter adapter;
    private ListView listView;
    private RelativeLayout updateIndicator;
    /**
     * Set by markPendingRefresh, and cleared either by refreshIfPending after it reloads or by
     * onCreateView when it chooses to load.
     */
    protected boolean pendingRefresh = false;
    /**
     * Read from the "onlyChoose" argument. When true, a tap invites the friend instead of opening
     * the action menu.
     */
    private boolean chooseMode = false;
    /**
     * Attached to the list only the first time stopRefreshing sets the adapter.
     */
    private View emptyView;

    /**
     * Looks for a room at the current AppController.serverAddress and caches any found room in
     * AppController.servers under its ip. A coinsBattle room starts the game only through the
     * battle dialog's action. A null or ordinary result starts the game at once.
     */
    private void requestJoin(RoomFinder roomFinder) {
        roomFinder.findRoom(AppController.serverAddress, new RoomFinder.RoomCallback() {
            @Override
            public void onRoomFound(ServerInfo info) {
                if (info != null) {
                    AppController.servers.put(info.ip, info);
                    if (info.coinsBattle) {
                        DialogHelper.showBattleDialog(getContext(), info, new DialogHelper.BattleActionListener() {
                            @Override
                            public void onAction() {
                                startGame();
                            }
                        });
                        // Without this return, startGame below would also run, starting the game
                        // before the battle dialog is answered.
                        return;
                    }
                }
                startGame();
            }
        });
    }

    // Shows the region name for friends playing on another known region.
    private void updateRegions() {
        Region region;
        for (PlayerProfile profile : this.friends) {
            // serverAddress is read as a server key here, and the join action also uses it as the server
            // address.
            region = Region.fromServerKey(profile.serverAddress);
            // Friends in an UNKNOWN region or in the player's own GameSettings.serverRegion keep
            // the status they were loaded with.
            if (region != Region.UNKNOWN && region != GameSettings.serverRegion) {
                profile.status = region.getLabel();
            }
        }
    }

    /**
     * The flag is kept in the arguments bundle, so it is available again when Android recreates
     * the fragment and onCreate reads it back.
     */
    public static FriendListFragment newInstance(boolean onlyChoose) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putBoolean("onlyChoose", onlyChoose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshIfPending() {
        // Reloads first and only then clears the flag, so a refresh flagged while the fragment is
        // detached stays pending.
        if (this.pendingRefresh) {
            this.reload();
            this.pendingRefresh = false;
        }

    }

    @Override
    public void reload() {
        // Does nothing when the fragment is not attached, leaving the indicator untouched.
        if (this.isAdded()) {
            this.updateIndicator.setVisibility(View.VISIBLE);
            this.loadFriends();
        }
    }

    @Override
    public void markPendingRefresh() {
        this.pendingRefresh = true;
    }

    @Override
    protected void loadData() {
        AppHelper.reportTextEvent("FriendsFragment", "action", "SWIPE_TO_REFRESH");
        this.loadFriends();
    }

    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        if (this.listView != null && this.isAdded()) {
            // The adapter and empty view are attached only on the first completed load. Later
            // loads update the same adapter through notifyDataSetChanged.
            if (this.listView.getAdapter() == null) {
                this.listView.setAdapter(this.adapter);
                this.listView.setEmptyView(this.emptyView);
            }

            this.listView.setVisibility(View.VISIBLE);
            this.updateIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as when the fragment is created without newInstance, chooseMode stays
        // false.
        if (this.getArguments() != null) {
            this.chooseMode = this.getArguments().getBoolean("onlyChoose");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_top_lvls, container, false);
        this.listView = root.findViewById(R.id.listView);
        this.emptyView = root.findViewById(R.id.empty_view);
        String description = this.getString(R.string.friends_desc);
        ((TextView) ((LinearLayout) this.emptyView).getChildAt(0)).setText(Html.fromHtml(description));
        this.updateIndicator = root.findViewById(R.id.update_indicator);
        this.updateIndicator.setVisibility(View.VISIBLE);
        // When a view is recreated over an adapter that already has data and no refresh is
        // pending, the cached list is shown without a request. Otherwise the flag is cleared and
        // friends are fetched.
        if (this.adapter != null && !this.pendingRefresh) {
            this.stopRefreshing();
        } else {
            this.pendingRefresh = false;
            this.loadFriends();
        }

        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                // A long press skips the menu and opens the profile directly, passing getRank() as
                // "id" along with the nick.
                PlayerProfile friend = friends.get(position);
                Intent intent = new Intent(FriendListFragment.this.getContext(), UserInfoActivity.class);
                intent.putExtra("id", friend.getRank());
                intent.putExtra("nick", friend.nick);
                FriendListFragment.this.startActivity(intent);
                return true;
            }
        });
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        final PlayerProfile friend = friends.get(position);
        Activity activity = this.getActivity();
        if (this.chooseMode) {
            // Invites by getRank(). getActivity() can be null when the fragment is detached, so
            // finish is guarded.
            ApiRequests.inviteToServer(friend.getRank());
            if (activity != null) {
                activity.finish();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ArrayList actions = new ArrayList();
            actions.addAll(Arrays.asList(this.getResources().getStringArray(R.array.friend_actions)));
            if (friend.isOnServer()) {
                // This extra entry is added only for friends who are currently on a server.
                actions.add(this.getString(R.string.share_room));
            }

            CharSequence[] items = new CharSequence[actions.size()];
            actions.toArray(items);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position of the tapped entry in items.
                    switch (which) {
                        case 0:
                            // Joining makes the friend's serverAddress the global server address. For a
                            // private mode the server is first registered with friend.betValue. A
                            // cached address goes through a room lookup; any other starts the game
                            // directly.
                            if (friend.isOnServer()) {
                                AppController.serverAddress = friend.serverAddress;
                                GameMode mode = friend.gameMode;
                                if (mode == GameMode.PRIVATE) {
                                    AppHelper.addPrivateServer(AppController.serverAddress, friend.betValue);
                                }

                                AppHelper.refreshServerType();
                                RoomFinder roomFinder = new RoomFinder(AppController.servers);
                                if (roomFinder.isOnCachedServer(AppController.serverAddress)) {
                                    FriendListFragment.this.requestJoin(roomFinder);
                                } else {
                                    FriendListFragment.this.startGame();
                                }
                            } else {
                                // Builds the offline notice by removing "%s" from user_role_desc
                                // and appending the lowercased offline string.
                                ToastDispatcher.showShortOfType(FriendListFragment.this.getString(R.string.user_role_desc).replace("%s", "") + FriendListFragment.this.getString(R.string.offline).toLowerCase(), 2);
                            }

                            AppHelper.reportTextEvent("FriendsFragment", "action", "JOIN_GAME_ACTION");
                            break;
                        case 1:
                            Intent intent = new Intent(FriendListFragment.this.getContext(), UserInfoActivity.class);
                            intent.putExtra("id", friend.getRank());
                            intent.putExtra("nick", friend.nick);
                            FriendListFragment.this.startActivity(intent);
                            AppHelper.reportTextEvent("FriendsFragment", "action", "VIEW_PROFILE_ACTION");
                            break;
                        case 2:
                            // Removes the friend by lowering the relation to FOLLOWER. The
                            // callback is null, so the list is not reloaded here.
                            ApiRequests.setRelation(friend.getRank(), FriendStatus.FOLLOWER, null);
                            AppHelper.reportTextEvent("FriendsFragment", "action", "DELETE_FRIEND_ACTION");
                            break;
                        case 3:
                            TextUtil.copyToClipboard(FriendListFragment.this.getContext(), friend.serverAddress, true);
                            AppHelper.reportTextEvent("FriendsFragment", "action", "COPY_IP_ACTION");
                    }

                }
            });
            builder.show();
        }
    }

    protected void loadFriends() {
        ApiRequests.loadRelations(this.friends, FriendStatus.FRIEND, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The request can finish after the fragment is removed. In that case the result is
                // dropped and the views are not touched.
                if (!FriendListFragment.this.isAdded()) {
                    return true;
                } else {
                    // Runs before the adapter is created or notified, so the relabelled statuses
                    // are already in place when the rows are drawn.
                    FriendListFragment.this.updateRegions();
                    if (FriendListFragment.this.adapter == null) {
                        FriendListFragment.this.adapter = new FriendListAdapter(FriendListFragment.this.getActivity(), FriendListFragment.this.friends);
                    } else {
                        FriendListFragment.this.adapter.notifyDataSetChanged();
                    }

                    FriendListFragment.this.stopRefreshing();
                    return true;
                }
            }
        });
    }

    public void startGame() {
        // Starts nothing unless AppHelper.hasCustomServer() holds and the fragment is attached. An
        // address that passes hasValidPort opens SnakeGameActivity; any other address opens
        // GameActivity.
        if (AppHelper.hasCustomServer() && this.isAdded()) {
            Class<?> activityClass = GameActivity.class;
            if (AppHelper.hasValidPort(AppController.serverAddress)) {
                activityClass = SnakeGameActivity.class;
            }

            this.startActivity(new Intent(this.getActivity(), activityClass));
        }
    }
}
