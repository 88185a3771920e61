/*
 * Stand-in for the Tumblr v2 API, which can't be reached here: a small HTTP server on the JDK's
 * com.sun.net.httpserver over a folder with one sub-folder per blog name holding image files.
 * GET /v2/blog/{blog}/posts/photo?limit=L&offset=O&api_key=K answers that blog's files, in name
 * order from offset O and at most L, as photo posts whose URLs point back at this server, which
 * serves the files under /files/{blog}/{name}. An unknown blog answers 404, a request without
 * api_key 401.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TumblrStandIn {
    private final File mRoot;
    private final HttpServer mServer;
    private final String mBaseUrl;

    /**
     * Starts serving the folder on a free loopback port.
     */
    public TumblrStandIn(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/v2/blog/", this::posts);
        mServer.createContext("/files/", this::file);
        mServer.start();
        mBaseUrl = "http://" + mServer.getAddress().getAddress().getHostAddress() + ":"
                + mServer.getAddress().getPort() + "/";
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    private void posts(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        if (!query.containsKey("api_key")) {
            send(exchange, 401, answer(401, "Unauthorized", new JsonObject()));
            return;
        }
        File blog = path.length == 6 && path[4].equals("posts") && path[5].equals("photo")
                ? new File(mRoot, path[3]) : null;
        File[] files = blog == null ? null : blog.listFiles(File::isFile);
        if (files == null) {
            send(exchange, 404, answer(404, "Not Found", new JsonObject()));
            return;
        }
        // Files are listed by name here, whereas Tumblr lists a blog's posts newest first.
        Arrays.sort(files);
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        // Any limit is honored here, while Tumblr caps a page at 20 posts.
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray posts = new JsonArray();
        for (int i = offset; i < files.length && i < offset + limit; i++) {
            BufferedImage image = ImageIO.read(files[i]);
            JsonObject size = new JsonObject();
            size.addProperty("url", mBaseUrl + "files/" + blog.getName() + "/" + files[i].getName());
            size.addProperty("width", image == null ? 0 : image.getWidth());
            size.addProperty("height", image == null ? 0 : image.getHeight());
            JsonObject photo = new JsonObject();
            photo.add("original_size", size);
            JsonArray photos = new JsonArray();
            photos.add(photo);
            // Each post carries only photos with original_size, while Tumblr's posts also carry
            // fields such as id, type and alt_sizes.
            JsonObject post = new JsonObject();
            post.add("photos", photos);
            posts.add(post);
        }
        JsonObject response = new JsonObject();
        response.add("posts", posts);
        response.addProperty("total_posts", files.length);
        send(exchange, 200, answer(200, "OK", response));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(mRoot, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.getName()));
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static byte[] answer(int status, String message, JsonObject response) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("msg", message);
        JsonObject root = new JsonObject();
        root.add("meta", meta);
        root.add("response", response);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
