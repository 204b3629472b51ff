package com.ixraren.ottplayer.account;

import com.ixraren.protocols.exception.PlayErrorException;

import java.util.HashMap;

/** Receives the play parameters once the user's membership is known. */
public interface PlayParamsCallback {
    void onPlayParams(HashMap<String, String> params) throws PlayErrorException;
}
