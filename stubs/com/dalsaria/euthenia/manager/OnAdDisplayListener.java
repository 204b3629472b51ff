package com.dalsaria.euthenia.manager;

/**
 * Stand-in for the Dalsaria ad SDK's display listener (the SDK is not served by any registry):
 * the callbacks of one splash ad container.
 */
public interface OnAdDisplayListener {

	void onDisplaying();

	void onFailed(Throwable throwable);

	void onFetch();

	void onFinished();

	void onClosed();

	void onTerminated();

	void onSkipped();

	void onTriggered();
}
