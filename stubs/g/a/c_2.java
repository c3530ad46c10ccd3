// Stand-in for jsoup's entry class (Jsoup) under the name the app calls; hands on to real jsoup.
// The system property "lyricsfinder.hostmap" ("origin=replacement,...") sends the lyrics sites'
// origins to another host, such as the local stand-in server.
package g.a;

import org.jsoup.Jsoup;

public class c_2 {
    public static final String HOST_MAP = "lyricsfinder.hostmap";

    public static a_2 a(String url) {
        return new a_2(Jsoup.connect(mapHost(url)));
    }

    public static String mapHost(String url) {
        for (String pair : System.getProperty(HOST_MAP, "").split(",")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && url.startsWith(parts[0])) {
                return parts[1] + url.substring(parts[0].length());
            }
        }
        return url;
    }
}
