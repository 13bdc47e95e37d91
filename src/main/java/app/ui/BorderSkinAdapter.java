/*
 * Lists border skin previews from the skin names passed in. The constructor builds one NameEntry
 * per sorted name, flags the ones SkinCache does not report as unlocked, and drops entries
 * matching SkinCatalog.blobSkins. getView builds an asset path from each entry's name and loads
 * that image through the base class's Picasso loader.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lists.ListItem;
import app.server.NameEntry;
import app.ui2.SkinCache;
import app.ui2.SkinCatalog;

public class BorderSkinAdapter extends SkinBaseAdapter {

    private ArrayList<NameEntry> skins;

    public BorderSkinAdapter(Context context, List<String> skinNames) {
        super(context);
        // Both fields point at one list, so the base class getItems and filter see the entries
        // drawn here.
        items = skins = new ArrayList<>();
        // Sorting is done in place on the caller's list, so the caller sees the sorted order
        // afterwards.
        Collections.sort(skinNames);
        for (String name : skinNames) {
            boolean isBought = SkinCache.getInstance().isUnlocked(name);
            // The flag is the inverse of the unlock state, so locked skins are flagged.
            NameEntry item = new NameEntry(name, !isBought);
            skins.add(item);
        }
        for (String name: SkinCatalog.blobSkins) {
            // remove deletes the first entry that NameEntry's own equality matches to this name,
            // and does nothing when none matches.
            skins.remove(new NameEntry(name));
        }
    }

    @Override
    public void setItems(ArrayList<? extends ListItem> skins) {
        this.skins = (ArrayList<NameEntry>) skins;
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

    class PreviewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewHolder holder;
        if (convertView == null){
            holder = new PreviewHolder();
            convertView = inflater.inflate(R.layout.listitem_border_skin_preview, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else{
            holder = (PreviewHolder) convertView.getTag();
        }
        NameEntry skin = skins.get(position);
        String url = String.format("file:///android_asset/skins/prem_skins/%s.png", skin.getName());
        imageLoader.load(url)
                   .resizeDimen(R.dimen.skin_preview_size, R.dimen.skin_preview_size)
                   .centerInside()
                   .into(holder.image);

        return convertView;
    }
}
