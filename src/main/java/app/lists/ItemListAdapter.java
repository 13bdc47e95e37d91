package app.lists;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * A list adapter whose shown items can be replaced, e.g. by a search filter: getItems gives the
 * full list, setItems the ones to show.
 */
public interface ItemListAdapter {
    ArrayList<? extends ListItem> getItems();

    void setItems(ArrayList<? extends ListItem> items);

    void notifyDataSetChanged();

    Filter getFilter();
}
