// Part of the router stand-in (see Router.java), which plays the router device for the tests and the start command.
// Not part of the app.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The router's WebDAV side: the SD card of the Wi-Fi disk, served as /webdav/ from a temp folder of its own (seeded
 * with a few files of each category) to requests that carry a live session cookie. PROPFIND (Depth 0, 1, infinity
 * with the router's Category / Keyword filter, PageSize and the statistics total), GET (with Range), PUT
 * (chunks with an inclusive Content-Range), DELETE, MKCOL, MOVE (Overwrite F).
 */
public class WebDavPaths {

    /** The SD card: root is the folder served as /webdav/ (made on first use, removed when the JVM ends). */
    public static class Disk {
        public final Path root;

        public Disk() {
            try {
                root = Files.createTempDirectory("webdav");
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(root)));
                for (String name : List.of("Photos/beach.jpg", "Photos/cat.png", "Music/song.mp3", "Music/live.wav",
                        "Videos/clip.mp4", "Documents/report.docx", "notes.doc", "backup.zip", "Music/old/mix.7z", "readme.txt")) {
                    Files.createDirectories(root.resolve(name).getParent());
                    Files.writeString(root.resolve(name), "content of " + name);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The Category header's bits and the extensions the router files under them. */
    private static final Map<String, List<String>> CATEGORIES = Map.of("1", List.of("jpg", "jpeg", "bmp", "png"),
            "2", List.of("mp3", "ape", "flac", "wav"), "4", List.of("wmv", "avi", "3gp", "mkv", "flv", "mp4"),
            "8", List.of("doc", "docx"), "16", List.of("zip", "rar", "7z", "tar", "gz"));
    private static final Pattern SESSION = Pattern.compile("CGISID=([^;\\s]+)");
    private static final Pattern RANGE = Pattern.compile("bytes[= ](\\d+)-(\\d+)");

    static void register(Router r) {
        r.raw("/webdav/", x -> {
            try {
                Disk disk = r.part(Disk.class);
                Matcher m = SESSION.matcher(String.valueOf(x.getRequestHeaders().getFirst("Cookie")));
                byte[] body = x.getRequestBody().readAllBytes();
                if (!m.find() || r.live(m.group(1)) == null) {
                    send(x, 401, new byte[0]);
                } else {
                    serve(disk.root, disk.root.resolve(x.getRequestURI().getPath().substring(8)), body, x);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, new byte[0]);
            }
        });
    }

    private static void serve(Path root, Path file, byte[] body, HttpExchange x) throws Exception {
        String method = x.getRequestMethod();
        boolean exists = Files.exists(file);
        if (!exists && !method.equals("PUT") && !method.equals("MKCOL")) {
            send(x, 404, new byte[0]);
        } else if (method.equals("PROPFIND")) {
            // The request body is not passed on, so every entry carries the same fixed properties
            // whatever the PROPFIND asks for, where a WebDAV server answers a prop request with
            // just the properties named.
            propfind(root, file, x);
        } else if (method.equals("GET")) {
            byte[] all = Files.readAllBytes(file);
            // Only a closed range such as bytes=0-99 matches; an open one (bytes=100-), a suffix
            // (bytes=-100) or a list of ranges gets the whole file with 200 here, where an HTTP
            // server honouring ranges answers 206.
            Matcher m = RANGE.matcher(header(x, "Range", ""));
            if (m.matches()) {
                int start = Integer.parseInt(m.group(1));
                int end = Math.min(Integer.parseInt(m.group(2)), all.length - 1);
                x.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
                send(x, 206, Arrays.copyOfRange(all, start, end + 1));
            } else {
                send(x, 200, all);
            }
        } else if (method.equals("PUT")) {
            Matcher m = RANGE.matcher(header(x, "Content-Range", ""));
            if (!Files.isDirectory(file.getParent())) {
                send(x, 409, new byte[0]);
            } else if (!m.lookingAt()) {
                // Writing over an existing file still answers 201, where HTTP answers 200 or 204
                // for a replaced resource and 201 only for a new one.
                Files.write(file, body);
                send(x, 201, new byte[0]);
            } else if (Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != body.length) {
                send(x, 400, new byte[0]);   // HTTP's last-byte-pos is inclusive
            } else {
                try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "rw")) {
                    raf.seek(Long.parseLong(m.group(1)));
                    raf.write(body);
                }
                send(x, 204, new byte[0]);
            }
        } else if (method.equals("DELETE")) {
            delete(file);
            send(x, 204, new byte[0]);
        } else if (method.equals("MKCOL")) {
            if (exists) {
                send(x, 405, new byte[0]);
            } else if (!Files.isDirectory(file.getParent())) {
                send(x, 409, new byte[0]);
            } else {
                Files.createDirectory(file);
                send(x, 201, new byte[0]);
            }
        } else if (method.equals("MOVE")) {
            Path target = root.resolve(URI.create(header(x, "Destination", "")).getPath().substring(8));
            if (Files.exists(target) && "F".equals(header(x, "Overwrite", "T"))) {
                send(x, 412, new byte[0]);
            } else {
                // Files.move is called without REPLACE_EXISTING, so an existing target with
                // Overwrite T throws and the handler answers 500, where WebDAV replaces the target
                // and answers 204.
                Files.move(file, target);
                send(x, 201, new byte[0]);
            }
        } else {
            // COPY, PROPPATCH and OPTIONS, which a WebDAV server supports, all end here with 405.
            send(x, 405, new byte[0]);
        }
    }

    /** The resource (Depth 0), its children (1) or the files below it that match the filter (infinity); paged. */
    private static void propfind(Path root, Path file, HttpExchange x) throws Exception {
        String depth = header(x, "Depth", "infinity");
        String category = header(x, "Category", "255");
        String keyword = header(x, "Keyword", "").toLowerCase(Locale.ROOT);
        List<Path> found;
        if (depth.equals("0")) {
            found = List.of(file);
        } else try (Stream<Path> s = depth.equals("1") ? Files.list(file) : Files.walk(file).skip(1)) {
            found = s.sorted().filter(p -> depth.equals("1") || (category.equals("255")
                    ? p.getFileName().toString().toLowerCase(Locale.ROOT).contains(keyword)
                    : Files.isRegularFile(p) && CATEGORIES.getOrDefault(category, List.of()).contains(extension(p))))
                    .collect(Collectors.toList());
        }
        int size = Integer.parseInt(header(x, "PageSize", "100000"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        for (Path p : found.subList(0, Math.min(found.size(), size))) {
            boolean dir = Files.isDirectory(p);
            String path = "/webdav/" + root.relativize(p).toString().replace('\\', '/');
            xml.append("<D:response><D:href>")
                    .append(new URI(null, null, dir && !path.endsWith("/") ? path + "/" : path, null).toASCIIString())
                    .append("</D:href><D:propstat><D:prop><D:displayname>")
                    .append(p.getFileName().toString().replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</D:displayname>")
                    .append(dir ? "<D:resourcetype><D:collection/></D:resourcetype>"
                            : "<D:resourcetype/><D:getcontentlength>" + Files.size(p) + "</D:getcontentlength>")
                    .append("<D:getlastmodified>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            Files.getLastModifiedTime(p).toInstant().atOffset(ZoneOffset.UTC)))
                    .append("</D:getlastmodified></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
        }
        xml.append("<D:statistics><D:total>").append(found.size()).append("</D:total></D:statistics>\n</D:multistatus>");
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(x, 207, xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String extension(Path p) {
        String name = p.getFileName().toString();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static void delete(Path tree) {
        try (Stream<Path> s = Files.walk(tree)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The header's bytes as UTF-8 (the server reads them one char a byte), as the app sends a keyword. */
    private static String header(HttpExchange x, String name, String otherwise) {
        String value = x.getRequestHeaders().getFirst(name);
        return value == null ? otherwise : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange x, int code, byte[] body) throws IOException {
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }
}
