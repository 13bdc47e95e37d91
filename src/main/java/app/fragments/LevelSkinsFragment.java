/*
 * Shows level-locked skins and lets a logged-in player with enough level pick one for the host
 * activity. A row tap opens a preview with the skin image from SkinCache. Confirming the preview
 * runs the login and level check, which leads either to an error or to a prompt whose confirm sets
 * the activity result and finishes. handleInfo is inherited, so it shows the info dialog. The
 * preview, error and info dialogs each report an analytics event under SkinsList_lvl.
 */
package app.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.R;

import dialogs.AlertDialogBuilder;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;

import app.interfaces.Filterable;

import app.ui.LevelSkinAdapter;

import app.ui2.SkinCache;

/**
 * Level-locked skins. A skin is offered only when the player's level is at least the item's
 * required level.
 */
public class LevelSkinsFragment extends InfoFragment implements Filterable {

	private ListView listView;
	private LevelSkinAdapter adapter;

	/**
	 * Title and image both come from the name text in the tapped row; the position is kept for the
	 * level lookup in checkPurchase.
	 */
	private void showPreviewDialog(final View skinView, final int position, final LevelSkinAdapter adapter) {
		String skinName = ((TextView) skinView.findViewById(R.id.name)).getText().toString();
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext(), 4);

		builder.setTitleText(skinName);
		builder.setCustomImage(new BitmapDrawable(getResources(), SkinCache.getInstance().getPremiumSkin(skinName)));

		builder.setCancelText(getString(R.string.cancel));
		builder.setConfirmText(getString(R.string.ok));
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setConfirmClickListener((dialog) -> checkPurchase(adapter, position, skinView, dialog));
		builder.show();

		AppHelper.reportTextEvent("SkinsList_lvl", "action", "previewDialog");
	}

	private void checkPurchase(LevelSkinAdapter adapter, int position, View skinView, AlertDialogBuilder dialogBuilder) {
		// Login is checked first because currentUser.stats is read only on the logged-in branch.
		if (!AppController.isLoggedIn) {
			ToastDispatcher.showLongOfType(R.string.login_for_skins_message, 2);
		} else if (AppController.currentUser.stats.getLevel() >= adapter.getItem(position).value) {
			showPremiumPrompt(skinView);
		} else {
			showLowLevelError();
		}
	}

	/**
	 * Passes the field adapter so the preview and the level check use the same list the row came
	 * from.
	 */
	private void onSkinClick(AdapterView<?> parent, View skinView, int position, long id) {
		showPreviewDialog(skinView, position, adapter);
	}

	/**
	 * The result carries prem=true and the skin name, with the LVL category id as the result code.
	 * Then the host activity closes.
	 */
	private void returnPremiumResult(View skinView, AlertDialogBuilder builder) {
		Intent resultIntent = new Intent();
		// Reads the name from the row view again rather than from the adapter item, so the result
		// uses the displayed text.
		CharSequence skinName = ((TextView) skinView.findViewById(R.id.name)).getText();
		resultIntent.putExtra("prem", true);
		resultIntent.putExtra("skin", skinName.toString());

		getActivity().setResult(SkinCategory.LVL.getId(), resultIntent);
		getActivity().finish();
	}

	private void showLowLevelError() {
		// Error-type dialog with only an OK button; the null listener gives OK no extra action.
		new AlertDialogBuilder(getActivity(), AlertDialogBuilder.ERROR_TYPE).setTitleText(getResources().getString(R.string.error))
				.setContentText(getResources().getString(R.string.low_lvl_message))
				.setConfirmButton(R.string.ok, null)
				.show();

		AppHelper.reportTextEvent("SkinsList_lvl", "action", "show_low_lvl_error");
	}

	/**
	 * In this class, confirming this prompt is the only path to returnPremiumResult; cancel leaves
	 * the host activity open.
	 */
	private void showPremiumPrompt(View skinView) {
		new AlertDialogBuilder(getActivity(), AlertDialogBuilder.NORMAL_TYPE).setTitleText(getResources().getString(R.string.prem_skin_message))
				.setConfirmText(getResources().getString(R.string.ok)).setConfirmClickListener((dialog) -> returnPremiumResult(skinView, dialog))
				.setCancelText(getResources().getString(R.string.cancel))
				.show();
	}

	@Override
	public void showInfo() {
		TextView textView = new TextView(getActivity());
		textView.setText(R.string.skins_prem_desc);
		textView.setGravity(Gravity.CENTER);

		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setCancelable(false);
		builder.setTitleText(getResources().getString(R.string.lvls));
		builder.setCustomView(textView);
		builder.show();

		AppHelper.reportTextEvent("SkinsList_lvl", "action", "showInfo");
	}

	@Override
	public Filter getFilter() {
		return adapter.getFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.skinslist, container, false);
		listView = (ListView) root.findViewById(R.id.listView);

		// The empty view set below is shown whenever the adapter has no rows.
		adapter = new LevelSkinAdapter(getActivity());
		listView.setAdapter(adapter);

		TextView textView = new TextView(getContext());
		textView.setText(getContext().getString(R.string.coming_soon));
		listView.setEmptyView(root.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(LevelSkinsFragment.this::onSkinClick);

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
