/*
 * Lists incoming friend requests in a pull-to-refresh list, loaded and refreshed the same way as
 * the friends list. loadRequests fills the shared requests list with REQUEST relations.
 * handleRequestsResult then creates the adapter or notifies it, and stopRefreshing attaches it on
 * the first load. A tap opens the request_actions menu: accept, view the profile, or decline. A
 * long press opens the profile directly. The fields and loadRequests are protected, and the
 * empty-list text is set only for this exact class, so a subclass can reuse the whole flow with
 * its own text.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.Models.FriendStatus;
import com.zalritra.ixsavex.R;

import app.api2.ApiRequests;
import app.interfaces.Reloadable;
import app.server.PlayerProfile;
import app.ui.TopUsersAdapter;

import java.util.ArrayList;

public class RequestsFragment extends SwipeRefreshFragment implements Reloadable, AdapterView.OnItemClickListener {
    /**
     * Filled in place by loadRelations, and both the adapter and the click positions read this
     * same list.
     */
    protected ArrayList<PlayerProfile> requests = new ArrayList();
    protected TopUsersAdapter adapter;
    protected ListView listView;
    protected RelativeLayout updateIndicator;
    protected boolean pendingRefresh = false;
    private View emptyView;

    /**
     * Drops the result if the fragment was detached before the request finished. Otherwise it
     * builds the adapter once and then only notifies it, and finally hides the indicator through
     * stopRefreshing.
     */
    private boolean handleRequestsResult(Message msg) {
        if (!this.isAdded()) {
            return true;
        } else {
            if (this.adapter == null) {
                this.adapter = new TopUsersAdapter(this.getActivity(), this.requests);
            } else {
                this.adapter.notifyDataSetChanged();
            }

            this.stopRefreshing();
            return true;
        }
    }

    private boolean onRequestLongClick(AdapterView parent, View itemView, int position, long rowId) {
        PlayerProfile request = this.requests.get(position);
        Intent intent = new Intent(this.getContext(), UserInfoActivity.class);
        intent.putExtra("id", request.getRank());
        intent.putExtra("nick", request.nick);
        this.startActivity(intent);
        return true;
    }

    /**
     * Maps the menu position to an action: 0 accepts the request by setting FRIEND, 1 opens the
     * profile, and 2 declines it by setting FOLLOWER. Any other position does nothing. The
     * relation calls pass a null callback, so the list is not reloaded by them.
     */
    private void onRequestAction(PlayerProfile request, DialogInterface dialog, int which) {
        Intent intent;
        switch(which) {
            case 0:
                ApiRequests.setRelation(request.getRank(), FriendStatus.FRIEND, null);
                break;
            case 1:
                intent = new Intent(this.getContext(), UserInfoActivity.class);
                intent.putExtra("id", request.getRank());
                intent.putExtra("nick", request.nick);
                this.startActivity(intent);
                break;
            case 2:
                ApiRequests.setRelation(request.getRank(), FriendStatus.FOLLOWER, null);
        }

    }

    @Override
    public void refreshIfPending() {
        // Reloads first and only then clears the flag.
        if (this.pendingRefresh) {
            this.reload();
            this.pendingRefresh = false;
        }

    }

    @Override
    public void reload() {
        if (this.isAdded()) {
            this.updateIndicator.setVisibility(View.VISIBLE);
            this.loadRequests();
        }
    }

    @Override
    public void markPendingRefresh() {
        this.pendingRefresh = true;
    }

    @Override
    protected void loadData() {
        this.loadRequests();
    }

    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        // listView is null until onCreateView has run. The adapter and empty view are attached
        // only the first time.
        if (this.listView != null && this.isAdded()) {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_top_lvls, container, false);
        this.listView = root.findViewById(R.id.listView);
        this.emptyView = root.findViewById(R.id.empty_view);
        // Subclasses keep their own empty text.
        if (this.getClass().equals(RequestsFragment.class)) {
            String description = this.getString(R.string.friends_requests_desc);
            ((TextView)((LinearLayout)this.emptyView).getChildAt(0)).setText(Html.fromHtml(description));
        }

        this.updateIndicator = root.findViewById(R.id.update_indicator);
        this.updateIndicator.setVisibility(View.VISIBLE);
        // Reuses a loaded adapter unless a refresh is pending. Unlike the friends list, this path
        // does not clear pendingRefresh.
        if (this.adapter != null && !this.pendingRefresh) {
            this.stopRefreshing();
        } else {
            this.loadRequests();
        }

        this.listView.setOnItemClickListener(this);
        RequestsFragment fragment = this;
        this.listView.setOnItemLongClickListener((parent, view, position, id) -> fragment.onRequestLongClick(parent, view, position, id));
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        PlayerProfile request = this.requests.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        RequestsFragment fragment = this;
        // The positions in request_actions must match the cases in onRequestAction.
        builder.setItems(R.array.request_actions, (dialog, which) -> fragment.onRequestAction(request, dialog, which));
        builder.show();
    }

    protected void loadRequests() {
        RequestsFragment fragment = this;
        ApiRequests.loadRelations(this.requests, FriendStatus.REQUEST, message -> {
            return fragment.handleRequestsResult(message);
        });
    }
}
