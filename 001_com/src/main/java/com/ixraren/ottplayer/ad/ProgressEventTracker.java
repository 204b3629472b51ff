/*
 * Decides, once per instance, when each ad progress event should be tracked: each method returns
 * true the first time its condition holds and false on every later call. The remain argument is
 * the time still left out of duration.
 */
package com.ixraren.ottplayer.ad;

public final class ProgressEventTracker {
	private static float MIDPOINT_RATIO = 0.5f;
	private static float FIRST_QUARTILE_RATIO = 0.25f;
	private static float THIRD_QUARTILE_RATIO = 0.75f;
	private boolean midpointReached = false;
	private boolean firstQuartileReached = false;
	private boolean thirdQuartileReached = false;
	private boolean endReached = false;
	private boolean startReached = false;

	public final boolean onMidpoint(int duration, int remain) {
		boolean track = false;
		// Exact match on remaining time, so a call must carry exactly that value; for duration 30
		// it fires at remain 15.
		if (!midpointReached && Math.round(duration * MIDPOINT_RATIO) == remain) {
			midpointReached = true;
			track = true;
		}
		return track;
	}

	public final boolean onFirstQuartile(int duration, int remain) {
		boolean track = false;
		if (!firstQuartileReached
				&& Math.round(duration * FIRST_QUARTILE_RATIO) == duration - remain) {
			firstQuartileReached = true;
			track = true;
		}
		return track;
	}

	public final boolean onThirdQuartile(int duration, int remain) {
		boolean track = false;
		if (!thirdQuartileReached
				&& Math.round(duration * THIRD_QUARTILE_RATIO) == duration - remain) {
			thirdQuartileReached = true;
			track = true;
		}
		return track;
	}

	public final boolean onEnd(int duration, int remain) {
		boolean track = false;
		if (!endReached && remain <= 1) {
			endReached = true;
			track = true;
		}
		return track;
	}

	public final boolean onStart(int remain) {
		boolean track = false;
		if (!startReached) {
			startReached = true;
			track = true;
		}
		return track;
	}
}
