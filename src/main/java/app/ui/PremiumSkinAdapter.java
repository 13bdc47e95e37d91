/*
 * Builds and draws the premium skin shop list. The constructor reads every skin in
 * SkinCatalog.skinRegistry and keeps two kinds of entry. Skins found in AppController.catalogSkins
 * are rebuilt with the catalog id and price and marked active when owned, and word skins are kept
 * as they are. After sorting these, it puts holiday skins in front, using the shared catalog or
 * owned objects and setting their selected and active flags in place. For each inactive row,
 * getView shows a coin cost with optional time left, a free label, or a gift mark.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.Collections;

import com.badlogic.gdx.utils.IntMap;
import app.helpers.AppHelper;
import app.helpers.TextUtil;
import app.lists.ListItem;
import app.ui2.SkinCache;
import app.ui2.SkinCatalog;

public class PremiumSkinAdapter extends SkinBaseAdapter {

    private ArrayList<SkinItem> skins;
    /**
     * Localised free text, read once from resources.
     */
    private final String freeLabel;
    private final boolean showCosts;

    public PremiumSkinAdapter(Context context) {
        super(context);
        items = skins = new ArrayList<>();
        freeLabel = context.getString(R.string.free);
        // Fixed for the adapter's lifetime. When false, no coin cost is shown, so every inactive
        // row takes the free or gift path.
        showCosts = AppHelper.isGooglePlayBuild();
        // Registry entries are copied into a plain list first, and the matching loop below walks
        // that list.
        ArrayList<SkinItem> fullSkinList = new ArrayList<>(100);
        // SkinCache puts the word, holiday and pet skins into the registry when it is first made.
        SkinCache.getInstance();
        for (IntMap.Entry se : SkinCatalog.skinRegistry) {
            fullSkinList.add((SkinItem) se.value);
        }
        for (SkinItem s : fullSkinList) {
            // For a skin in the catalog, the id and price come from the catalog, the name from the
            // registry, and active is set when the skin is owned.
            SkinItem catalogSkin = AppController.catalogSkins.get(s.id);
            if (catalogSkin != null) {
                if (AppController.ownedItems.containsKey(s.id)) {
                    skins.add(new SkinItem(catalogSkin.id, SkinType.SKIN, s.name, "", catalogSkin.price, true));
                } else {
                    skins.add(new SkinItem(catalogSkin.id, SkinType.SKIN, s.name, "", catalogSkin.price, false));
                }
            } else if (SkinCatalog.wordSkins.contains(s.name)) {
                skins.add(s);
            }
        }
        // Sorted by SkinItem's own ordering. The holiday entries added next are not part of that
        // order.
        Collections.sort(skins);

        // holiday skins are put in front of the sorted list
        for (SkinItem s : SkinCatalog.holidaySkins) {
            SkinItem catalogSkin = AppController.catalogSkins.get(s.id);
            if (catalogSkin != null) {
                catalogSkin.selected = true;
                catalogSkin.active = AppController.ownedItems.containsKey(s.id);
                // Each holiday skin is inserted at index 0, so they end up in reverse holidaySkins
                // order: holidays A then B give a list starting B, A.
                skins.add(0, catalogSkin);
            } else {
                // A holiday skin missing from the catalog is still listed when owned, and is then
                // always active.
                SkinItem ownedSkin = AppController.ownedItems.get(s.id);
                if (ownedSkin != null) {
                    ownedSkin.selected = true;
                    ownedSkin.active = true;
                    skins.add(0, ownedSkin);
                }
            }
        }
    }

    @Override
    public void setItems(ArrayList<? extends ListItem> skins) {
        this.skins = (ArrayList<SkinItem>) skins;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Object getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PremiumRowHolder holder;
        if (convertView == null) {
            holder = new PremiumRowHolder();
            convertView = inflater.inflate(R.layout.listitem_premskin, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.cost = (TextView) convertView.findViewById(R.id.skin_cost);
            holder.coinMark = (ImageView) convertView.findViewById(R.id.coin_mark);
            holder.giftMark = (ImageView) convertView.findViewById(R.id.gift_mark);
            LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root_layout);
            holder.overlay = convertView.findViewById(R.id.overlay);
            holder.endDate = (TextView) convertView.findViewById(R.id.end_date);
            convertView.setTag(holder);
        } else {
            holder = (PremiumRowHolder) convertView.getTag();
        }

        SkinItem s = skins.get(position);
        String skinName = s.name;
        holder.name.setText(skinName);
        String url = String.format("file:///android_asset/skins/prem_skins/%s.png", skinName);
        imageLoader.load(url)
                .resizeDimen(R.dimen.skin_preview_size, R.dimen.skin_preview_size)
                .centerInside()
                .into(holder.image);
        // Owned skins show no cost, no end date and no gift mark.
        if (s.active) {
            holder.coinMark.setVisibility(View.INVISIBLE);
            holder.giftMark.setVisibility(View.INVISIBLE);
            // setText(null) clears text left over from the recycled row's previous skin.
            holder.cost.setText(null);
            holder.endDate.setText(null);
        } else {
            int costLvL = s.price;
            // A cost is shown only for a positive price when costs are enabled. A price of 0 or
            // less falls through to the free or gift display.
            if (costLvL > 0 && showCosts) {
                // Example: a price of 250 shows "250" with the coin mark, and the gift mark is
                // removed from the layout.
                holder.cost.setText(String.valueOf(costLvL));
                holder.coinMark.setVisibility(View.VISIBLE);
                holder.giftMark.setVisibility(View.GONE);

                // When addedDate is set, it goes through TextUtil.timeAgo into the left_label
                // format. Otherwise the end date is cleared.
                if (s.addedDate != null) {
                    String format = AppController.getInstance().getResources().getString(R.string.left_label);
                    String daysLeft = String.format(format, TextUtil.timeAgo(s.addedDate));
                    holder.endDate.setText(daysLeft);
                } else {
                    holder.endDate.setText(null);
                }
            } else {
                holder.coinMark.setVisibility(View.INVISIBLE);
                holder.endDate.setText(null);
                // Ids below the number of word skins count as free: with 3 word skins, ids 0 to 2
                // show the free label.
                if (s.id < SkinCatalog.wordSkins.size()) {
                    holder.cost.setText(freeLabel);
                    holder.giftMark.setVisibility(View.INVISIBLE);
                } else {
                    holder.cost.setText(null);
                    // The gift mark appears only for a selected skin with a negative price.
                    if (s.selected && s.price < 0) {
                        holder.giftMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.giftMark.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        return convertView;
    }

    static class PremiumRowHolder {
        TextView name;
        ImageView image;
        TextView cost;
        ImageView coinMark;
        View overlay;
        TextView endDate;
        ImageView giftMark;
    }
}
