package com.ixraren.ottplayer.api.liveshelter;

public interface LiveShelterInfoCallback {
    void onResult(int result, String msg, Object data);
}
