package com.ixraren.ottplayer.api.liveshelter;

import java.util.HashMap;

public interface ILiveShelterData {
    void getLiveShelterInfo2(HashMap<String, String> params, LiveShelterInfoCallback callback);
}
