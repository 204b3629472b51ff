package com.almefen.baidu;

/**
 * The states the voice dialog shows: listening, recognising, the three failures, getting ready, a
 * message, and the end of a session.
 */
public enum VoiceState {
    MODE_RECORDING,
    MODE_RECOGNISING,
    MODE_UNRECOGNISED,
    MODE_NO_VOICE,
    NETWORK_ERROR,
    MODE_RECORDINGINIT,
    MODE_PROTOCAL,
    MODE_FINISHL
}
