/*
 * Stand-in for the fitness club's API server, for local runs and tests. It is not the real
 * service: it answers the calls of com.galdetia.doraemon.command.API_command from a JSON data file
 * (layout: stubs/server/api-data.json) and keeps only the little state those calls change (the
 * push id each company was sent and whether its gift popup was read) in memory.
 */
package com.galdetia.doraemon.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final HttpServer server;
    private final JsonObject companies;
    private final Map<String, String> pnIds = new ConcurrentHashMap<>();
    private final Set<String> giftPopupRead = ConcurrentHashMap.newKeySet();
    // serializeNulls keeps {"popup": null} instead of dropping the member.
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private ApiServer(HttpServer server, JsonObject companies) {
        this.server = server;
        this.companies = companies;
    }

    /**
     * Usage: ApiServer [port [dataFile]], by default 8089 and stubs/server/api-data.json.
     */
    public static void main(String[] args) throws IOException {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Paths.get((args.length > 1) ? args[1] : "stubs/server/api-data.json");
        ApiServer apiServer = start(port, dataFile);
        System.out.println("API stand-in listening on http://127.0.0.1:" + apiServer.port() + "/");
    }

    /**
     * Serves dataFile on 127.0.0.1:port; port 0 picks a free port (see port()).
     */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ApiServer apiServer = new ApiServer(httpServer, data.getAsJsonObject("companies"));
        httpServer.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                apiServer.handle(exchange);
            }
        });
        httpServer.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The push id last sent for companyId, or null if none was sent.
     */
    public String pnId(String companyId) {
        return pnIds.get(companyId);
    }

    /**
     * Paths: /api/{companyId}/ followed by setting/base, stores/population, home, stores/notice,
     * banners, gift/popup (GET), user/pnid (PUT), gift/popup/read (POST),
     * members/{memberId}/passcards or members/{memberId}/cover/remind (GET).
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            // "/api/demo/stores/notice" splits to ["", "api", "demo", "stores", "notice"].
            String[] parts = exchange.getRequestURI().getPath().split("/");
            if (parts.length < 4 || !companies.has(parts[2])) {
                send(exchange, 404, error("unknown company"));
                return;
            }
            String companyId = parts[2];
            JsonObject company = companies.getAsJsonObject(companyId);
            String rest = String.join("/", Arrays.copyOfRange(parts, 3, parts.length));

            if (rest.startsWith("members/") && parts.length >= 6) {
                JsonObject members = company.getAsJsonObject("members");
                String memberId = parts[4];
                if (members == null || !members.has(memberId)) {
                    send(exchange, 404, error("unknown member"));
                    return;
                }
                JsonObject member = members.getAsJsonObject(memberId);
                String memberPath = rest.substring(("members/" + memberId + "/").length());
                if (memberPath.equals("passcards") && method.equals("GET")) {
                    send(exchange, 200, member.get("passCards"));
                } else if (memberPath.equals("cover/remind") && method.equals("GET")) {
                    send(exchange, 200, member.get("coverRemind"));
                } else {
                    send(exchange, 404, error("unknown path"));
                }
                return;
            }

            if (rest.equals("setting/base") && method.equals("GET")) {
                send(exchange, 200, company.get("baseSetting"));
            } else if (rest.equals("stores/population") && method.equals("GET")) {
                send(exchange, 200, company.get("population"));
            } else if (rest.equals("home") && method.equals("GET")) {
                send(exchange, 200, company.get("home"));
            } else if (rest.equals("stores/notice") && method.equals("GET")) {
                send(exchange, 200, company.get("storeNotice"));
            } else if (rest.equals("banners") && method.equals("GET")) {
                send(exchange, 200, company.get("banner"));
            } else if (rest.equals("gift/popup") && method.equals("GET")) {
                JsonObject body = new JsonObject();
                body.add("popup", giftPopupRead.contains(companyId) ? JsonNull.INSTANCE : company.get("giftPopup"));
                send(exchange, 200, body);
            } else if (rest.equals("gift/popup/read") && method.equals("POST")) {
                giftPopupRead.add(companyId);
                send(exchange, 200, success());
            } else if (rest.equals("user/pnid") && method.equals("PUT")) {
                JsonElement request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonElement pnId = request.isJsonObject() ? request.getAsJsonObject().get("pnId") : null;
                if (pnId == null || pnId.isJsonNull()) {
                    send(exchange, 400, error("pnId missing"));
                    return;
                }
                pnIds.put(companyId, pnId.getAsString());
                send(exchange, 200, success());
            } else {
                send(exchange, 404, error("unknown path"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("message", "ok");
        return body;
    }

    private JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return body;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body != null ? body : JsonNull.INSTANCE).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
