/*
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on a free
 * loopback port, in memory, seeded from data.json beside this file. Each endpoint reads the JSON
 * body the app sends (GET for the city list) and answers JSON computed from it and the data.
 * Runs and tests point ServerURL.NewUrl at url().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class WebService {

    private static final int SEARCH_PAGE = 10, SUBSTITUTE_PAGE = 5;

    private final JsonObject data;
    private final Map<String, Set<String>> favourites = new HashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>(), userProducts = new ArrayList<>();
    private int users;
    private final HttpServer server;

    public WebService() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubserver/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String table : new String[]{"products", "distributors"}) {
            for (JsonObject row : rows(table)) {
                row.addProperty("c_name", text(find("companies", "c_id", text(row, "c_id")), "c_name"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Map<String, BiFunction<JsonObject, HttpExchange, JsonObject>> endpoints = new HashMap<>();
        endpoints.put("search_city.php", (body, ex) -> list(true, "", rows("cities")));
        endpoints.put("register.php", (body, ex) -> register(body));
        endpoints.put("search.php", (body, ex) -> search(body, ex, "products", "p_name", "p_id"));
        endpoints.put("search_company.php", (body, ex) -> search(body, ex, "companies", "c_name", "c_id"));
        endpoints.put("distr_company_mapping.php", (body, ex) -> distributors(body));
        endpoints.put("get-product-details.php", (body, ex) -> productDetails(body));
        endpoints.put("get-substitutes.php", (body, ex) -> substitutes(body));
        endpoints.put("get_user_fav.php", (body, ex) -> userFavourites(body));
        endpoints.put("insert_user_fav.php", (body, ex) -> changeFavourite(body, true));
        endpoints.put("remove_user_fav.php", (body, ex) -> changeFavourite(body, false));
        endpoints.put("feedback.php", (body, ex) -> store(feedback, body, "Thank you for your feedback"));
        endpoints.put("user_products.php", (body, ex) -> store(userProducts, body,
                "Product " + text(body, "user_product_name") + " sent for review"));
        endpoints.put("get_all_company.php", (body, ex) -> list(true, "", rows("companies")));
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath().substring(1);
            BiFunction<JsonObject, HttpExchange, JsonObject> endpoint = endpoints.get(name);
            byte[] out;
            int status = 200;
            if (endpoint == null) {
                status = 404;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                String body = read(ex.getRequestBody());
                JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                synchronized (this) {
                    out = endpoint.apply(request, ex).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject register(JsonObject body) {
        if (find("cities", "ct_id", text(body, "ct_id")) == null) {
            return message(false, "Invalid city");
        }
        JsonObject reply = message(true, "Registered " + text(body, "shop_name"));
        reply.addProperty("u_id", String.valueOf(++users));
        return reply;
    }

    /** Rows whose name holds the keyword, ignoring case, less the ids the Cookie lists. */
    private JsonObject search(JsonObject body, HttpExchange ex, String table, String nameField, String idField) {
        String keyword = text(body, "keyword");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        List<String> shown = Arrays.asList((cookie == null ? "" : cookie).split(","));
        JsonArray found = new JsonArray();
        for (JsonObject row : rows(table)) {
            if (found.size() < SEARCH_PAGE && !shown.contains(text(row, idField))
                    && text(row, nameField).toLowerCase().contains(keyword.toLowerCase())) {
                found.add(row);
            }
        }
        JsonObject reply = list(found.size() > 0, "No match", found);
        reply.addProperty("keyword", keyword);
        return reply;
    }

    private JsonObject distributors(JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject row : rows("distributors")) {
            if (text(row, "c_id").equals(text(body, "c_id")) && text(row, "ct_id").equals(text(body, "city"))) {
                found.add(row);
            }
        }
        return list(found.size() > 0, "No distributor", found);
    }

    private JsonObject productDetails(JsonObject body) {
        String[] salts = text(body, "salt").split("\\+"), concs = text(body, "conc").split("\\+");
        JsonArray infos = new JsonArray();
        for (int i = 0; i < salts.length; i++) {
            JsonElement info = data.getAsJsonObject("druginfo").get(salts[i]);
            if (info != null) {
                JsonObject row = info.getAsJsonObject().deepCopy();
                row.addProperty("composition", salts[i] + (i < concs.length ? " " + concs[i] : ""));
                infos.add(row);
            }
        }
        JsonObject reply = message(infos.size() > 0, infos.size() > 0 ? "" : "No info");
        reply.add("drugInfos", infos);
        return reply;
    }

    /** Other products of the same salt and concentration, five a page from page 1. */
    private JsonObject substitutes(JsonObject body) {
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject row : rows("products")) {
            if (text(row, "p_salt").equals(text(body, "salt")) && text(row, "p_conc").equals(text(body, "conc"))
                    && !text(row, "p_id").equals(text(body, "id"))) {
                same.add(row);
            }
        }
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        JsonArray found = new JsonArray();
        for (int i = (page - 1) * SUBSTITUTE_PAGE; i >= 0 && i < same.size() && found.size() < SUBSTITUTE_PAGE; i++) {
            found.add(same.get(i));
        }
        return list(found.size() > 0, "No substitutes", found);
    }

    private JsonObject userFavourites(JsonObject body) {
        JsonArray found = new JsonArray();
        for (String id : favourites.getOrDefault(text(body, "u_id"), new LinkedHashSet<>())) {
            found.add(find("distributors", "d_id", id));
        }
        return list(found.size() > 0, "No favourites", found);
    }

    private JsonObject changeFavourite(JsonObject body, boolean add) {
        JsonObject distributor = find("distributors", "d_id", text(body, "distr_id"));
        if (distributor == null) {
            return message(false, "Unknown distributor");
        }
        Set<String> ids = favourites.computeIfAbsent(text(body, "user_id"), k -> new LinkedHashSet<>());
        boolean changed = add ? ids.add(text(body, "distr_id")) : ids.remove(text(body, "distr_id"));
        String name = text(distributor, "d_name");
        if (!changed) {
            return message(false, name + (add ? " is already a favourite" : " is not a favourite"));
        }
        return message(true, name + (add ? " added to favourites" : " removed from favourites"));
    }

    private JsonObject store(List<JsonObject> into, JsonObject body, String msg) {
        into.add(body);
        return message(true, msg);
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (text(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private JsonObject list(boolean ok, String failure, Iterable<? extends JsonElement> rows) {
        JsonObject reply = message(ok, ok ? "" : failure);
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        reply.add("data", array);
        return reply;
    }

    private static JsonObject message(boolean ok, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", ok ? "success" : "failure");
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
