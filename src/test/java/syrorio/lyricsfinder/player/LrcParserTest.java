/*
 * Checks LrcParser.parse against LRC text written to a temporary file. Timed lines must come out
 * ordered by their time tags, whatever order the file lists them in. A tag such as [ar:] yields no
 * line. A file with no timed line, or no file at all, must raise IOException.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syrorio.lyricsfinder.utils.lrc.LrcLyrics;
import syrorio.lyricsfinder.utils.lrc.LrcParser;

public class LrcParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws if the name already exists, so each test can call write only
     * once.
     */
    private File write(String text) throws IOException {
        File file = folder.newFile("song.lrc");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void linesAtAPositionFollowTheTimeTagsInOrder() throws IOException {
        LrcLyrics lyrics = LrcParser.parse(write("[ar:Someone]\n[00:12.00]second\n[00:05.5]first\n[00:20.00][01:00.00]chorus\n"));
        // before the first line: nothing current, the first line comes next
        assertEquals("", lyrics.lineAt(1000, 0));
        // The second argument of lineAt counts lines ahead of the current one. At 1000 ms no line
        // has started, so offset 1 gives the 5500 ms line. At 12500 ms "second" (12 s) is current
        // and the 20 s chorus follows.
        assertEquals("first", lyrics.lineAt(1000, 1));
        assertEquals("first", lyrics.lineAt(5500, 0)); // [00:05.5]
        assertEquals("second", lyrics.lineAt(12500, 0));
        assertEquals("chorus", lyrics.lineAt(12500, 1));
        // a line with two time tags shows at both times
        assertEquals("chorus", lyrics.lineAt(60000, 0));
        // At 60000 ms the chorus is the last timed line, so nothing follows it.
        assertEquals("", lyrics.lineAt(60000, 1));
    }

    @Test
    public void aFileWithoutTimedLinesOrMissingIsAnIOException() throws IOException {
        File untimed = write("just text\n[ti:title]\n");
        assertThrows(IOException.class, () -> LrcParser.parse(untimed));
        assertThrows(IOException.class, () -> LrcParser.parse(new File(folder.getRoot(), "none.lrc")));
    }
}
