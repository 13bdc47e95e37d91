package app.interfaces;

import android.widget.Filter;

/**
 * A page whose list can be filtered by a search text.
 */
public interface Filterable {
    Filter getFilter();
}
