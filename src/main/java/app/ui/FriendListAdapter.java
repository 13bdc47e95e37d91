/*
 * Renders the friends list from the PlayerProfile list passed in, keeping it by reference, with
 * one recycled row per friend. Each row gets role and VIP badges from UserBadges, an avatar from
 * Universal Image Loader, a 1-based number, the full name and an experience bar. Friends reported
 * as on a server show their game mode, bet, status and a mark for any platform other than Android.
 * All other friends are dimmed, grayed and labelled offline.
 */
package app.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.server.PlayerProfile;
import app.ui2.UserBadges;

public class FriendListAdapter extends BaseAdapter{
    private ArrayList<PlayerProfile> friends;
    private LayoutInflater inflater;
    /**
     * Shared ImageLoader singleton. Universal Image Loader needs it initialised before
     * displayImage is called.
     */
    private ImageLoader avatarLoader;

    public FriendListAdapter(Context context, ArrayList<PlayerProfile> friends){
        this.friends = friends;
        avatarLoader = ImageLoader.getInstance();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendRowHolder holder;
        if (convertView == null){
            holder = new FriendRowHolder();
            convertView = inflater.inflate(R.layout.listitem_friend_user, parent, false);
            holder.root = (ViewGroup) convertView.findViewById(R.id.root_layout);
            holder.overlay = convertView.findViewById(R.id.overlay);
            holder.photo = (ImageView) convertView.findViewById(R.id.user_photo);
            holder.platformMark = (ImageView) convertView.findViewById(R.id.iv_platform_mark);
            holder.roleMark = (ImageView) convertView.findViewById(R.id.iv_role_mark);
            holder.vipMark = (ImageView) convertView.findViewById(R.id.iv_vip_mark);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.progress = (ExperienceView) convertView.findViewById(R.id.progress_view);
            holder.modeTitle = (TextView) convertView.findViewById(R.id.game_mode_title);
            holder.mode = (TextView) convertView.findViewById(R.id.game_mode);
            convertView.setTag(holder);
        }
        else {
            holder = (FriendRowHolder)convertView.getTag();
        }
        PlayerProfile pp = friends.get(position);
        UserBadges.setupRoleBadge(inflater.getContext(), null, holder.roleMark, pp);
        UserBadges.setupVipBadge(inflater.getContext(), holder.vipMark, pp);
        // Cancelling first stops a load started for the recycled view's previous friend from
        // landing on this row.
        avatarLoader.cancelDisplayTask(holder.photo);
        // The URL comes from PlayerProfile.getPictureUrl with the argument 100.
        avatarLoader.displayImage(pp.getPictureUrl(100), holder.photo);

        // Position 0 is shown as 1.
        holder.number.setText(String.valueOf(position+1));
        holder.name.setText(friends.get(position).name + " " + friends.get(position).surname);

        if (pp.isOnServer()) {
            holder.modeTitle.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.INVISIBLE);
            String s = pp.gameMode.toString();
            // The bet value is added only when it is non-zero, so a bet of 3 gives the mode text
            // followed by " (3)".
            if (pp.betValue != 0) {
                s += " (" + pp.betValue + ")";
            }
            // status must be non-null here. Only a non-empty status is appended, wrapped in bold,
            // italic, small, coloured tags.
            if (!pp.status.isEmpty()) {
                String text = "<b><i><small><font color='#f6b536'>" + pp.status + "</font></small></i></b>";
                s += text;
            }
            // fromHtml turns the appended tags into styled text, so the status appears styled
            // after the mode and any bet.
            holder.mode.setText(Html.fromHtml(s));
            holder.root.setAlpha(1f);
            holder.progress.setGrayScaleMode(false);
            Platform platform = pp.accountType;
            // Android and unknown platforms get no mark. iOS gets the apple icon and every other
            // platform gets the web mark.
            if (platform != Platform.ANDROID && platform != Platform.UNKNOWN) {
                int imageId = platform == Platform.IOS ? R.drawable.icon_apple : R.drawable.icon_web_mark;
                holder.platformMark.setImageResource(imageId);
                holder.platformMark.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space, so the row layout stays the same with or
                // without it.
                holder.platformMark.setVisibility(View.INVISIBLE);
            }
        } else {
            // Offline rows get 70% opacity, a visible overlay and a grayscale progress bar. The
            // online branch resets all of these, which matters because rows are recycled between
            // friends.
            holder.modeTitle.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.VISIBLE);
            holder.mode.setText(R.string.offline);
            holder.root.setAlpha(0.7f);
            holder.progress.setGrayScaleMode(true);
            holder.platformMark.setVisibility(View.INVISIBLE);
        }
        // Runs for both online and offline friends, after the grayscale mode is set.
        holder.progress.setUserProgress(pp.stats);
        return convertView;
    }

    private class FriendRowHolder {
        ViewGroup root;
        View overlay;
        ImageView photo;
        ImageView platformMark;
        ImageView roleMark;
        ImageView vipMark;
        TextView number;
        TextView name;
        ExperienceView progress;
        TextView modeTitle;
        TextView mode;
    }
}
