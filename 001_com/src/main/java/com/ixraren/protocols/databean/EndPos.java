/*
 * Kinds of playback end position. Each constant holds one mutable int that every holder shares,
 * and setValue returns the constant itself.
 */
package com.ixraren.protocols.databean;

public enum EndPos {
    NULL(0),
    TAIL(0),
    PROBATION(0);

    private int pos = -1;

    private EndPos(int pos) {
        this.pos = pos;
    }

    public final int getValue() {
        return this.pos;
    }

    public final EndPos setValue(int value) {
        this.pos = value;
        return this;
    }
}
