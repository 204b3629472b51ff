/*
 * Holds one timed image overlay parsed from a JSON object: its display window, size, position and
 * picture, several string fields copied as they are, and the view AdsManager creates for it.
 * AdsTimerTask compares the window with the playback position, and an endTime of -1 keeps the ad
 * shown.
 */
package com.brivelia.player.ads;

import android.view.View;

import org.json.JSONObject;

public final class AdInfo {
  private long startTime;
  private long endTime;
  private int width = 100;
  private int height = 100;
  private int x = 100;
  private int y = 100;
  private String pic;
  public  String action;	
  public  String openBox;
  public  String shieldBox;
  public  String key;
  public  String value;
  public  String openAreas;
  public  String shieldAreas;
  private String videoUrl;
  private View view;
  public AdInfo(JSONObject json) {
    startTime = json.optLong("startTime");
    endTime   = json.optLong("endTime");
    // optInt yields 0 for a missing key, so the 100 defaults survive only for x and y.
    width     = json.optInt("width");
    height    = json.optInt("height");
    // x and y arrive as strings. A missing or non-numeric x keeps both at 100, because y is then
    // never parsed.
    try {
       x         = Integer.parseInt(json.optString("x"));
       y         = Integer.parseInt(json.optString("y"));
    } catch (NumberFormatException e) {
       e.printStackTrace();
    }
    pic       = json.optString("pic");
    openAreas = json.optString("openAreas");
    shieldAreas = json.optString("shieldAreas");
    openBox   = json.optString("openBox");
    shieldBox = json.optString("shieldBox");
    action    = json.optString("action");
    key       = json.optString("key");
    value     = json.optString("value");
    videoUrl = json.optString("videoUrl");
  }
  public final String getPic() {
    return pic;
  }
  public final long getStartTime() {
    return startTime;
  }
  public final long getEndTime() {
    return endTime;
  }  
  public final int getWidth() {
    return width;
  }
  public final int getHeight() {
    return height;
  }
  public final int getX() {
    return x;
  }
  public final int getY() {
    return y;
  }
public final View getView() {
	return view;
}
public final void setView(View view) {
	this.view = view;
}
}
