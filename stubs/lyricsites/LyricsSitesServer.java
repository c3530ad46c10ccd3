// Stand-in for the lyrics web sites the app reads (the synced-lyrics search and LRC pages, the
// lyrics search and lyrics pages, the subtitle download site): one local HTTP server that builds
// those pages from a catalogue file (format in catalogue.txt beside this file). The app reaches
// it through the host map (system property "lyricsfinder.hostmap", set by start()), which start()
// applies to the process's http and https connections, as a host's DNS would.
package lyricsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LyricsSitesServer {
    /** The host-map property: "origin=replacement,..." for the sites' origins. */
    public static final String HOST_MAP = "lyricsfinder.hostmap";
    // Made before start() sets the URL handler factory, these keep the JDK's own handlers, which
    // the URLs made from them inherit.
    private static final URL HTTP = template("http://localhost/");
    private static final URL HTTPS = template("https://localhost/");

    /** Results on one page of either search. */
    static final int PAGE_SIZE = 2;

    static final String LRC_SITE = "http://www.rentanadviser.com";
    static final String SEARCH_SITE = "https://search.azlyrics.com";
    static final String LYRICS_SITE = "https://www.azlyrics.com";
    static final String SUBTITLE_SITE = "https://downsub.com";

    static class Song {
        String artist;
        String title;
        String video;
        String[] languages;
        List<Double> starts = new ArrayList<>();
        List<String> lines = new ArrayList<>();

        String name() {
            return artist + " - " + title;
        }
    }

    private final List<Song> songs = new ArrayList<>();
    private final HttpServer server;

    private LyricsSitesServer(Path catalogue) throws IOException {
        Song song = null;
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                song = null;
            } else if (!line.startsWith("#")) {
                String[] parts = line.split("\\|");
                if (song == null) {
                    song = new Song();
                    song.artist = parts[0].trim();
                    song.title = parts[1].trim();
                    song.video = parts.length > 2 ? parts[2].trim() : "";
                    song.languages = parts.length > 3 ? parts[3].trim().split("\\s*,\\s*") : new String[0];
                    songs.add(song);
                } else {
                    song.starts.add(Double.parseDouble(parts[0].trim()));
                    song.lines.add(parts[1].trim());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on a free local port with the songs of the catalogue file, and sets the
     * host-map property so that the app's page loads reach it.
     */
    public static LyricsSitesServer start(Path catalogue) throws IOException {
        LyricsSitesServer server = new LyricsSitesServer(catalogue);
        System.setProperty(HOST_MAP, server.hostMap());
        // jsoup then loads pages through java.net.URL, whose connections the host map reaches.
        System.setProperty("jsoup.useHttpClient", "false");
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? new HostMapHandler() : null);
        } catch (Error alreadySet) {
            // set by an earlier start in this process; its handlers read the property on each connection
        }
        return server;
    }

    private static URL template(String url) {
        try {
            return new URL(url);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a connection to an origin of the host map to its replacement; others go on unchanged. */
    static class HostMapHandler extends URLStreamHandler {
        static String mapHost(String url) {
            for (String pair : System.getProperty(HOST_MAP, "").split(",")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && url.startsWith(parts[0])) {
                    return parts[1] + url.substring(parts[0].length());
                }
            }
            return url;
        }

        private static URL target(URL url) throws IOException {
            String mapped = mapHost(url.toString());
            return new URL(mapped.startsWith("https:") ? HTTPS : HTTP, mapped);
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return target(url).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return target(url).openConnection(proxy);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the host-map property that sends all the sites' origins here. */
    String hostMap() {
        String here = "http://127.0.0.1:" + server.getAddress().getPort();
        return LRC_SITE + "=" + here + "," + SEARCH_SITE + "=" + here + "," + LYRICS_SITE + "=" + here + ","
                + SUBTITLE_SITE + "=" + here;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        String type = "text/html";
        if (path.equals("/search.php")) {
            body = searchPage(query.getOrDefault("q", ""), parsePage(query.get("p")));
        } else if (path.startsWith("/lyrics/")) {
            body = lyricsPage(songAt(path.replaceAll("\\D", "")));
        } else if (path.equals("/en/subtitles/subtitles4songs.aspx")) {
            body = lrcSearchPage(query.getOrDefault("src", ""), parsePage(query.get("cp")));
        } else if (path.equals("/en/subtitles/getsubtitle.aspx")) {
            body = lrcPage(songAt(query.get("id")));
        } else if (path.equals("/subtitle.php")) {
            Song song = songAt(query.get("id"));
            body = song == null ? null : srt(song);
            type = "text/plain";
        } else if (path.equals("/")) {
            body = subtitlePage(query.getOrDefault("url", ""));
        } else {
            body = null;
        }
        byte[] bytes = (body != null ? body : "Not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The lyrics site's search: a table cell per match, PAGE_SIZE a page, empty past the last. */
    private String searchPage(String q, int page) {
        StringBuilder rows = new StringBuilder();
        List<Song> found = search(q);
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Song song = found.get(i);
            rows.append("<tr><td><a href=\"").append(LYRICS_SITE).append("/lyrics/").append(songs.indexOf(song))
                    .append(".html\"><b>").append(escape(song.title)).append("</b></a> by ").append(escape(song.artist))
                    .append("</td></tr>\n");
        }
        return page("Search", "<div class=\"container main-page\"><div class=\"row\"><div class=\"panel\">"
                + "<table class=\"table\">\n" + rows + "</table></div></div></div>");
    }

    /** The lyrics site's song page: the text is the 8th child of the main column. */
    private String lyricsPage(Song song) {
        if (song == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("<!-- lyrics -->\n");
        for (String line : song.lines) {
            text.append(escape(line)).append("<br>\n");
        }
        return page(song.name(), "<div class=\"container main-page\"><div class=\"row\">"
                + "<div class=\"col-xs-12 col-lg-8 text-center\">"
                + "<div class=\"lyricsh\"><h2>" + escape(song.artist) + " Lyrics</h2></div><div class=\"ringtone\"></div>"
                + "<b>\"" + escape(song.title) + "\"</b><br><br><div class=\"share\"></div><span></span>"
                + "<div>" + text + "</div></div></div></div>");
    }

    /**
     * The synced-lyrics site's search: a table per match, PAGE_SIZE a page; a page past the last
     * repeats the last one, as that site does.
     */
    private String lrcSearchPage(String src, int page) {
        List<Song> found = search(src);
        int last = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int first = (Math.min(Math.max(page, 1), last) - 1) * PAGE_SIZE;
        StringBuilder tables = new StringBuilder();
        for (int i = first; i < Math.min(found.size(), first + PAGE_SIZE); i++) {
            tables.append("<table><tr><td><a href=\"getsubtitle.aspx?id=").append(songs.indexOf(found.get(i)))
                    .append("\">").append(escape(found.get(i).name())).append("</a></td></tr></table>\n");
        }
        return page("Subtitles for songs", "<div id=\"tablecontainer\">\n" + tables + "</div>");
    }

    /** The synced-lyrics site's song page: the timed lines as subtitles, one <br> a line. */
    private String lrcPage(Song song) {
        if (song == null) {
            return null;
        }
        return page(song.name(), "<span id=\"ctl00_ContentPlaceHolder1_lbllyrics_simple\">" + escape(srt(song))
                .replace("\n", "<br>") + "</span>");
    }

    /** The subtitle site's page for a video link: its title and a download link per language. */
    private String subtitlePage(String url) {
        for (Song song : songs) {
            if (!song.video.isEmpty() && song.video.equals(url) && song.languages.length > 0) {
                StringBuilder show = new StringBuilder();
                for (String language : song.languages) {
                    show.append(escape(language)).append(" <b><a href=\"./subtitle.php?id=").append(songs.indexOf(song))
                            .append("&amp;lang=").append(escape(language)).append("\">&gt;&gt;Download&lt;&lt;</a></b><br>\n");
                }
                return page(escape(song.name()) + " || DownSub.com", "<div id=\"show\">" + show + "</div>");
            }
        }
        return page("DownSub.com | Download and save subtitles", "<div id=\"show\"></div>");
    }

    /** Songs whose artist and title hold every word of the query, in catalogue order. */
    private List<Song> search(String query) {
        List<Song> found = new ArrayList<>();
        for (Song song : songs) {
            String name = (song.artist + " " + song.title).toLowerCase(Locale.ROOT);
            boolean all = !query.trim().isEmpty();
            for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                all &= name.contains(word);
            }
            if (all) {
                found.add(song);
            }
        }
        return found;
    }

    /** Subtitle (SRT) text: each line from its start to the next line's start. */
    static String srt(Song song) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < song.lines.size(); i++) {
            double end = i + 1 < song.lines.size() ? song.starts.get(i + 1) : song.starts.get(i) + 4;
            out.append(i + 1).append("\n").append(time(song.starts.get(i))).append(" --> ").append(time(end))
                    .append("\n").append(song.lines.get(i)).append("\n").append("\n");
        }
        return out.toString();
    }

    static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    private Song songAt(String index) {
        try {
            return songs.get(Integer.parseInt(index));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int parsePage(String page) {
        try {
            return Integer.parseInt(page.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head>\n<body>" + body + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
