package json;

import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * Implementations convert one value of T into a JsonElement tree.
 */
public interface JsonSerializer<T> {
    /**
     * @param src the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @param context see {@link JsonSerializationContext}
     * @return a JsonElement corresponding to the specified object.
     */
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
