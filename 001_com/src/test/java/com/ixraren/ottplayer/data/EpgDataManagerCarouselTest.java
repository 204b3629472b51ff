package com.ixraren.ottplayer.data;

import android.content.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselChannelListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/**
 * The carousel data path behind the licence check: the data manager loads a channel's programme
 * list from the stub gateway as the controller asks it to (DATA_PLAY_CAROUSE_CHANNEL).
 */
@RunWith(RobolectricTestRunner.class)
public class EpgDataManagerCarouselTest {

    private final BlockingQueue<Msg> messages = new LinkedBlockingQueue<>();
    private EpgDataManager manager;

    @Before
    public void setUp() {
        DnsUtil.redirectHost = "127.0.0.1:" + StubServer.start().port();
        manager = new EpgDataManager();
        manager.addObserver(new IObserver<Msg>() {
            @Override
            public void update(Observable observable, Msg msg) {
                messages.add(msg);
            }
        });
    }

    private void request(String stationId, int arg1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PLAY_TYPE", "1");
        Msg msg = new Msg();
        msg.msgCode = MsgCode.DATA_PLAY_CAROUSE_CHANNEL;
        msg.arg1 = arg1;
        msg.obj1 = "YOUR_APP_ID";
        msg.obj2 = "YOUR_APP_KEY";
        msg.obj3 = stationId;
        msg.obj4 = "station " + stationId;
        msg.obj5 = params;
        msg.obj7 = IPlayer.Definition.HD;
        msg.obj8 = "tag";
        manager.update(null, msg);
    }

    private Msg next(MsgCode code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Msg msg = messages.poll(200, TimeUnit.MILLISECONDS);
            if (msg != null && msg.msgCode == code) {
                return msg;
            }
        }
        return null;
    }

    @Test
    public void loadsTheStationsProgrammeListFromTheGateway() throws Exception {
        request("3001", 1);
        Msg msg = next(MsgCode.DATA_OTT_CAROUSE_PROGRAM_CALLBACK);
        assertNotNull(msg);
        assertEquals(1, msg.arg1);
        assertEquals("tag", msg.obj8);
        OTTCarouselProgramListBean bean = (OTTCarouselProgramListBean) msg.obj;
        assertEquals("3001", bean.channelId);
        assertEquals("station 3001", bean.channelTitle);
        List<SimpleVideoBean> list = bean.getData().getList();
        assertEquals("yesterday, today and tomorrow in order", 8, list.size());
        assertEquals("vid-90001", list.get(0).url);
        assertEquals("vid-90021", list.get(7).url);
        assertEquals("p-90013", list.get(4).extra[4]);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleVideoBean current = bean.getData().getCurrentProgram();
        long now = System.currentTimeMillis();
        assertTrue("the programme on air is current: " + current,
                format.parse(current.beginTime).getTime() <= now && now < format.parse(current.endTime).getTime());
    }

    @Test
    public void loadsTheChannelListAndSelectsTheRememberedChannel() throws Exception {
        SettingPreferenceUtils.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SettingPreferenceUtils.saveOttepgCategoryId("10");
        SettingPreferenceUtils.saveOttepgChannelId("3002");
        manager.ottSdkGetChannelWithCategoryId(new HashMap<String, String>(), "1.0", "YOUR_APP_ID", "YOUR_APP_KEY");
        Msg msg = next(MsgCode.DATA_OTT_CAROUSE_CHANNEL_CALLBACK);
        assertNotNull(msg);
        OTTCarouselChannelListBean bean = (OTTCarouselChannelListBean) msg.obj;
        assertEquals(2, bean.getData().getList().size());
        assertEquals(10, bean.getData().getCurrentCategory().getCategory_id());
        assertEquals(3002, bean.getData().getCurrentCategory().getCurrentChannel().getChannel_id());
        assertEquals("体育轮播二台", bean.getData().getCurrentCategory().getCurrentChannel().getChannel_title());
    }

    @Test
    public void adBreaksAreFoldedIntoTheProgrammeBeforeThem() throws Exception {
        request("3001", 1);
        OTTCarouselProgramListBean bean = (OTTCarouselProgramListBean) next(MsgCode.DATA_OTT_CAROUSE_PROGRAM_CALLBACK).obj;
        List<OTTWrapperBean> shown = bean.getData().getWrapperData();
        assertEquals(7, shown.size());
        for (OTTWrapperBean w : shown) {
            assertTrue(w.data.videoType != 1);
        }
        // the ad break (index 3, 5 minutes) passes its duration to the programme at index 2
        assertEquals(2, shown.get(2).index);
        assertEquals("5", shown.get(2).data.extra[1]);
        assertEquals(4, shown.get(3).index);
    }

    @Test
    public void anUnknownStationGivesNoList() throws Exception {
        request("9999", 1);
        Msg msg = next(MsgCode.DATA_OTT_CAROUSE_PROGRAM_CALLBACK);
        assertNotNull(msg);
        assertNull(msg.obj);
    }

    @Test
    public void playingTheListStopsAtTheUnlicensedPlayId() throws Exception {
        request("3002", 0);
        assertNotNull(next(MsgCode.DATA_OTT_CAROUSE_PROGRAM_CALLBACK));
        Msg fail = next(MsgCode.DATA_LOAD_FAIL);
        assertNotNull("the play id cannot be decoded without a licence", fail);
        assertTrue(((SdkError) fail.obj).msg.contains("It must be verified before playing"));
    }

    private void saveWatchRecord(int videoId) throws InterruptedException {
        MediaPlayInfo info = new MediaPlayInfo();
        info.videoBean = new SimpleVideoBean();
        info.sourceUrl = "sub-" + videoId;
        ListVideoBean video = new ListVideoBean();
        video.id = videoId;
        video.title = "video " + videoId;
        Msg msg = new Msg();
        msg.msgCode = MsgCode.EVENT_SAVE_WATCH_RECORD;
        msg.obj = info;
        msg.obj2 = video;
        manager.update(null, msg);
        long end = System.currentTimeMillis() + 5000;
        while (VideoUtil.queryWatchHistoryFromDB(String.valueOf(videoId)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aFinishedVideoDoesNotMarkTheNextOneAsWatched() throws Exception {
        VideoUtil.appContext = RuntimeEnvironment.getApplication();
        Msg completed = new Msg();
        completed.msgCode = MsgCode.PLAYER_FSM_COMPLETED;
        completed.obj = new MediaPlayInfo();
        manager.update(null, completed);
        saveWatchRecord(7101);
        saveWatchRecord(7102);
        assertTrue(VideoUtil.queryWatchHistoryFromDB("7101").isWatchCompleted());
        assertFalse(VideoUtil.queryWatchHistoryFromDB("7102").isWatchCompleted());
    }
}
