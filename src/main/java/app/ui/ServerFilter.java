/*
 * Narrows an ItemListAdapter's items to those whose name contains the typed text, ignoring case.
 * performFiltering builds a fresh list from adapter.getItems(), and publishResults hands it to
 * setItems and refreshes the list.
 */
package app.ui;

import android.widget.Filter;

import app.lists.ItemListAdapter;
import app.lists.ListItem;

import java.util.ArrayList;

public class ServerFilter extends Filter {

	private final ItemListAdapter adapter;

	public ServerFilter(ItemListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		FilterResults results = new FilterResults();
		ArrayList<ListItem> filteredArray = new ArrayList<>();

		// Both sides are lower-cased, so "EU" matches a name such as "Europe West".
		constraint = constraint.toString().toLowerCase();
		ArrayList<? extends ListItem> items = adapter.getItems();
		for (int i = 0; i < items.size(); i++) {
			ListItem item = items.get(i);

			if (item.getName().toLowerCase().contains(constraint.toString()))  {
				filteredArray.add(item);
			}
		}

		results.count = filteredArray.size();
		results.values = filteredArray;

		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		// Android's Filter calls this on the UI thread after performFiltering finishes on a worker
		// thread, so the adapter's list is replaced only here.
		adapter.setItems((ArrayList<? extends ListItem>) results.values);
		adapter.notifyDataSetChanged();
	}

}
