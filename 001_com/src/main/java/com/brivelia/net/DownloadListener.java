/*
 * Receives the start, percent progress, success and failure events of a file download.
 */
package com.brivelia.net;

public interface DownloadListener {
  void onSuccess();

  void onProgress(int progress);

  void onFailure();

  void onStart();
}
