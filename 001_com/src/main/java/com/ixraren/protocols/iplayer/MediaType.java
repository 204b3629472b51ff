package com.ixraren.protocols.iplayer;

public enum MediaType {
    VOD, LIVE
}
