package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class JsonTreeTest {

    @Test
    public void treeSerializesAndParsesBackEqual() {
        JsonArray scores = new JsonArray();
        scores.add(new JsonPrimitive(12));
        scores.add(new JsonPrimitive(2.5));
        scores.add(null);
        JsonObject skin = new JsonObject();
        skin.add("premium", new JsonPrimitive(true));
        JsonObject player = new JsonObject();
        player.add("name", new JsonPrimitive("Ann \"A\" / \u00e9"));
        player.add("scores", scores);
        player.add("skin", skin);
        player.add("clan", null);

        String text = player.toString();

        assertEquals(player, fromGson(JsonParser.parseString(text)));
    }

    @Test
    public void equalIntegerAndDoubleFindEachOtherInASet() {
        Set<JsonElement> keys = new HashSet<>();
        keys.add(new JsonPrimitive(1));
        assertEquals(new JsonPrimitive(1), new JsonPrimitive(1.0));
        assertTrue(keys.contains(new JsonPrimitive(1.0)));
    }

    // Rebuilds gson's parsed tree as a json.* tree.
    private static JsonElement fromGson(com.google.gson.JsonElement element) {
        if (element.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (element.isJsonPrimitive()) {
            com.google.gson.JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return new JsonPrimitive(primitive.getAsBoolean());
            }
            return primitive.isNumber() ? new JsonPrimitive(primitive.getAsNumber()) : new JsonPrimitive(primitive.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (com.google.gson.JsonElement item : element.getAsJsonArray()) {
                array.add(fromGson(item));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> member : element.getAsJsonObject().entrySet()) {
            object.add(member.getKey(), fromGson(member.getValue()));
        }
        return object;
    }
}
