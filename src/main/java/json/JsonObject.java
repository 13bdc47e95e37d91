package json;

import java.util.Map;
import java.util.Set;

import com.google.gson.internal.LinkedTreeMap;

/**
 * JSON object keyed by property name. Values are never Java null.
 */
public final class JsonObject extends JsonElement {

    private final LinkedTreeMap<String, JsonElement> members;

    /**
     * Creates an empty JsonObject.
     */
    public JsonObject() {
        members = new LinkedTreeMap<>();
    }

    /**
     * Compares the specified object with this JsonObject for equality. Returns
     * {@code true} if the specified object is also a JsonObject and both JsonObjects have
     * the same set of members. The ordering of members does not have to be the same.
     *
     * @param obj the object to be compared for equality with this JsonObject.
     * @return {@code true} if the specified object is equal to this JsonObject.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof JsonObject
                && ((JsonObject) obj).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    public void add(String property, JsonElement value) {
        // A null value is stored as JsonNull.INSTANCE, so an explicit null property is kept rather
        // than dropped.
        if (value == null) {
            value = JsonNull.INSTANCE;
        }
        // Adding an existing property replaces its value.
        members.put(property, value);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }
}
