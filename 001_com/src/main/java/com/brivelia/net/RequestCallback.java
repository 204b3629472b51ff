/*
 * Receives the start, result and failure events of an asynchronous request.
 */
package com.brivelia.net;

public interface RequestCallback<T> {
  void success(T result);

  void failure();

  void start();
}
