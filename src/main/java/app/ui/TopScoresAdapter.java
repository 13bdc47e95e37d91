/*
 * Lists the players in one game mode's ranking, sorted in the constructor with
 * PlayerProfile.comparatorFor(sortType). Each row shows a position, photo, name, score and an
 * optional reward; friends get a colored number and a photo border, and the current user's row is
 * highlighted. At position 100 or later, the row whose rank matches the current user shows that
 * user's rating for the mode in place of a position number. The shared ImageLoader is initialised
 * here before any row loads a photo.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.AutoResizeTextView;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;

import app.helpers.TextUtil;
import app.server.PlayerProfile;
import app.ui2.NumberFormatter;
import app.ui2.UserBadges;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import androidx.core.content.ContextCompat;

public class TopScoresAdapter extends BaseAdapter {

    /**
     * Chooses the sort order, the rating shown for the current user below the top, and the score
     * format.
     */
    private final GameMode sortType;
    /**
     * The text size of a plain Button, used as the standard size of the number column.
     */
    private final float defaultTextSize;
    private final int highlightColor;
    private final int stripColor;
    private ArrayList<PlayerProfile> users;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Zero until the first row is inflated, then the name view's own text color, used to undo the
     * friend color on recycled rows.
     */
    private int defaultTextColor;

    public TopScoresAdapter(Context context, ArrayList<PlayerProfile> users, GameMode sortType) {
        this.users = users;
        imageLoader = ImageLoader.getInstance();
        this.sortType = sortType;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        highlightColor = ContextCompat.getColor(context, R.color.user_in_tops_bg);

        // Collections.sort reorders the list in place, so the caller's list changes order too.
        Collections.sort(this.users, PlayerProfile.comparatorFor(sortType));
        defaultTextSize = new Button(context).getTextSize();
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
            row = inflater.inflate(R.layout.listitem_top_scores, parent, false);
            holder.photo = (CircularImageView) row.findViewById(R.id.user_photo);
            holder.number = (AutoResizeTextView) row.findViewById(R.id.number);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.score = (TextView) row.findViewById(R.id.score);
            holder.coinMark = (ImageView) row.findViewById(R.id.coin_mark);
            holder.skinCost = (TextView) row.findViewById(R.id.skin_cost);
            holder.roleMark = (ImageView) row.findViewById(R.id.iv_role_mark);
            holder.vipMark = (ImageView) row.findViewById(R.id.iv_vip_mark);

            // Read once, from the first inflated layout.
            if (defaultTextColor == 0) {
                defaultTextColor = holder.name.getCurrentTextColor();
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        PlayerProfile user = users.get(position);
        UserBadges.setupRoleBadge(inflater.getContext(), null, holder.roleMark, user);
        UserBadges.setupVipBadge(inflater.getContext(), holder.vipMark, user);

        imageLoader.cancelDisplayTask(holder.photo);
        imageLoader.displayImage(user.getPictureUrl(100), holder.photo);

        // currentUser has to be set before rows are drawn, because p.getRank() is called here
        // without a null check.
        PlayerProfile p = AppController.currentUser;
        // The current user below the listed top shows the rating for this mode instead of a position
        if (user.getRank() == p.getRank() && position >= 100) {
            // The rating comes from ratingsByMode for this adapter's mode, not from rankText.
            String userScore = NumberFormatter.getFormat().format(user.ratingsByMode.get(sortType));
            holder.number.setText(String.valueOf(userScore));

            // The usual size at most: the view shrinks a rating too long for the column to fit.
            holder.number.setTextSize(defaultTextSize);
        } else {
            holder.number.setText(String.valueOf((position + 1)));

            holder.number.setTextSize(defaultTextSize);
        }

        // Name and surname are joined by one space.
        holder.name.setText(users.get(position).name + " " + users.get(position).surname);

        // Color and border are set in both branches because a recycled row keeps the previous
        // player's styling.
        if (AppController.friends.containsKey(user.getRank())) {
            holder.number.setTextColor(stripColor);
            holder.photo.setBorderWidth(3);
        } else {
            holder.number.setTextColor(defaultTextColor);
            holder.photo.setBorderWidth(0);
        }

        if (p.getRank() == user.getRank()) {
            row.setBackgroundColor(highlightColor);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }

        String ratings = user.rankText;
        String score;
        // TS2v2 scores go through formatRatio; every other mode parses rankText as an integer,
        // which throws NumberFormatException if the text is not a whole number.
        if (sortType == GameMode.TS2v2) {
            score = TextUtil.formatRatio(String.valueOf(ratings));
        } else {
            score = NumberFormatter.getFormat().format(Integer.valueOf(ratings));
        }
        holder.score.setText(score);


        // A zero reward value uses INVISIBLE rather than GONE, which keeps the space so every row
        // has the same layout.
        if (user.rewardValue != 0) {
            holder.coinMark.setVisibility(View.VISIBLE);
            holder.skinCost.setVisibility(View.VISIBLE);

            // Shorten the trailing thousands to "k", e.g. 5000 -> +5k
            String str = String.valueOf(user.rewardValue);
            StringBuffer sb = new StringBuffer(str);

            // Only trailing thousands are replaced: 15000 gives "+15k", 100000 gives "+100k" and
            // 1500 stays "+1500".
            int idx = str.lastIndexOf("000");
            // With 1000000, lastIndexOf gives index 4, so the result is "+1000k"; 30005 contains
            // "000" but does not end with it, so it stays "+30005".
            if (str.endsWith("000")) {
                sb.replace(idx, idx + 3, "k");
            }
            sb.insert(0, "+");
            holder.skinCost.setText(sb.toString());
        } else {
            holder.coinMark.setVisibility(View.INVISIBLE);
            holder.skinCost.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    private static class ViewHolder {
        CircularImageView photo;
        AutoResizeTextView number;
        TextView name;
        TextView score;
        ImageView coinMark;
        TextView skinCost;
        ImageView roleMark;
        ImageView vipMark;
    }

}
