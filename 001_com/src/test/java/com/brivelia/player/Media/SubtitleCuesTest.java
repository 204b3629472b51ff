package com.brivelia.player.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The subtitle file a player is given: read in the background, then looked up by position and offset. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleCuesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cuesAreFoundByPositionShiftedByTheOffset() throws Exception {
        File srt = folder.newFile("a.srt");
        Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:02,500\n第一句\n\n"
                + "2\n00:01:00,000 --> 00:01:03,000\n第二句\n第二行\n").getBytes(StandardCharsets.UTF_8));
        PlayerController cues = new PlayerController(new HardwarePlayer(RuntimeEnvironment.getApplication()), null, Uri.fromFile(srt));
        for (int i = 0; i < 250 && cues.cueList == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, cues.cueList.size());
        assertEquals("第一句", PlayerController.findCue(cues, 1500).text);
        assertEquals("第二句\n第二行", PlayerController.findCue(cues, 61000).text);
        assertNull(PlayerController.findCue(cues, 3000));

        cues.setOffset(58000);
        assertEquals("第二句\n第二行", PlayerController.findCue(cues, 3000).text);
        cues.stop();
        assertTrue(PlayerController.findCue(cues, 3000) == null);
    }
}
