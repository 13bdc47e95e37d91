/*
 * Base type of the JSON tree: instanceof checks tell the kind of an element, the getAs methods
 * cast or throw IllegalStateException, and toString serialises the element.
 */
package json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import jsoninternal.JsonStreams;

public abstract class JsonElement {

    public JsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        }
        // The message calls toString, so a failed cast also serialises the whole element.
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonObject getAsJsonObject() {
        if (isJsonObject()) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonPrimitive getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // Lenient mode lets JsonWriter emit values that strict mode rejects, such as NaN or
            // infinite numbers; the IOException path is treated as impossible and rethrown as
            // AssertionError.
            jsonWriter.setLenient(true);
            JsonStreams.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
