/*
 * Stand-in for the photo-search web service that the wallpaper screens call, which cannot be
 * reached here. It answers the two paths that the app calls, "photos" (the newest first) and
 * "search/photos" (names that hold every word of the query), with the query, per_page, page and
 * orientation parameters, from the image files of one folder; it pages them with a Link
 * rel="next" header and serves the files themselves under "files/".
 *
 *     java -cp target/classes photos.PhotoServer [port] [folder]
 */
package photos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PhotoServer {

    public final HttpServer server;
    public final File folder;

    /** Serves the folder on this machine's loopback address; port 0 takes a free one. */
    public PhotoServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's setting "ws" takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Request headers are never read, so no access key is needed, unlike the real service, which
     * refuses requests without one.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = parse(rawQuery);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring("/files/".length()));
                if (!file.isFile() || !file.getParentFile().equals(folder)) {
                    send(exchange, 404, "text/plain", "no such file");
                } else {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            boolean search = path.equals("/search/photos");
            String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            if (!search && !path.equals("/photos") || search && query.isEmpty()) {
                send(exchange, search ? 400 : 404, "text/plain", search ? "query is missing" : "no such path");
                return;
            }
            // per_page has no upper bound here, while the service caps it at 30.
            int perPage = Math.max(1, Integer.parseInt(params.getOrDefault("per_page", "10")));
            int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
            List<File> matches = matches(search ? query.split("\\s+") : new String[0],
                    params.getOrDefault("orientation", ""));
            int pages = (matches.size() + perPage - 1) / perPage;
            StringBuilder entries = new StringBuilder("[");
            for (int i = (page - 1) * perPage; i < Math.min(matches.size(), page * perPage); i++) {
                entries.append(entries.length() > 1 ? "," : "").append(entry(matches.get(i), base));
            }
            entries.append(']');
            // Only a next link is given; the service's Link header also names the first, previous
            // and last pages.
            if (page < pages) {
                String others = rawQuery == null ? "" : rawQuery.replaceAll("(^|&)page=[^&]*", "");
                exchange.getResponseHeaders().add("Link", "<" + base + path.substring(1) + "?"
                        + others + (others.isEmpty() ? "" : "&") + "page=" + (page + 1) + ">; rel=\"next\"");
            }
            send(exchange, 200, "application/json", search
                    ? "{\"total\":" + matches.size() + ",\"total_pages\":" + pages + ",\"results\":" + entries + "}"
                    : entries.toString());
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The images whose names hold every word, of the orientation asked for, newest first. */
    private List<File> matches(String[] words, String orientation) throws IOException {
        List<File> found = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
            if (image == null || !Arrays.stream(words).allMatch(name::contains))
                continue;
            int shape = Integer.compare(image.getHeight(), image.getWidth());
            if (orientation.equals("portrait") && shape <= 0 || orientation.equals("landscape") && shape >= 0
                    || orientation.equals("squarish") && shape != 0)
                continue;
            found.add(file);
        }
        found.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        return found;
    }

    /** A photo as the service describes it: its size, colour, address and owner. */
    private static String entry(File file, String base) throws IOException {
        BufferedImage image = ImageIO.read(file);
        String id = file.getName().replaceFirst("\\.[^.]*$", "");
        String owner = Files.getOwner(file.toPath()).getName();
        // The colour is the top-left pixel rather than the image's dominant colour, and urls holds
        // only raw, where the service also lists full, regular, small and thumb sizes.
        return "{\"id\":\"" + json(id) + "\",\"width\":" + image.getWidth() + ",\"height\":" + image.getHeight()
                + ",\"color\":\"" + String.format("#%06X", image.getRGB(0, 0) & 0xFFFFFF) + "\""
                + ",\"urls\":{\"raw\":\"" + json(base + "files/" + file.getName() + "?ixid=" + id) + "\"}"
                + ",\"user\":{\"name\":\"" + json(owner) + "\",\"username\":\"" + json(owner) + "\"}"
                + ",\"sponsorship\":null}";
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0)
                params.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PhotoServer server = new PhotoServer(new File(args.length > 1 ? args[1] : "stubs/photos/images"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Photo stand-in at " + server.baseUrl() + " serving " + server.folder);
    }
}
