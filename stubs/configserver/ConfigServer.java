// Stand-in for the config server: answers POST /api/queryConfigByKey with the JSON stored for the posted key.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public final class ConfigServer {

    public static HttpServer start(int port, Properties answers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String key = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && "key".equals(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))) {
                    key = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
            String json = key == null ? null : answers.getProperty(key);
            byte[] answer = (json != null ? json : "{\"code\":404,\"closeAd\":-1}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    /** The answers stored in a properties file (UTF-8), the JSON text under each key. */
    public static Properties load(String file) throws IOException {
        Properties answers = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            answers.load(in);
        }
        return answers;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/configserver/config.properties";
        start(port, load(file));
        System.out.println("Config server listening on http://127.0.0.1:" + port + "/ with answers from " + file);
    }
}
