/*
 * Contract for a live-shelter lookup that reports its outcome through ResultCallback.
 */
package com.ixraren.ottplayer.api.liveshelter.callback;

import java.util.HashMap;

public interface LiveShelterFetcher {
    void fetchLiveShelter(HashMap<String, String> hashMap, ResultCallback callback);
}
