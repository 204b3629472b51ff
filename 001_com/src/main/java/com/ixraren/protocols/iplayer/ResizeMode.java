package com.ixraren.protocols.iplayer;

public enum ResizeMode {
    RESIZE_MODE_FIT, RESIZE_MODE_FULL_FILL
}
