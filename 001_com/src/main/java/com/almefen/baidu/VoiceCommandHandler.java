/*
 * Contract for a screen that takes raw voice JSON and reports whether it acted on it.
 */
package com.almefen.baidu;

import android.content.Context;

public interface VoiceCommandHandler {

    /**
     * 处理语音返回的数据
     * @param context
     * @param json
     * @return
     */
    boolean handleVoiceInput(Context context, String json);
}
