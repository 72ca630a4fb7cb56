// Stand-in: the data of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's data: the seed files (seed/*.json, one per area) merged into one JSON object,
 * changed by what the app sends, and the open sessions.
 */
public class Store {
    public final JsonObject data = new JsonObject();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int sessionCount;

    /** Reads every seed file of the folder in name order; arrays of one name are joined, objects merged. */
    public Store(File seedDir) throws IOException {
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                merge(data, JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
    }

    private static void merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement old = target.get(entry.getKey());
            JsonElement value = entry.getValue();
            if (old != null && old.isJsonArray() && value.isJsonArray()) {
                old.getAsJsonArray().addAll(value.getAsJsonArray());
            } else if (old != null && old.isJsonObject() && value.isJsonObject()) {
                merge(old.getAsJsonObject(), value.getAsJsonObject());
            } else {
                target.add(entry.getKey(), value);
            }
        }
    }

    /** The top-level list of that name, made empty when no seed file has it. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field, read as a string, equals value; null if none. */
    public synchronized JsonObject find(String listName, String field, String value) {
        for (JsonElement element : list(listName)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** Opens a session for the teacher and returns its id. */
    public synchronized String openSession(JsonObject teacher) {
        String sessionId = "stub" + teacher.get("id").getAsString() + "x" + (++sessionCount);
        sessions.put(sessionId, teacher);
        return sessionId;
    }

    /** The teacher of an open session, or null. */
    public synchronized JsonObject teacherOf(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public synchronized void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }
}
