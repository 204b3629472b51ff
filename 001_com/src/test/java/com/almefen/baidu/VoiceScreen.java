package com.almefen.baidu;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/** A voice screen as the live screen is one: it takes voice commands and records the hooks they reach. */
public class VoiceScreen extends VoiceHandleActivity {
    final List<String> calls = new ArrayList<>();
    final List<Integer> keys = new ArrayList<>();

    @Override
    protected boolean isVuiEnabled() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keys.add(event.getKeyCode());
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean handleKeyDownOrUp(boolean backward) {
        calls.add("channel backward=" + backward);
        return true;
    }

    @Override
    protected boolean handleSeek(long ms) {
        calls.add("seek " + ms);
        return true;
    }

    @Override
    protected boolean handlePause() {
        calls.add("pause");
        return true;
    }

    @Override
    public boolean handleShowController() {
        calls.add("list");
        return true;
    }
}
