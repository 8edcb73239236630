/*
 * The stand-in server's routes: "METHOD path/{var}" patterns and their handlers; a path that no
 * route serves is answered 404 and logged, so a missing endpoint shows.
 */
package stubserver;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Router {

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }

        boolean matches(Call call) {
            String[] path = call.path.split("/", -1);
            if (!method.equals(call.method) || path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) continue;
                if (!parts[i].equals(path[i])) return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) call.vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    void handle(Call call) throws IOException {
        try {
            for (Route route : routes) {
                if (route.matches(call)) {
                    route.handler.handle(call);
                    return;
                }
            }
            System.err.println("stand-in server: no route for " + call.method + " " + call.path);
            throw new Call.Status(404, "Not found.");
        } catch (Call.Status status) {
            call.send(status.code, "application/json", message(status.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            call.send(500, "application/json", message(String.valueOf(e)));
        }
    }

    private static byte[] message(String text) {
        return JSONObject.quote(text).replaceFirst("^", "{\"msg\":").concat("}").getBytes(StandardCharsets.UTF_8);
    }
}
