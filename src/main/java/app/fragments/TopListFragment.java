/*
 * Shows the score ranking for one GameMode, with the current player appended when absent from the
 * list. loadTop fills the scores list for the mode. handleTopResult adds the player's own row,
 * rebuilds the adapter and reads the time-left range from the reply, then stopRefreshing installs
 * the adapter. showInfo uses the stored time-left text, and only for CUR_WEEK_EXP.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.R;

import dialogs.AlertDialogBuilder;

import app.api2.ApiRequests;
import app.helpers.ObjectCopier;
import app.helpers.TextUtil;
import app.interfaces.Explainable;
import app.server.DateRange;
import app.server.PlayerProfile;
import app.ui.TopScoresAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class TopListFragment extends SwipeRefreshFragment implements AdapterView.OnItemClickListener, Explainable {
    private GameMode gameMode;
    private ArrayList<PlayerProfile> scores = new ArrayList();
    private TopScoresAdapter adapter;
    private ListView listView;
    private RelativeLayout updateIndicator;
    /**
     * Stays empty until a result carrying an "info_block" DateRange arrives, so showInfo before
     * then shows a blank title.
     */
    private String timeLeftText = "";

    // Appends a copy of the current user when missing from the list and ranked in this mode.
    private void addOwnProfile(ArrayList<PlayerProfile> list) {
        // Rows are matched by getRank(). For example, if the list already holds rank 42 and the
        // player is 42, nothing is added. The player must also have a rank other than -1 and a
        // rating for this mode. A score string of "0" is left out. rankText is written on
        // currentUser itself, and what is added is the ObjectCopier.deepCopy result rather than
        // currentUser.
        PlayerProfile self = AppController.currentUser;
        Iterator<PlayerProfile> iterator = list.iterator();

        while(iterator.hasNext()) {
            if (iterator.next().getRank() == self.getRank()) {
                return;
            }
        }

        if (self.getRank() != -1 && self.ratingsByMode.get(this.gameMode) != null) {
            self.rankText = self.scoresByMode.get(this.gameMode);
            if (!self.rankText.equals("0")) {
                list.add((PlayerProfile) ObjectCopier.deepCopy(self));
            }
        }

    }

    private void loadTop() {
        TopListFragment fragment = this;
        ApiRequests.loadTops(this.scores, this.gameMode, message -> fragment.handleTopResult(message));
    }

    private boolean handleTopResult(Message msg) {
        if (!this.isAdded()) {
            return true;
        } else {
            this.addOwnProfile(this.scores);
            // A new adapter is built for every result, which is why stopRefreshing sets the
            // adapter every time instead of only once.
            this.adapter = new TopScoresAdapter(this.getActivity(), this.scores, this.gameMode);
            // The reply message may be null, and its data may lack the range. Either way the
            // previous timeLeftText is kept.
            if (msg != null) {
                DateRange range = (DateRange)msg.getData().getSerializable("info_block");
                if (range != null) {
                    String elapsed = TextUtil.formatElapsed(range.start, range.end, false);
                    this.timeLeftText = this.getString(R.string.time_left).concat(" ").concat(elapsed);
                }
            }

            this.stopRefreshing();
            return true;
        }
    }

    public static TopListFragment newInstance(GameMode mode) {
        TopListFragment fragment = new TopListFragment();
        Bundle args = new Bundle();
        args.putInt("gameMode", mode.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showInfo() {
        if (this.gameMode == GameMode.CUR_WEEK_EXP) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this.getActivity());
            dialog.setTitle(this.timeLeftText);
            dialog.setMessage(this.getString(R.string.top_week_exp_desc));
            dialog.setContentTextSize(13);
            dialog.show();
        }

    }

    @Override
    protected void loadData() {
        this.loadTop();
    }

    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        if (this.listView != null && this.isAdded()) {
            // Unlike the friend and request lists, this always sets the adapter, because each
            // result replaces it.
            this.listView.setAdapter(this.adapter);
            this.updateIndicator.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the "gameMode" argument written by newInstance. Without arguments,
        // getArguments() returns null here.
        this.gameMode = GameMode.fromId(this.getArguments().getInt("gameMode"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_top_lvls, container, false);
        this.listView = root.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.updateIndicator = root.findViewById(R.id.update_indicator);
        this.updateIndicator.setVisibility(View.VISIBLE);
        // The first view fetches the ranking. A recreated view reuses the existing adapter without
        // a new request.
        if (this.adapter == null) {
            this.loadTop();
        } else {
            this.stopRefreshing();
        }

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        PlayerProfile profile = this.scores.get(position);
        Intent intent = new Intent(this.getContext(), UserInfoActivity.class);
        // Only the rank is passed as "id", with no nick, unlike the friend and request screens.
        intent.putExtra("id", profile.getRank());
        this.startActivity(intent);
    }
}
