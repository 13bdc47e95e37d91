/*
 * Lists the users who follow the player and lets the player accept one as a friend or open their
 * profile. loadRequests fills the inherited requests list through ApiRequests. The callback then
 * builds the inherited adapter the first time, or refreshes it on later loads, and ends the
 * refresh spinner. A row tap opens a two-button dialog whose actions use the tapped PlayerProfile.
 */
package app.fragments;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.Models.FriendStatus;
import com.zalritra.ixsavex.R;

import app.api2.ApiRequests;

import dialogs.AlertDialogBuilder;

import app.server.PlayerProfile;

import app.ui.TopUsersAdapter;

public class FollowersFragment extends RequestsFragment {

	private boolean onFollowersLoaded(Message m) {
		if (isAdded()) {
			// Later loads reuse the adapter, which was built over the requests list, so a
			// data-change notice is enough.
			if (adapter == null) {
				adapter = new TopUsersAdapter(getActivity(), requests);
			} else {
				adapter.notifyDataSetChanged();
			}
			stopRefreshing();
		}
		return true;
	}

	private static void acceptFriend(PlayerProfile profile, AlertDialogBuilder dialog) {
		ApiRequests.setRelation(profile.getRank(), FriendStatus.FRIEND, null);
		dialog.dismiss();
	}

	private void viewFriendProfile(PlayerProfile profile, AlertDialogBuilder dialog) {
		Intent intent = new Intent(getContext(), UserInfoActivity.class);
		intent.putExtra("id", profile.getRank());
		startActivity(intent);
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		PlayerProfile profile = requests.get(position);
		new AlertDialogBuilder(getActivity()).setConfirmButton(R.string.accept, (dialog) -> acceptFriend(profile, dialog))
				.setCancelButton(R.string.view_profile, (dialog) -> viewFriendProfile(profile, dialog))
				.show();
	}

	@Override
	protected void loadRequests() {
		ApiRequests.loadRelations(requests, FriendStatus.FOLLOWER, m -> onFollowersLoaded(m));
	}
}
