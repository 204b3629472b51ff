/*
 * Callback that receives a URL string through onUrlChanged.
 */
package com.selsatix.player;

public interface UrlChanged{
 public void onUrlChanged(String url);
}
