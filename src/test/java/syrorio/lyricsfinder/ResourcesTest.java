/*
 * Checks under Robolectric that two fixed numeric resource ids still resolve to the expected entry
 * names.
 */
package syrorio.lyricsfinder;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // Fails if the resources are renumbered so that either name moves to a different id.
        assertEquals("default_play_disk", context.getResources().getResourceEntryName(0x7f0800af));
        assertEquals("activity_audio_player", context.getResources().getResourceEntryName(2131427376));
    }
}
