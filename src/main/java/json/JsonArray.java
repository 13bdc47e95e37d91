package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered, index-preserving JSON array. It never holds a Java null.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {

    private final List<JsonElement> elements;

    /**
     * Creates an empty JsonArray.
     */
    public JsonArray() {
        elements = new ArrayList<>();
    }

    /**
     * Compares the specified object with this JsonArray for equality. Returns
     * {@code true} if the specified object is also a JsonArray with the same elements in
     * the same order. That is, this JsonArray must be equal to the elements
     * set.
     *
     * @param obj the object to be compared for equality with this JsonArray.
     * @return {@code true} if this JsonArray is equal to the specified object.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality depends on order: [1,2] and [2,1] are not equal. hashCode follows the same
        // list, so it stays consistent with equals.
        return obj == this || obj instanceof JsonArray
                && ((JsonArray) obj).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public Iterator<JsonElement> iterator() {
        // Iterates the backing list directly, so any removal through the iterator changes this
        // array.
        return elements.iterator();
    }

    public void add(JsonElement element) {
        // A null element is stored as JsonNull.INSTANCE, so iteration never yields null.
        if (element == null) {
            element = JsonNull.INSTANCE;
        }
        elements.add(element);
    }

}
