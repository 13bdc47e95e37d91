/*
 * Shows skins in a list, each row holding a name and an image fetched by URL through the shared
 * Universal Image Loader. The constructor copies the map's values into a list, sorts it by
 * SkinItem's natural order and points the base class's items field at that same list. setItems
 * swaps only the local skins list, which is the list getCount, getItem and getView read.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.server.SkinItem;
import app.lists.ListItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SkinListAdapter extends SkinBaseAdapter {

    private ArrayList<SkinItem> skins;

    private ImageLoader avatarLoader;

    public SkinListAdapter(Context context, Map<String, SkinItem> skins) {
        super(context);
        this.skins = new ArrayList<>();
        // Both fields refer to one list object, so the base class sees the sorted order too; after
        // setItems only skins changes.
        this.items = this.skins;
        // The map's iteration order does not matter, because the list is sorted below.
        for (Map.Entry<String, SkinItem> entry : skins.entrySet()) {
            this.skins.add(entry.getValue());
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        avatarLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        avatarLoader.init(config);

        // Collections.sort needs SkinItem to be Comparable and uses its compareTo for the order.
        Collections.sort(this.skins);

    }

    @Override
    public void setItems(ArrayList<? extends ListItem> items) {
        // Only swaps the list; the caller has to call notifyDataSetChanged for the rows to redraw.
        this.skins = (ArrayList<SkinItem>) items;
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
        ViewHolder holder;

        View row;
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.listitem_freeskin, parent, false);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        final SkinItem skin = skins.get(position);

        // Cancelling first keeps a load started for the row's previous skin from landing in this
        // recycled ImageView after the new image.
        avatarLoader.cancelDisplayTask(holder.image);
        // The image URL is used as the image source.
        avatarLoader.displayImage(skin.getImageUrl(), holder.image);
        holder.name.setText(skin.getName());

        return row;
    }


    private static class ViewHolder {
        TextView name;
        ImageView image;
    }

}
