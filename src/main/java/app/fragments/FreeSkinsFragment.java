/*
 * Shows the free skins from SkinCache and returns the chosen one to the host activity. A tap reads
 * the skin name from the row. An unlocked skin gets a confirm dialog that sets the activity result
 * and finishes, while a locked one gets a share prompt. Confirming the share calls the host
 * SkinsListActivity's shareApp, whose callback unlocks the skin in SkinCache, clears the entry's
 * flag and redraws the list. Either answer to the share prompt is reported as an analytics event.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.SkinsListActivity;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.R;

import dialogs.AlertDialogBuilder;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;

import app.interfaces.Filterable;

import app.server.NameEntry;

import app.ui.FreeSkinAdapter;

import app.ui2.SkinCache;

import java.util.ArrayList;
import java.util.List;

public class FreeSkinsFragment extends InfoFragment implements Filterable {

	private FreeSkinAdapter adapter;

	/**
	 * Static because it touches no fragment state; it only reports a "no" event and closes the
	 * dialog.
	 */
	private static void onShareCanceled(final String skinId, AlertDialogBuilder dialog) {
		AppHelper.reportTextEvent("skin_share_" + skinId, "shared", "no");
		dialog.close();
	}

	private void onShareConfirmed(String skinId, AlertDialogBuilder dialog) {
		returnFreeResult(skinId);
	}

	/**
	 * Runs as the shareApp callback; clearing flagged and notifying the adapter lets the row
	 * redraw as unlocked. Returns false to the message handler.
	 */
	private boolean onSkinUnlocked(String skinName, final NameEntry entry, Message m) {
		SkinCache.getInstance().unlock(skinName);
		entry.flagged = false;
		adapter.notifyDataSetChanged();
		ToastDispatcher.showLongOfType(skinName + " unlocked!", 1);
		AppHelper.reportTextEvent("skin_share_" + skinName, "shared", "yes");
		return false;
	}

	private void onSkinClick(AdapterView<?> parent, View view, int position, long id) {
		String skinName = ((TextView) view.findViewById(R.id.name)).getText().toString();
		// Unlock state comes from SkinCache, keyed by the name shown in the row rather than by the
		// adapter entry.
		if (SkinCache.getInstance().isUnlocked(skinName)) {
			showShareDialog(skinName);
		} else {
			showSkinShareDialog(position);
		}
	}

	/**
	 * Casts the host to SkinsListActivity, so this fragment must be hosted by that activity or the
	 * cast throws.
	 */
	private void shareSkin(final String skinName, final NameEntry entry, AlertDialogBuilder dialog) {
		((SkinsListActivity) getActivity()).shareApp(m -> onSkinUnlocked(skinName, entry, m));
		dialog.close();
	}

	private void returnFreeResult(String skinName) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("prem", false);
		resultIntent.putExtra("skin", skinName);

		// If the fragment is already detached when the dialog callback fires, nothing is returned.
		if (getActivity() != null) {
			// The FREE category id as result code, together with prem=false, marks this as a free
			// pick.
			getActivity().setResult(SkinCategory.FREE.getId(), resultIntent);
			getActivity().finish();
		}
	}

	private void showShareDialog(final String skinName) {
		new AlertDialogBuilder(getActivity(), AlertDialogBuilder.NORMAL_TYPE).setTitleText(getString(R.string.skin_title))
				.setContentText(getString(R.string.skin_message))
				.setConfirmText(getString(R.string.ok))
				.setConfirmClickListener((dialog) -> onShareConfirmed(skinName, dialog))
				.setCancelText(getString(R.string.cancel))
				.show();
	}

	private void showSkinShareDialog(final int position) {
		final NameEntry entry = (NameEntry) adapter.getItem(position);
		final String skinName = entry.getName();

		BitmapDrawable skinImg = new BitmapDrawable(getResources(), SkinCache.getInstance().getFreeSkin(skinName, null));

		// Type 4 dialog carrying the skin image; it is made non-cancelable below so the user must
		// pick an answer, and each answer is reported.
		Dialog dialog = new AlertDialogBuilder(getActivity(), 4).setTitleText(getString(R.string.share_request))
				.setCustomImage(skinImg)
				.setConfirmText(getString(R.string.ok))
				.setConfirmClickListener((dialogBuilder) -> shareSkin(skinName, entry, dialogBuilder))
				.setCancelButton(getString(R.string.cancel), (canceledDialog) -> onShareCanceled(skinName, canceledDialog));

		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void showInfo() {
		TextView textView = new TextView(getActivity());
		textView.setText(getString(R.string.skins_free_desc));
		textView.setGravity(Gravity.CENTER);

		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setTitleText(getResources().getString(R.string.free));
		builder.setCustomView(textView);
		builder.show();
	}

	@Override
	public Filter getFilter() {
		return adapter.getFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.skinslist, container, false);
		ListView listView = (ListView) root.findViewById(R.id.listView);

		List<String> entries = SkinCache.getInstance().skinNames;
		// A null name list from the cache falls back to an empty list, so the adapter shows no
		// rows instead of failing.
		if (entries == null) entries = new ArrayList<>();
		entries.toArray(new String[entries.size()]);

		adapter = new FreeSkinAdapter(getActivity(), entries);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(FreeSkinsFragment.this::onSkinClick);

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Overrides the InfoFragment default with nothing, so handleInfo here never shows the info
	 * dialog; showInfo must be called directly.
	 */
	@Override
	public void handleInfo() {
	}
}
