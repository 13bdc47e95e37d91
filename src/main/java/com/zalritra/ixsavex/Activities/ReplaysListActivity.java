/*
 * Lists the replay files in the replays folder, newest first, and lets the player open one in
 * GameActivity or use a per-row popup menu to delete, share, inspect or get a video of it. Each
 * file becomes a Replay whose shown date, server address and game mode are parsed from its file
 * name. Opening a replay passes the file through static GameSettings fields before GameActivity is
 * started, rather than through intent extras. Deleting removes the file first and changes the list
 * only when that succeeds.
 */
package com.zalritra.ixsavex.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import androidx.core.content.FileProvider;
import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import androidx.appcompat.view.ContextThemeWrapper;
import app.ui2.AppConstants;
import app.ui2.DialogHelper;
import app.ui2.GameSettings;

import com.zalritra.ixsavex.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import dialogs.AlertDialogBuilder;

import replay.ReplayHeader;

public class ReplaysListActivity extends BaseActivity {

    private ReplayAdapter adapter;
    /**
     * Filled by loadReplays in onCreate and shrunk by deleteReplay; the adapter reads it directly
     * by position.
     */
    private ArrayList<Replay> replays = new ArrayList<>();

    /**
     * Returns false for every item; ids not matched by the switch fall through with no action.
     */
    private boolean onReplayMenuItem(Replay replay, MenuItem m) {
        switch (m.getItemId()) {
            case R.id.btn_delete:
                confirmDelete(replay);
                break;
            case R.id.btn_share:
                shareReplay(replay);
                break;
            case R.id.btn_info:
                showReplayInfo(replay);
                break;
            case R.id.btn_get_video:
                showRenderBotDialog();
                break;
        }
        return false;
    }

    private void openDiscordLink(AlertDialogBuilder x) {
        Intent j = new Intent(Intent.ACTION_VIEW);
        j.setData(Uri.parse(" "));
        startActivity(j);
        AppHelper.reportTextEvent("Replays", "action", "openRenderBotDiscord");
        x.closeDialog();
    }

    /**
     * The file path is set and any earlier replayUri is cleared, leaving the path as the only
     * replay source set here.
     */
    private void openReplay(Replay replay) {
        AppHelper.reportTextEvent("Replays", "action", "openReplay");
        GameSettings.playingReplay = true;
        GameSettings.replayUri = null;
        GameSettings.replayFilePath = replay.file.getAbsolutePath();
        Intent i = new Intent(this, GameActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Loads the whole file into one array sized from its length, and closes the file on both the
     * success and the failure path.
     */
    private byte[] readReplayBytes(Replay replay) throws IOException {
        // read bytes into array
        RandomAccessFile f = new RandomAccessFile(replay.file, "r");
        byte[] b;
        try {
            b = new byte[(int) f.length()];
            f.readFully(b);
        } catch (Throwable e) {
            try {
                f.close();
            } catch (Throwable ignore) {
            }
            // The original error is rethrown after closing, so callers still see why the read
            // failed.
            throw e;
        }
        f.close();
        return b;
    }

    /**
     * Does nothing when the file no longer exists. Otherwise it shares a FileProvider content URI
     * and grants the receiving app read permission for it.
     */
    private void shareReplay(Replay replay) {
        Intent share = new Intent(Intent.ACTION_SEND);
        if (replay.file.exists()) {
            AppHelper.reportTextEvent("Replays", "action", "openReplay");
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", replay.file);
            share.setType("application/pdf");
            share.setData(uri);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        }
    }

    /**
     * The confirm slot carries the cancel label with no listener, while the slot labelled delete
     * runs the deletion.
     */
    private void confirmDelete(Replay replay) {
        new AlertDialogBuilder(this, AlertDialogBuilder.WARNING_TYPE).setTitleText("Delete replay?").setContentText(replay.address + " " + replay.getDate())
                .setConfirmButton(R.string.cancel, null).setCancelButton(R.string.delete, t -> deleteReplay(replay, t))
                .show();
    }

    private void showAbout() {
        new AlertDialogBuilder(this)
                .setTitleText(getString(R.string.replays))
                .setContentText(getString(R.string.file_title) + ":<br/>" + AppConstants.replaysPath).show();
    }

    private void showItemMenu(Replay replay, View anchor) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.MyPopupMenu);
        PopupMenu m = new PopupMenu(wrapper, anchor);
        m.inflate(R.menu.replay_item_menu);
        m.setOnMenuItemClickListener(t -> onReplayMenuItem(replay, t));
        m.show();
    }

    private void showRenderBotDialog() {
        String textChat = getString(R.string.render_bot_desc);
        TextView textView = new TextView(this);
        textView.setText(Html.fromHtml(textChat));
        textView.setGravity(Gravity.CENTER);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleText(getString(R.string.get_video));
        dialog.setCancelable(false);
        dialog.setCustomView(textView);
        dialog.setConfirmClickListener(renderBotDialog -> openDiscordLink(renderBotDialog));
        dialog.show();
    }

    /**
     * The full file is read, not only its start, and handed to ReplayHeader; an IOException is
     * only logged, so no dialog appears.
     */
    private void showReplayInfo(Replay replay) {
        try {
            byte[] header = readReplayBytes(replay);
            ReplayHeader h = new ReplayHeader();
            h.readHeader(header);
            DialogHelper.showReplayInfo(this, h);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // sorting
    private void loadReplays() {
        // When the folder is missing or unreadable, listFiles returns null and the current list is
        // left unchanged. Otherwise every file in it, whatever its name, becomes a Replay.
        File d = new File(AppConstants.replaysPath);
        File[] v = d.listFiles();
        if (v != null) {
            replays.clear();
            for (File file : v) {
                replays.add(new Replay(file));
            }
            Collections.sort(replays, (lhs, rhs) -> compareByLastModified(lhs,
                    rhs)); // newest first
        }
    }

    /**
     * Sorts by lastModified, largest first: a newer lhs gives -1 and comes first, and equal times
     * give 0. It compares instead of subtracting the long timestamps, so no int cast or overflow
     * is involved.
     */
    private static int compareByLastModified(Replay lhs, Replay rhs) {
        return rhs.file.lastModified() < lhs.file.lastModified() ? -1 : (rhs.file
                .lastModified() == lhs.file.lastModified() ? 0 : 1);
    }

    private void onReplayClick(AdapterView<?> t, View v, int p, long m) {
        openReplay(adapter.getItem(p));
    }

    /**
     * The entry leaves the list only if File.delete returned true; in both cases the dialog is
     * then closed.
     */
    private void deleteReplay(Replay replay, AlertDialogBuilder dialog) {
        if (replay.file.delete()) {
            replays.remove(replay);
            adapter.notifyDataSetChanged();
            ToastDispatcher.showShortOfType(R.string.deleted, 4);
            AppHelper.reportTextEvent("Replays", "action", "delete");
        } else {
            ToastDispatcher.showShortOfType("Something went wrong!", 2);
        }
        dialog.closeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_replays);
        updateBackground();
        loadReplays();
        // setup ui
        ListView lv = (ListView) findViewById(R.id.listView);
        View emptyView = findViewById(R.id.empty_view);
        lv.setAdapter(adapter = new ReplayAdapter(this));
        // The ListView shows this view whenever the adapter has no items, for example when the
        // folder holds no files.
        lv.setEmptyView(emptyView);
        // handlers
        lv.setOnItemClickListener((t, v, p, m) -> onReplayClick(t, v, p, m));
        AppHelper.reportTextEvent("Replays", "action", "open");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.replays_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            showAbout();
        }
        return super.onOptionsItemSelected(item);
    }

    class ReplayAdapter extends BaseAdapter {

        protected LayoutInflater inflater;

        ReplayAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private void onMenuClick(int p, View anchor, View v) {
            showItemMenu(getItem(p), anchor);
        }

        @Override
        public Replay getItem(int arg0) {
            return replays.get(arg0);
        }

        @Override
        public int getCount() {
            return replays.size();
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int replayIndex, View view, ViewGroup parent) {
            // Rows are reused without a holder, so each bind looks up the children again and
            // replaces the menu listener, tying it to this row's current index.
            View v = view;
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_replay, parent, false);
            }
            Replay replay = getItem(replayIndex);
            // Setup UI
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView ip = (TextView) v.findViewById(R.id.tv_ip);
            TextView modeName = (TextView) v.findViewById(R.id.tv_game_mode_name);
            View menuButton = v.findViewById(R.id.btn_delete);

            name.setText(replay.getDate());
            ip.setText(replay.address);
            modeName.setText(replay.gameMode);
            // events
            menuButton.setOnClickListener(t -> onMenuClick(replayIndex, menuButton, t));
            // return result
            return v;
        }

    }

    static class Replay {

        File file;

        private String date = "", address = "", gameMode = "";

        /**
         * Expects underscore-separated parts: two four-digit groups, host and port joined by a
         * comma, a mode and an optional suffix. For example 1430_2512_host,7777_ffa.blobio gives
         * date "14:30 25/12", address "host:7777" and mode "ffa", and a fifth part _x makes the
         * mode "ffa_x". Any parts after the fifth are ignored.
         */
        Replay(File file) {
            this.file = file;
            try {
                String fileStem = file.getName().replace(".blobio", "");
                String[] nameParts = fileStem.split("_");

                String time = nameParts[0].substring(0, 2) + ":" + nameParts[0].substring(2, 4);
                date = nameParts[1].substring(0, 2) + "/" + nameParts[1].substring(2, 4);
                date = time + " " + date;
                address = nameParts[2].replace(",", ":");
                gameMode = nameParts[3] + (nameParts.length == 5 ? "_" + nameParts[4] : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String getDate() {
            return date;
        }

    }

}
