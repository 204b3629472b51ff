/*
 * Receives the outcome of a lookup as a status code, a message and a result object.
 */
package com.ixraren.ottplayer.api.liveshelter.callback;

public interface ResultCallback {
    void onResult(int errorcode, String errorString,Object result);
}
