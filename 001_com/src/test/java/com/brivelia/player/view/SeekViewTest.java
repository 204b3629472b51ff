package com.brivelia.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekViewTest {

    private final List<String> events = new ArrayList<>();

    private SeekView seekView() {
        SeekView view = new SeekView(RuntimeEnvironment.getApplication());
        view.setMax(600000);
        view.setProgress(100000);
        view.setKeyProgressIncrement(20000);
        view.setOnSeekChangedListener(new SeekView.OnSeekListener() {
            @Override
            public void onSeekChanged(int progress, int startProgress) {
                events.add("seek " + progress + " from " + startProgress);
            }

            @Override
            public void onProgressChanged(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onDragChanged(boolean isDrag) {
                events.add("drag " + isDrag);
            }
        });
        return view;
    }

    private static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void keysMoveByTheIncrementFromWherePlaybackWas() {
        SeekView view = seekView();
        assertTrue(view.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT)));
        view.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        view.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(120000, view.getProgress());
        assertEquals("seek 120000 from 100000", events.get(events.size() - 1));
    }

    @Test
    public void keySeekStopsAtBothEnds() {
        SeekView view = seekView();
        view.setProgress(590000);
        view.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(600000, view.getProgress());
        view.setProgress(5000);
        view.dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, view.getProgress());
    }

    @Test
    public void otherKeysAreNotTaken() {
        assertEquals(false, seekView().dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(events.isEmpty());
    }

    @Test
    public void dragReportsStartAndEndThenTheSeek() {
        SeekView view = seekView();
        view.layout(0, 0, 600, 20);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 450, 10, 0));
        assertEquals(450000, view.getProgress());
        assertEquals("drag true", events.get(0));
        assertEquals("drag false", events.get(events.size() - 2));
        assertEquals("seek 450000 from 100000", events.get(events.size() - 1));
    }
}
