package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server, which can't be had: serves, on this machine, the requests
 * named by their "service" parameter (GETINIT, BANKLIST and CLICKAPPLY of net.CallUrls), the ad
 * picture (stubs/ad.png), the logos (/img/<rrggbb>.png, a square of that colour) and the pages
 * the links lead to. BANKLIST answers from stubs/banklist.json, by product_id.
 */
public class ApiServer {

    /** The key that ends the app's sign string. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The parameters a click's sign covers, in alphabetical order. */
    static final String[] SIGNED = {"channel_id", "id", "member_id", "product_id", "service"};

    /** The ad settings GETINIT answers with. */
    public volatile int runStatus = 1;
    public volatile int linkStatus = 1;
    public volatile String adId = "21";

    /** The clicks CLICKAPPLY accepted, each as its parameters. */
    public final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final String base;
    private final JsonObject banks;

    /** Starts the server on the port of the address the app calls (system property mybyj.api). */
    public static ApiServer start() throws IOException {
        return new ApiServer(URI.create(System.getProperty("mybyj.api", "http://127.0.0.1:8808/")).getPort());
    }

    public ApiServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        String json = new String(Files.readAllBytes(Paths.get("stubs/banklist.json")), StandardCharsets.UTF_8);
        banks = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/ad.png")) {
            reply(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/ad.png")));
        } else if (path.startsWith("/img/")) {
            reply(exchange, "image/png", logo(Integer.parseInt(path.substring(5, 11), 16)));
        } else if (path.startsWith("/page/")) {
            String page = "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
            reply(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String answer = new Gson().toJson(answer(params));
            reply(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(Map<String, String> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        String service = String.valueOf(params.get("service"));
        switch (service) {
            case "App.getInit":
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("runStatus", runStatus);
                data.put("imgUrl", base + "ad.png");
                data.put("linkStatus", linkStatus);
                data.put("linkUrl", base + "page/ad");
                data.put("id", adId);
                result.put("ret", 200);
                result.put("data", data);
                break;
            case "Prod.bankList":
                JsonObject product = banks.getAsJsonObject(String.valueOf(params.get("product_id")));
                result.put("ret", product == null ? 404 : 200);
                result.put("data", product);
                break;
            case "Prod.clickApply":
                if (sign(params).equals(params.get("sign"))) {
                    clicks.add(params);
                    result.put("ret", 200);
                } else {
                    result.put("ret", 401);
                    result.put("msg", "bad sign");
                }
                break;
            default:
                result.put("ret", 400);
                result.put("msg", "unknown service " + service);
        }
        return result;
    }

    private static byte[] logo(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The sign the app computes: each signed parameter as name and value, then the key, MD5. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (String name : SIGNED) {
            text.append(name).append(params.get(name));
        }
        text.append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
