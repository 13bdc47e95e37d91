/*
 * Shows premium skins and hands a chosen one to the host activity, buying it first when needed. A
 * row tap opens a preview, and in a Google Play build confirming it checks ownership. An owned
 * skin, or one whose id falls below the word-skin count, goes straight to the result prompt; any
 * other skin opens a price dialog. Confirming the price calls ApiRequests.buyItem, whose callback
 * marks the item active, redraws the list and opens the same prompt. Confirming that prompt sets
 * the activity result and finishes.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinCategory;
import com.zalritra.ixsavex.R;

import app.api2.ApiRequests;

import androidx.core.content.ContextCompat;

import dialogs.AlertDialogBuilder;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;

import app.interfaces.Filterable;

import app.ui.PremiumSkinAdapter;

import app.ui2.SkinCache;
import app.ui2.SkinCatalog;

public class PremiumSkinsFragment extends InfoFragment implements Filterable {

	private ListView listView;
	private PremiumSkinAdapter adapter;

	private void confirmSkinPurchase(final String skinName, View skinView, int position, AlertDialogBuilder dialog) {
		if (AppHelper.isGooglePlayBuild()) {
			handleSkinTap(skinView, position);
		} else {
			onLockedSkin(skinName, skinView, position);
		}
	}

	private void onSkinClick(AdapterView<?> parent, View view, int position, long id) {
		showPreviewDialog(view, position);
	}

	private void purchaseSkin(final SkinItem skin, final View skinView, final AlertDialogBuilder dialogBuilder) {
		// The purchase needs a logged-in player; otherwise a type 2 toast is shown and no request
		// is sent.
		if (!AppController.isLoggedIn) {
			ToastDispatcher.showLongOfType(R.string.you_must_log_in, 2);
			return;
		}
		ApiRequests.buyItem(skin.id, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The success toast is shown even if the fragment was detached; the view updates
				// below run only while it is still added, since they need the activity.
				ToastDispatcher.showLongOfType(String.format(getString(R.string.bought_succeed), skin.name), 1);
				if (isAdded()) {
					// Setting active on the adapter's item and notifying the adapter lets the row
					// redraw with the new state before the result prompt opens.
					skin.active = true;
					adapter.notifyDataSetChanged();
					showPremiumPrompt(skinView);
					// Closes the price dialog that started the purchase, leaving the new prompt on
					// screen.
					dialogBuilder.dismiss();
				}
				return true;
			}
		});
	}

	private void returnPremiumResult(View skinView, AlertDialogBuilder builder) {
		Intent resultIntent = new Intent();
		CharSequence skinName = ((TextView) skinView.findViewById(R.id.name)).getText();
		resultIntent.putExtra("prem", true);
		resultIntent.putExtra("skin", skinName.toString());

		// The result code is the PREMIUM category id, so the caller can tell this from level and free
		// picks.
		getActivity().setResult(SkinCategory.PREMIUM.getId(), resultIntent);
		getActivity().finish();
	}

	private void showPreviewDialog(final View skinView, int position) {
		String skinName = ((TextView) skinView.findViewById(R.id.name)).getText().toString();
		// The confirm path receives an upper-cased copy of the name, while the title keeps the row
		// text.
		final String itemName = skinName.toUpperCase();

		AlertDialogBuilder builder = new AlertDialogBuilder(getContext(), 4);

		builder.setTitleText(skinName);
		builder.setCustomImage(new BitmapDrawable(getResources(), SkinCache.getInstance().getPremiumSkin(skinName)));

		builder.setCancelText(getString(R.string.cancel));
		builder.setConfirmText(getString(R.string.get_it));
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setConfirmClickListener((dialog) -> confirmSkinPurchase(itemName, skinView, position, dialog));
		builder.show();
	}

	private void handleSkinTap(View skinView, int position) {
		final SkinItem item = (SkinItem) adapter.getItem(position);

		// ownedItems is looked up by item id; any non-null entry counts as owned.
		if (AppController.ownedItems.get(item.id) != null) {
			showPremiumPrompt(skinView);
		} else {
			// Ids below the word-skin count skip the price. If SkinCatalog.wordSkins has 5
			// entries, ids 0 to 4 open the prompt and id 5 opens the price dialog.
			if (item.id < SkinCatalog.wordSkins.size()) {
				showPremiumPrompt(skinView);
			} else {
				showPriceDialog(item, skinView);
			}
		}
	}

	private void onLockedSkin(String name, View skinView, int position) {
	}

	@SuppressLint("SetTextI18n")
	private void showPriceDialog(final SkinItem item, final View skinView) {
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.price_view, null);

		final TextView price = (TextView) customView.findViewById(R.id.price);
		// A selected item with a negative price shows that amount as a gift. For example, price
		// -50 shows "+50" with the gift mark. Any other item shows its price as it is.
		if (item.selected && item.price < 0) {
			price.setText("+" + (-item.price));
			((ImageView) customView.findViewById(R.id.gift_mark)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gift_mark));
		} else {
			price.setText(String.valueOf(item.price));
		}

		// The confirm lambda keeps the item and the row view, so purchaseSkin can update that item
		// and the prompt can later read the skin name from the row.
		new AlertDialogBuilder(getActivity(), 4).setConfirmText(getResources().getString(R.string.ok))
				.setCustomView(customView)
				.setConfirmClickListener((d) -> purchaseSkin(item, skinView, d))
				.setCancelText(getResources().getString(R.string.cancel))
				.show();
	}

	/**
	 * Shared end point for owned, word-skin and freshly bought skins; confirming returns the row's
	 * name as the result.
	 */
	private void showPremiumPrompt(final View skinView) {
		new AlertDialogBuilder(getActivity(), AlertDialogBuilder.NORMAL_TYPE).setTitleText(getResources().getString(R.string.prem_skin_message))
				.setConfirmText(getResources().getString(R.string.ok))
				.setConfirmClickListener((d) -> returnPremiumResult(skinView, d))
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
		builder.setTitleText(getResources().getString(R.string.premium));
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
		listView = (ListView) root.findViewById(R.id.listView);

		// The adapter is built from the activity alone; its getItem yields the SkinItem objects
		// that handleSkinTap casts to.
		adapter = new PremiumSkinAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(PremiumSkinsFragment.this::onSkinClick);

		return root;
	}
}
