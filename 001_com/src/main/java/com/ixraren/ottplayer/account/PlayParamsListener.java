package com.ixraren.ottplayer.account;

import com.ixraren.protocols.exception.PlayErrorException;

import java.util.HashMap;

/** Receives the play parameters from the VIP check. */
public interface PlayParamsListener {
    void onParamsReady(HashMap<String, String> params) throws PlayErrorException;
}
