/*
 * Lists the skins in the YOUTUBE category so one can be picked and returned to the calling
 * activity. The load callback builds the adapter from SkinCatalog.lookupByName rather than from a
 * list passed to the request. Tapping a row opens the skin dialog, whose action leads to a
 * confirmation dialog. Confirming sets the activity result with the row's name and finishes the
 * activity. showInfo shows an HTML description in a dialog whose positive action opens an external
 * view intent, and getFilter hands searching to the adapter.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Models.SkinCategory;

import dialogs.AlertDialogBuilder;

import app.api2.ApiRequests;
import app.helpers.AppHelper;
import app.interfaces.Filterable;
import app.ui.SkinListAdapter;
import app.ui2.DialogHelper;
import app.ui2.SkinCatalog;

import java.util.ArrayList;

public class YoutubeSkinsFragment extends InfoFragment implements Filterable {
    private SkinListAdapter adapter;
    private ListView listView;
    private RelativeLayout updateIndicator;

    public YoutubeSkinsFragment() {
        new ArrayList<>();
    }

    private void loadYoutubeSkins() {
        YoutubeSkinsFragment fragment = this;
        // The list argument is null. The result is read back from SkinCatalog.lookupByName in
        // handleSkinsResult.
        ApiRequests.loadSkins(null, SkinCategory.YOUTUBE, message -> fragment.handleSkinsResult(message));
    }

    private boolean handleSkinsResult(Message msg) {
        if (!this.isAdded()) {
            return true;
        } else {
            // A new adapter is created on every result and installed by refreshViews.
            this.adapter = new SkinListAdapter(this.getActivity(), SkinCatalog.lookupByName);
            this.refreshViews();
            return true;
        }
    }

    /**
     * The position and id are ignored. The tapped row view itself carries the skin name on to
     * chooseSkin.
     */
    private void onSkinClick(AdapterView parent, View view, int position, long rowId) {
        this.showSkinMenu(view);
    }

    /**
     * Launches the view intent, reports an "openDiscord" event, and then closes the info dialog.
     */
    private void openDiscord(AlertDialogBuilder dialog) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(" "));
        this.getActivity().startActivity(intent);
        AppHelper.reportTextEvent("SkinsList_yt", "action", "openDiscord");
        dialog.close();
    }

    private void confirmSkin(View view, AlertDialogBuilder dialog) {
        this.showConfirm(view);
    }

    // Returns the chosen skin name to the calling activity.
    private void chooseSkin(View view, AlertDialogBuilder dialog) {
        // The name comes from the row's R.id.name TextView. The result code is
        // SkinCategory.YOUTUBE.getId() and "prem" is false, which mark this pick for the caller.
        Intent result = new Intent();
        TextView nameView = view.findViewById(R.id.name);
        CharSequence name = nameView.getText();
        result.putExtra("prem", false);
        result.putExtra("skin", name.toString());
        this.getActivity().setResult(SkinCategory.YOUTUBE.getId(), result);
        this.getActivity().finish();
    }

    private void refreshViews() {
        // Skipped before onCreateView has set listView, or after the fragment is detached.
        if (this.listView != null && this.isAdded()) {
            this.listView.setAdapter(this.adapter);
            this.listView.setVisibility(View.VISIBLE);
            this.updateIndicator.setVisibility(View.GONE);
        }

    }

    private void showSkinMenu(View itemView) {
        YoutubeSkinsFragment fragment = this;
        // The skin dialog's action does not pick the skin. It opens the confirmation dialog for
        // the same row.
        DialogHelper.showSkinDialogFromView(this.getContext(), itemView, skinDialog -> fragment.confirmSkin(itemView, skinDialog));
    }

    private void showConfirm(View itemView) {
        YoutubeSkinsFragment fragment = this;
        (new AlertDialogBuilder(this.getActivity(), AlertDialogBuilder.NORMAL_TYPE)).setTitle(this.getResources().getString(R.string.skin_title)).setMessage(this.getResources().getString(R.string.skin_message)).setPositiveLabel(this.getResources().getString(R.string.ok)).setPositiveAction(dialog -> fragment.chooseSkin(itemView, dialog)).setNegativeLabel(this.getResources().getString(R.string.cancel)).show();
    }

    @Override
    public void showInfo() {
        String description = this.getString(R.string.skins_yt_desc);
        TextView descriptionView = new TextView(this.getActivity());
        descriptionView.setText(Html.fromHtml(description));
        descriptionView.setGravity(Gravity.CENTER);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this.getActivity());
        dialog.setTitle(this.getResources().getString(R.string.youtube));
        dialog.setCancelable(false);
        dialog.setCustomView(descriptionView);
        YoutubeSkinsFragment fragment = this;
        dialog.setPositiveAction(discordDialog -> fragment.openDiscord(discordDialog));
        dialog.show();
    }

    @Override
    public Filter getFilter() {
        // Uses the adapter created in handleSkinsResult, so filtering depends on the skins having
        // loaded first.
        return this.adapter.getFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_top_lvls, container, false);
        this.listView = root.findViewById(R.id.listView);
        // The layout is shared with the pull-to-refresh lists. Pulling is disabled here, so skins
        // load only when the first view is created.
        root.findViewById(R.id.swiperefresh).setEnabled(false);
        this.updateIndicator = root.findViewById(R.id.update_indicator);
        this.updateIndicator.setVisibility(View.VISIBLE);
        // A recreated view reuses the adapter that is already loaded, without a new request.
        if (this.adapter == null) {
            this.loadYoutubeSkins();
        } else {
            this.refreshViews();
        }

        YoutubeSkinsFragment fragment = this;
        this.listView.setOnItemClickListener((parent, view, position, id) -> fragment.onSkinClick(parent, view, position, id));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
