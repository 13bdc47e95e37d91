/*
 * Writes a json element tree to a gson JsonWriter by recursing through it: null values,
 * primitives, arrays and objects each map to the writer's matching calls, and every array or
 * object is closed after its children are written, so nesting depth follows the tree.
 */
package jsoninternal;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import json.JsonElement;
import json.JsonPrimitive;

/**
 * Writes a json.* tree to a gson JsonWriter (gson's own Streams.write takes only gson's tree).
 */
public final class JsonStreams {

    private JsonStreams() {
    }

    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        // A Java null is written the same way as a JSON null, so callers may pass either.
        if (element == null || element.isJsonNull()) {
            writer.nullValue();
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                writer.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                writer.value(primitive.getAsBoolean());
            } else {
                // A primitive that is neither a number nor a boolean is written as a string.
                writer.value(primitive.getAsString());
            }
        } else if (element.isJsonArray()) {
            writer.beginArray();
            for (JsonElement item : element.getAsJsonArray()) {
                write(item, writer);
            }
            writer.endArray();
        } else {
            writer.beginObject();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                // Inside an object, JsonWriter needs each value's name first; writing the value
                // without it fails with an IllegalStateException.
                writer.name(member.getKey());
                write(member.getValue(), writer);
            }
            writer.endObject();
        }
    }
}
