package com.almefen.baidu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowKeyInjection.class)
public class UdpVoiceControllerTest {

    @BeforeClass
    public static void loopbackOnly() {
        System.setProperty(UdpVoiceController.HOST_PROPERTY, "127.0.0.1");
    }

    public static class KeyActivity extends Activity implements VoiceListener {
        final List<Integer> keys = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
            return super.dispatchKeyEvent(event);
        }

        public void onReady() { events.add("ready"); }
        public void onKeyEvent(UdpVoiceController.KeyName key) { events.add("key:" + key); }
        public void onDataReceived(byte[] data, int length) { events.add(new String(data, 0, length)); }
        public void onTimeout() { events.add("timeout"); }
    }

    static void send(String text) throws Exception {
        try (DatagramSocket phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            byte[] msg = text.getBytes(StandardCharsets.UTF_8);
            phone.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), 31111));
        }
    }

    static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void controlUpReachesTheFrontActivityAsAKey() throws Exception {
        KeyActivity activity = Robolectric.setupActivity(KeyActivity.class);
        ShadowKeyInjection.front = activity;
        UdpVoiceController controller = UdpVoiceController.getInstance();
        controller.markConnected();
        controller.setListener(activity);

        send("control:Up");
        waitFor(activity.keys, 1);
        waitFor(activity.events, 1);

        assertEquals(KeyEvent.KEYCODE_DPAD_UP, (int) activity.keys.get(0));
        assertEquals("key:Up", activity.events.get(0));
    }
}
