/*
 * Starts the JDK's HTTP server bound to localhost and returns it running, so a caller can stop it
 * later. Every request re-lists the folder or re-reads changelog.txt, so files changed while it
 * runs show up in the next answer. Update requests with any other kind get a 404, and any empty
 * body is sent with no content length.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the update site, a small working one on the JDK's HTTP server that serves a folder:
 * /update?kind=jar.update answers {"buildNO": "<the site's build>", "server": [{"name": ..., "url": ...}, ...]}, one
 * entry for each jar in the folder, each downloadable at its url, /jar/<name>; /update?kind=changelog&start=yyyy-MM-dd
 * [&end=yyyy-MM-dd] answers the lines "yyyy-MM-dd<tab>title" of the folder's changelog.txt whose day is on or after
 * start and before end as [{"update": "M/d/y, h:m:s a", "title": ...}, ...], or -1 when there are none.
 * Usage: UpdateSite <port> <folder> <site's build yyyy.MM.dd>
 */
public class UpdateSite {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
    }

    public static HttpServer start(int port, final File folder, final String build) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/update", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            if ("jar.update".equals(query.get("kind"))) {
                JSONArray jars = new JSONArray();
                String[] names = folder.list();
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".jar")) {
                        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/jar/" + name;
                        jars.put(new JSONObject().put("name", name).put("url", url));
                    }
                }
                send(exchange, 200, new JSONObject().put("buildNO", build).put("server", jars).toString().getBytes(StandardCharsets.UTF_8));
            } else if ("changelog".equals(query.get("kind"))) {
                send(exchange, 200, changelog(folder, query.get("start"), query.get("end")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/jar/", exchange -> {
            File jar = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, jar.isFile() ? 200 : 404, jar.isFile() ? Files.readAllBytes(jar.toPath()) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static String changelog(File folder, String start, String end) throws IOException {
        File file = new File(folder, "changelog.txt");
        JSONArray entries = new JSONArray();
        SimpleDateFormat update = new SimpleDateFormat("M/d/y, h:m:s a", Locale.ENGLISH);
        for (String line : file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Arrays.<String>asList()) {
            String[] dayTitle = line.split("\t", 2);
            if (dayTitle.length == 2 && (start == null || dayTitle[0].compareTo(start) >= 0)
                    && (end == null || dayTitle[0].compareTo(end) < 0)) {
                try {
                    String day = update.format(new SimpleDateFormat("yyyy-MM-dd").parse(dayTitle[0]));
                    entries.put(new JSONObject().put("update", day).put("title", dayTitle[1]));
                } catch (java.text.ParseException e) {
                    throw new IOException(e);
                }
            }
        }
        return entries.length() == 0 ? "-1" : entries.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
