/*
 * Base fragment that ties a SwipeRefreshLayout to a subclass's loadData. A pull shows the spinner
 * and calls loadData, and the subclass calls stopRefreshing when its data arrives.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalritra.ixsavex.R;

import androidx.core.content.ContextCompat;

public abstract class SwipeRefreshFragment extends Fragment {
	protected SwipeRefreshLayout swipeRefresh;

	private void onRefresh() {
		swipeRefresh.setRefreshing(true);
		loadData();
	}

	protected void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	protected abstract void loadData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The inflated layout must contain R.id.swiperefresh. swipeRefresh stays null until this
		// runs, so an earlier stopRefreshing would fail.
		swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.pager_strip_color));
		swipeRefresh.setOnRefreshListener(SwipeRefreshFragment.this::onRefresh);
	}
}
