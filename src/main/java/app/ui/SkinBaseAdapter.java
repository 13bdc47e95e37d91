/*
 * Base for the skin list adapters. It holds a layout inflater and a Picasso loader built from the
 * context, and the items list that subclasses assign in their constructors. It also creates a
 * ServerFilter over this adapter, which getFilter returns.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.lists.ItemListAdapter;
import app.lists.ListItem;

public abstract class SkinBaseAdapter extends BaseAdapter implements ItemListAdapter {
    protected LayoutInflater inflater;
    protected Picasso imageLoader;
    protected ArrayList<? extends ListItem> items;
    protected Filter filter;

    public SkinBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader= Picasso.with(context);
        filter = new ServerFilter(this);
    }

    @Override
    public ArrayList<? extends ListItem> getItems() {
        return items;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
