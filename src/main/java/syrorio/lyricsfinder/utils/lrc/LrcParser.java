/*
 * Reads a file as UTF-8, line by line. The leading run of time tags on each line becomes a list of
 * milliseconds, and the rest of the line is stored under each of those times in an LrcLyrics,
 * which keeps the lines sorted. Lines without a leading tag add nothing.
 */
package syrorio.lyricsfinder.utils.lrc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an LRC file: lines such as "[01:02.50]text", one or more time tags per line.
 */
public class LrcParser {

    /**
     * Takes minutes of any length, then seconds of one or two digits with no check against 60,
     * then an optional fraction of one to three digits after a dot or a colon.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /**
     * Throws IOException when the file cannot be read or holds no timed line.
     */
    public static LrcLyrics parse(File file) throws IOException {
        LrcLyrics lyrics = new LrcLyrics();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(line);
                int end = 0;
                List<Long> lineTimes = new ArrayList<>();
                // Only tags packed together from the start of the line count; the first gap, or a
                // tag found further on, ends the run.
                while (matcher.find() && matcher.start() == end) {
                    String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                    // The fraction is padded on the right to three digits, so "5" and "50" both
                    // mean 500 ms and "123" means 123 ms; "[01:02.50]" gives 60000 + 2000 + 500 =
                    // 62500.
                    long millis = Long.parseLong((fraction + "00").substring(0, 3));
                    lineTimes.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
                    end = matcher.end();
                }
                for (long time : lineTimes) {
                    // The text after the last counted tag is trimmed and may be empty. A line with
                    // two tags is stored twice, once at each time.
                    lyrics.add(time, line.substring(end).trim());
                }
            }
        }
        if (lyrics.isEmpty()) {
            throw new IOException("No timed lines in " + file);
        }
        return lyrics;
    }
}
