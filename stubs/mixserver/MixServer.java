package mixserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the game's mix server, not rebuilt here: on the localhost port that
 * game_mix_config.json names it answers the login check, the pay sign and the order state. Every
 * order is unpaid unless test code marked it paid.
 */
public class MixServer {
    private static final String KEY = "mix_server_key";
    private static final Set<String> sPaid = ConcurrentHashMap.newKeySet();
    private static HttpServer sServer;

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress("localhost", 18090), 0);
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String reply;
                try {
                    reply = answer(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                } catch (Exception e) {
                    status = 400;
                    reply = e.toString();
                }
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        sServer.start();
    }

    public static void markPaid(String orderId) {
        sPaid.add(orderId);
    }

    private static String answer(String path, String form) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        if (path.equals("/login")) {
            String account = params.get("channel") + "_" + new JSONObject(params.get("data")).getString("sid");
            return new JSONObject().put("account", account).put("token", md5(account + KEY)).toString();
        } else if (path.equals("/paySign")) {
            // MD5 over the params, sorted by name, and the key
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signed.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return new JSONObject().put("sign", md5(signed + KEY)).toString();
        } else if (path.equals("/orderState")) {
            return new JSONObject().put("errorcode", sPaid.contains(params.get("orderId")) ? "0" : "2").toString();
        }
        throw new IllegalArgumentException("no such request " + path);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
