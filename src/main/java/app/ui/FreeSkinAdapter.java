/*
 * Lists free skins with their name, a preview from the bundled free skin assets, and an icon for
 * skins that SkinCache does not report as unlocked. Construction matches BorderSkinAdapter. The
 * names are sorted in place, each becomes a NameEntry flagged when locked, and entries matching
 * SkinCatalog.blobSkins names are removed.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lists.ListItem;
import app.server.NameEntry;
import app.ui2.SkinCache;
import app.ui2.SkinCatalog;

public class FreeSkinAdapter extends SkinBaseAdapter {

    private ArrayList<NameEntry> skins;

    public FreeSkinAdapter(Context context, List<String> skinNames) {
        super(context);
        // Assigning one list to both fields lets the base class getItems and filter work on the
        // list drawn here.
        items = skins = new ArrayList<>();
        Collections.sort(skinNames);
        for (String name : skinNames) {
            boolean isBought = SkinCache.getInstance().isUnlocked(name);
            // flagged is true while the skin is still locked, and getView uses it to show the
            // icon.
            NameEntry item = new NameEntry(name, !isBought);
            skins.add(item);
        }
        for (String name: SkinCatalog.blobSkins) {
            skins.remove(new NameEntry(name));
        }
    }

    @Override
    public void setItems(ArrayList<? extends ListItem> skins) {
        // Replaces only this list. The base class items field still refers to the list built in
        // the constructor.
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

    static class SkinRowHolder {
        TextView name;
        ImageView image;
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkinRowHolder holder;
        if (convertView == null){
            holder = new SkinRowHolder();
            convertView = inflater.inflate(R.layout.listitem_freeskin, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else{
            holder = (SkinRowHolder) convertView.getTag();
        }
        NameEntry skin = skins.get(position);
        holder.name.setText(skin.getName());
        String url = String.format("file:///android_asset/skins/free/%s.png", skin.getName());
        imageLoader.load(url)
                   .resizeDimen(R.dimen.skin_preview_size, R.dimen.skin_preview_size)
                   .centerInside()
                   .into(holder.image);
        // GONE rather than INVISIBLE, so an unlocked row leaves no space where the icon would be.
        holder.icon.setVisibility(skin.flagged ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
