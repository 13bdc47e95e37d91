/*
 * Lists level-reward skins, one LabeledValue per SkinCatalog.petNames entry. Each is labelled with
 * the skin name and valued with its key, and shown with its premium asset image and an "N LVL"
 * cost. Rows needing a higher level than the logged-in player's are dimmed with an overlay. The
 * player level is read once, at construction.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.Map;

import app.lists.ListItem;
import app.server.LabeledValue;
import app.ui2.SkinCatalog;

public class LevelSkinAdapter extends SkinBaseAdapter{

    ArrayList<LabeledValue> levels;
    /**
     * Stays 0 when no user is logged in, so every skin needing level 1 or more is dimmed.
     */
    private int playerLevel = 0;

    public LevelSkinAdapter(Context context) {
        super(context);
        items = levels = new ArrayList<>();
        // Rows follow the iteration order of petNames.
        for (Map.Entry<Integer, String> entry : SkinCatalog.petNames.entrySet()) {
            LabeledValue lv = new LabeledValue(entry.getValue(), entry.getKey());
            levels.add(lv);
        }
        if (AppController.isLoggedIn) {
            playerLevel = AppController.currentUser.stats.getLevel();
        }
    }

    @Override
    public LabeledValue getItem(int location) {
        return levels.get(location);
    }

    @Override
    public void setItems(ArrayList<? extends ListItem> collection) {
        // Replaces only this list. The base class items field keeps the list built in the
        // constructor.
        levels = (ArrayList<LabeledValue>) collection;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_lvl_skin, parent, false);
            holder = new LevelRowHolder();
            holder.root = (LinearLayout) convertView.findViewById(R.id.root_layout);
            holder.overlay = convertView.findViewById(R.id.overlay);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cost = (TextView) convertView.findViewById(R.id.skin_cost);
            convertView.setTag(holder);
        } else {
            holder = (LevelRowHolder) convertView.getTag();
        }

        LabeledValue lv = levels.get(position);
        String url = String.format("file:///android_asset/skins/prem_skins/%s.png", lv.label);
        imageLoader.load(url)
                .resizeDimen(R.dimen.skin_preview_size, R.dimen.skin_preview_size)
                .centerInside()
                .into(holder.image);
        holder.name.setText(lv.label);
        // A value of 15 is shown as "15 LVL".
        holder.cost.setText(String.format("%s LVL", lv.value));
        // skins above the player's level are shown dimmed
        if (playerLevel < lv.value) {
            holder.root.setAlpha(0.5f);
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            // Both branches set alpha and overlay, because a recycled row may still carry another
            // skin's dimmed state.
            holder.root.setAlpha(1f);
            holder.overlay.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class LevelRowHolder {
        LinearLayout root;
        View overlay;
        ImageView image;
        TextView name;
        TextView cost;
    }
}
