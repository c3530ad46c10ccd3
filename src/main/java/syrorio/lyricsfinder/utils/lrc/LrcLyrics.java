/*
 * Keeps lyric lines in two parallel lists, times and lines, which add keeps in ascending time
 * order; lineAt walks them to find the line playing at a position.
 */
package syrorio.lyricsfinder.utils.lrc;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed lyric lines of one LRC file, sorted by time.
 */
public class LrcLyrics {

    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    void add(long time, String line) {
        // Inserts after every equal time, so lines that share a timestamp keep the order they were
        // read; adding 2000 to times 1000, 2000, 3000 lands at index 2.
        int index = 0;
        while (index < times.size() && times.get(index) <= time) {
            index++;
        }
        times.add(index, time);
        lines.add(index, line);
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * The line shown at position ms (the last one that has started), or the line relativeLine
     * places before (-1) or after (+1) it; "" where there is none.
     */
    public String lineAt(long ms, int relativeLine) {
        // current is the index of the last line whose time is at most ms, or -1 before the first.
        // With times 1500 and 5200, ms 3000 gives current 0, so +1 returns the second line; ms
        // 1000 with +1 returns the first line even though none has started.
        int current = -1;
        while (current + 1 < times.size() && times.get(current + 1) <= ms) {
            current++;
        }
        int index = current + relativeLine;
        if (index < 0 || index >= lines.size() || (relativeLine == 0 && current < 0)) {
            return "";
        }
        return lines.get(index);
    }
}
