package com.ixraren.ottplayer.app;

import com.ixraren.ottplayer.player.VodLogicUnit;

public class UserAppConfig extends AppConfig {
    public VodLogicUnit vodLogicUnit;
}
