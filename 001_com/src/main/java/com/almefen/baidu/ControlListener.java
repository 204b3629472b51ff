/*
 * Callback interface for a control link that reports scan results, control keys, connect and
 * disconnect results, received data and the end of data.
 */
package com.almefen.baidu;

public interface ControlListener {
	void onScannerResult(String name, String address);

	void onControl(ControlOperate.ControlKey operate);

	void onConnectResult(final int result);

	void onDisconnect(final int reason);

	void onReceivedData(byte[] data, final int len);

	void onDataDone(int reason);
}
