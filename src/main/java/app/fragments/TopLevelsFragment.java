/*
 * Shows the top players by level and opens a player's profile on tap. ApiRequests.loadLevelTops
 * fills the fragment-owned levels list, and its callback builds a fresh adapter and calls
 * stopRefreshing. This class extends stopRefreshing to attach that adapter to the list and hide
 * the update indicator. A recreated view reuses the existing adapter instead of loading again, and
 * pull-to-refresh reloads through loadData.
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
import com.zalritra.ixsavex.R;

import app.api2.ApiRequests;

import app.interfaces.Explainable;

import app.server.PlayerProfile;

import app.ui.TopUsersAdapter;

import java.util.ArrayList;

public class TopLevelsFragment extends SwipeRefreshFragment implements AdapterView.OnItemClickListener, Explainable {

	private ListView listView;
	private RelativeLayout updateIndicator;
	private TopUsersAdapter adapter;
	private ArrayList<PlayerProfile> levels = new ArrayList<>();

	private void loadLevels() {
		ApiRequests.loadLevelTops(levels, m -> onLevelsLoaded(m));
	}

	private boolean onLevelsLoaded(Message m) {
		// Skips the UI work if the fragment was detached before the load finished.
		if (isAdded()) {
			adapter = new TopUsersAdapter(getActivity(), levels);
			stopRefreshing();
		}
		return true;
	}

	@Override
	protected void loadData() {
		loadLevels();
	}

	@Override
	protected void stopRefreshing() {
		super.stopRefreshing();
		// These checks keep a load that finishes with no list view, or after detach, from touching
		// the list.
		if (listView != null && isAdded()) {
			listView.setAdapter(adapter);
			updateIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void showInfo() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_top_lvls, container, false);

		listView = (ListView) root.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		updateIndicator = (RelativeLayout) root.findViewById(R.id.update_indicator);
		updateIndicator.setVisibility(View.VISIBLE);

		// No adapter yet means no load has completed, so one starts; otherwise the kept adapter is
		// attached at once.
		if (adapter == null) {
			loadLevels();
		} else {
			stopRefreshing();
		}

		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes levels directly, matching the list the adapter was built from.
		PlayerProfile level = levels.get(position);

		Intent intent = new Intent(getContext(), UserInfoActivity.class);
		intent.putExtra("id", level.getRank());
		startActivity(intent);
	}
}
