package com.ixraren.protocols.iplayer;

/** Listener of the boot ad; the SDK plays no boot ad here. */
public interface IAdBootListener {
}
