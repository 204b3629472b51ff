package com.ixraren.protocols.datasource;

/** What a player reports back to the agent about the P2P stream. */
public interface AgentPassageway {
    void setP2PStatus(String from, String url, int status);

    void setPlayBuffer(String from, String url, int buffer);

    void setPlayCurrentPos(String from, String url, int pos);

    int[] getP2PBufferTimes(String url);

    void onDrmPlayReady();
}
