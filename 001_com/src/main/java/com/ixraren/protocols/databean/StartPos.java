/*
 * Kinds of playback start position. Each constant holds one mutable int that every holder shares.
 * LIVE_SHIFT_SEEK starts at -1 and the others start at 0.
 */
package com.ixraren.protocols.databean;

public enum StartPos {
    NULL(0),
    USER_SPECIFY(0),
    HEAD_START(0),
    WATCH_RECORD_START(0),
    LOOP_START(0),
    LIVE_SHIFT_SEEK(-1);

    private int pos = -1;

    private StartPos(int pos) {
        this.pos = pos;
    }

    public final int getValue() {
        return this.pos;
    }

    public final StartPos setValue(int value) {
        this.pos = value;
        return this;
    }
}
