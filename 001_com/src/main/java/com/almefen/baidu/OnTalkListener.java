/*
 * Receives voice-session events that ControlOperate's read loop dispatches by message prefix.
 */
package com.almefen.baidu;

public interface OnTalkListener {
	
	void onTalkStart();
	
	void onVolumeUpdate(int db);
	
	void onTalkStop();
	
	void onTalkCancel();
	
	void onTalkError(int errorCode);
	
	void onTalkResult(String result);
	
	void onSpeechStart();

}
