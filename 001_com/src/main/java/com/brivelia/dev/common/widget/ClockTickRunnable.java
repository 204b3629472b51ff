package com.brivelia.dev.common.widget;

/**
 * Redraws a VstDigitalClock at the minute.
 */
final class ClockTickRunnable implements Runnable {
    final VstDigitalClock clock;

    ClockTickRunnable(VstDigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public final void run() {
        clock.tick();
    }
}
