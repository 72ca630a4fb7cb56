// Stand-in: the routing of the backend stand-in (stubs/server), not part of the app.
package edu.evbetra.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches a call by its path and its {@code action} parameter. Handler classes of each area
 * (named *Handlers, in this package) register their answers in a static register(Router).
 */
public class Router {

    public interface Handler {
        JsonObject handle(Request request, Store store);
    }

    /** A page that the app's WebViews load, outside /api/. */
    public interface Page {
        String html(Request request, Store store);
    }

    /** Any path: for an action whose path the app's callers do not settle. */
    public static final String ANY_PATH = "*";

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> publicHandlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    /** An answer to a call of a logged-in teacher; action null for a call without one. */
    public void add(String path, String action, Handler handler) {
        handlers.put(path + "?" + action, handler);
    }

    /** An answer that needs no session (login, version check...). */
    public void addPublic(String path, String action, Handler handler) {
        publicHandlers.put(path + "?" + action, handler);
    }

    /** A page for the paths that start with the prefix (after the host's /). */
    public void addPage(String prefix, Page page) {
        pages.put(prefix, page);
    }

    /** The page's HTML, or null when no page has that path. */
    String page(Request request, Store store) {
        for (Map.Entry<String, Page> page : pages.entrySet()) {
            if (request.path.startsWith(page.getKey())) {
                synchronized (store) {
                    return page.getValue().html(request, store);
                }
            }
        }
        System.err.println("stub server: no page for " + request.path);
        return null;
    }

    JsonObject dispatch(Request request, Store store) {
        String action = request.param("action");
        Handler handler = find(publicHandlers, request.path, action);
        if (handler == null) {
            handler = find(handlers, request.path, action);
            if (handler == null) {
                System.err.println("stub server: no answer for " + request.method + " " + request.path + " action=" + action);
                return error(1, "未知的请求");
            }
            if (request.teacher == null) {
                return error(2, "请重新登录");
            }
        }
        synchronized (store) {
            return handler.handle(request, store);
        }
    }

    private static Handler find(Map<String, Handler> map, String path, String action) {
        Handler handler = map.get(path + "?" + action);
        return handler != null ? handler : map.get(ANY_PATH + "?" + action);
    }

    /** An answer with retcode 0, to which the handler adds its fields. */
    public static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", 0);
        answer.addProperty("msg", "");
        return answer;
    }

    /** The error shape the app checks: retcode other than 0 and a message. */
    public static JsonObject error(int retcode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retcode", retcode);
        answer.addProperty("msg", msg);
        return answer;
    }
}
