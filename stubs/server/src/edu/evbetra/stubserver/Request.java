// Stand-in: a request to the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** One call of the app: verb, path under /api/, query and form parameters, and its session. */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final String sessionId;
    /** The teacher of the session, or null for a call without a known session. */
    public final JsonObject teacher;

    Request(String method, String path, Map<String, String> params, String sessionId, JsonObject teacher) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.sessionId = sessionId;
        this.teacher = teacher;
    }

    public String param(String name) {
        return params.get(name);
    }
}
