package com.brivelia.live;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.brivelia.live.epg.LivePlayerHarness;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The menu's picture scale sizes the video to the stream's picture. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-television-mdpi", application = Start.Run.StubbedApplication.class,
        instrumentedPackages = {"com.letv", "com.drarilin"})
public class PictureScaleTest {
    private final LivePlayerHarness player = new LivePlayerHarness();

    @After
    public void stop() {
        player.stop();
    }

    @Test
    public void theOriginalRatioFitsTheStreamsPictureIntoTheScreen() throws Exception {
        VstLiveActivity activity = player.start();
        View video = (View) ((VideoView) activity.findViewById(R.id.videoView_live)).getMediaPlayer();
        assertEquals(1280, video.getWidth());

        // MENU, up to 画面比例, right to 原始比例, OK
        for (int key : new int[]{KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            player.key(key);
        }

        // the stub's 720x576 picture (5:4) at the screen's full height
        assertEquals(900, video.getWidth());
        assertEquals(720, video.getHeight());
    }
}
