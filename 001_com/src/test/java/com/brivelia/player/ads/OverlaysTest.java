package com.brivelia.player.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.player.Media.VideoView;
import com.brivelia.player.notice.NoticeManager;
import com.brivelia.player.video.Notice;
import com.xw.app.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The image ads and the notice laid over the video, as the live screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private static final String PIC = "http://127.0.0.1:1/ad.png";

    private VideoView videoView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new VideoView(activity, (AttributeSet) null);
        activity.setContentView(videoView);
        ShadowLooper.idleMainLooper();
    }

    private int imageCount() {
        int n = 0;
        for (int i = 0; i < videoView.getChildCount(); i++) {
            if (videoView.getChildAt(i) instanceof ImageView) n++;
        }
        return n;
    }

    @Test
    public void timedImageAdsShowWhileCurrentAndGoWhenCleared() {
        AdsManager manager = new AdsManager(videoView);
        // As AdsListLoadListener does: the parsed list is set and started in a later main-thread task.
        manager.parseAds("{\"banFragment\":[{\"startTime\":0,\"endTime\":60000,\"width\":200,\"height\":100,\"x\":\"10\",\"y\":\"20\",\"pic\":\""
                + PIC + "\"},{\"startTime\":300000,\"endTime\":360000,\"width\":200,\"height\":100,\"x\":\"0\",\"y\":\"0\",\"pic\":\"" + PIC + "\"}]}",
                null, (channel, ads) -> videoView.post(() -> {
                    manager.setAds(ads);
                    manager.start();
                }));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, imageCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, imageCount());

        manager.parseAds("", null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, imageCount());
    }

    @Test
    public void dynamicImageAdIsAddedAtItsPlaceAndRemoved() {
        DynamicAdsInfo info = new DynamicAdsInfo(20, 10, 200, 100, PIC);
        ViewAdsManager manager = new ViewAdsManager(videoView, info);
        manager.setAdVisible(info, true);
        assertSame(videoView, info.getView().getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) info.getView().getLayoutParams();
        assertTrue(params.leftMargin > 0 && params.topMargin > params.leftMargin);
        manager.setAdVisible(info, false);
        assertNull(info.getView().getParent());
    }

    @Test
    public void noticeIsShownOverTheVideoAndHidden() {
        Notice notice = Notice.parse("{\"type\":0,\"title\":\"版权通知\",\"subTitle\":\"赛事\",\"desc\":\"说明\",\"showText\":true}");
        assertNotNull(notice);
        NoticeManager manager = new NoticeManager(videoView);
        manager.setNotice(notice);
        manager.show();
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) videoView.findViewById(R.id.txt_title);
        assertNotNull(title);
        assertEquals("版权通知", title.getText().toString());

        manager.hide();
        assertNull(videoView.findViewById(R.id.txt_title));
    }
}
