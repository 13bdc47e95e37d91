/*
 * Lists the players of the level ranking in the order given, each row showing a position number,
 * photo, name, role and VIP badges, and an experience progress bar fed from the player's stats.
 * Friends, looked up by rank in AppController.friends, get a colored number and a photo border,
 * and the row whose rank matches the current user is highlighted. This adapter neither sorts nor
 * initialises the image loader, so ImageLoader has to be initialised before the first row is
 * drawn, for example by TopScoresAdapter or SkinListAdapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import app.server.PlayerProfile;
import app.ui2.UserBadges;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.core.content.ContextCompat;

public class TopUsersAdapter extends BaseAdapter {

    private final int highlightColor;
    private final int stripColor;
    private ArrayList<PlayerProfile> users;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Zero until the first row is inflated; after that it holds the name view's own color, which
     * restores non-friend rows after a recycled friend row.
     */
    private int defaultTextColor;

    public TopUsersAdapter(Context context, ArrayList<PlayerProfile> users) {
        this.users = users;
        imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        highlightColor = ContextCompat.getColor(context, R.color.user_in_tops_bg);
        stripColor = ContextCompat.getColor(context, R.color.pager_strip_color);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View row;
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.listitem_top_lvl_user, parent, false);
            holder.photo = (CircularImageView) row.findViewById(R.id.user_photo);
            holder.number = (TextView) row.findViewById(R.id.number);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.progress = (ExperienceView) row.findViewById(R.id.progress_view);
            holder.roleMark = (ImageView) row.findViewById(R.id.iv_role_mark);
            holder.vipMark = (ImageView) row.findViewById(R.id.iv_vip_mark);

            // Captured once from the first inflated layout and reused for every later row.
            if (defaultTextColor == 0) {
                defaultTextColor = holder.name.getCurrentTextColor();
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        final PlayerProfile user = users.get(position);
        UserBadges.setupRoleBadge(inflater.getContext(), null, holder.roleMark, user);
        UserBadges.setupVipBadge(inflater.getContext(), holder.vipMark, user);

        // Cancelling first keeps the previous player's photo load from finishing into this
        // recycled view.
        imageLoader.cancelDisplayTask(holder.photo);
        imageLoader.displayImage(user.getPictureUrl(100), holder.photo);
        // The number is just position + 1, so the list has to arrive already in ranking order.
        holder.number.setText(String.valueOf(position + 1));
        holder.name.setText(users.get(position).name + " " + users.get(position).surname);

        // Both branches set color and border because recycled rows keep the previous player's
        // styling.
        if (AppController.friends.containsKey(user.getRank())) {
            holder.number.setTextColor(stripColor);
            holder.photo.setBorderWidth(3);
        } else {
            holder.number.setTextColor(defaultTextColor);
            holder.photo.setBorderWidth(0);
        }

        // With no current user, no row is highlighted.
        if (AppController.currentUser != null && AppController.currentUser.getRank() == user.getRank()) {
            row.setBackgroundColor(highlightColor);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        // Every bind overwrites the progress view, so a recycled row never shows the previous
        // player's experience.
        holder.progress.setUserProgress(user.stats);

        return row;
    }

    private static class ViewHolder {
        CircularImageView photo;
        TextView number;
        TextView name;
        ExperienceView progress;
        ImageView roleMark;
        ImageView vipMark;
    }

}
