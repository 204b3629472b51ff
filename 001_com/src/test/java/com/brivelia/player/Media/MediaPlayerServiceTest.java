package com.brivelia.player.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.AttributeSet;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating mini-player when the app goes to the background with the float-window setting on. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    private Application app;
    private VideoView videoView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ComponentContext.setApplication(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new VideoView(activity, (AttributeSet) null);
        activity.setContentView(videoView);
    }

    @After
    public void tearDown() {
        MediaPlayerService.clearFloatWindow();
        MediaPlayerService.setCurrentPlayer(null);
    }

    /** LiveControllerManager.onStop: the video goes to the service, which the system then starts. */
    private MediaPlayerService enterBackground() {
        videoView.enterBackground();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        return service;
    }

    @Test
    public void floatWindowShowsOnceAndItsCloseButtonClearsIt() {
        SettingPrefs.putBoolean("isEnableFloatWindow", true);
        MediaPlayerService service = enterBackground();
        assertNotNull(service);
        assertTrue(MediaPlayerService.floatWindowShown);
        assertNotNull(MediaPlayerService.floatView.findViewById(R.id.wm_media_view));
        service.onStartCommand(new Intent(), 0, 2);
        assertEquals(1, java.util.Collections.frequency(((ShadowWindowManagerImpl) Shadow.extract(MediaPlayerService.windowManager)).getViews(), MediaPlayerService.floatView));

        MediaPlayerService.floatView.findViewById(R.id.wm_media_black).performClick();
        assertFalse(MediaPlayerService.floatWindowShown);
        assertNull(MediaPlayerService.getCurrentPlayer());

        // the next time the app goes to the background the window comes back
        assertNotNull(enterBackground());
        assertTrue(MediaPlayerService.floatWindowShown);
    }

    @Test
    public void stoppingWithoutAPlayerClosesTheWindowOnce() {
        SettingPrefs.putBoolean("isEnableFloatWindow", true);
        enterBackground();
        MediaPlayerService.setCurrentPlayer(null);
        MediaPlayerService.stopPlayerService(app);
        MediaPlayerService.stopPlayerService(app);
        assertFalse(MediaPlayerService.floatWindowShown);
    }

    @Test
    public void withTheSettingsOffNothingIsStarted() {
        assertNull(enterBackground());
    }
}
