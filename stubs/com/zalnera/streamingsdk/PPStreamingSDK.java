package com.zalnera.streamingsdk;

/**
 * Stand-in for the vendor's native P2P streaming SDK (not served anywhere). Only the types and
 * calls the player makes: stream sessions are not opened here, so closing one does nothing, and
 * the anti-hotlinking signature is the request type itself.
 */
public class PPStreamingSDK {
    public static class AntiHotlinkingSignInfo {
        public String data;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    public static class ResponseInfo {
        public String playInfo;
        public String playUrl;
    }

    public interface Streaming_Callback {
        void invoke(long handle, long code, ResponseInfo info, Object obj);
    }

    /** Signs a request of the given type; 0 when signed. */
    public static int AntiHotlinkingSign(String type, AntiHotlinkingSignInfo info) {
        if (type == null || info == null) {
            return -1;
        }
        info.data = "type=" + type;
        return 0;
    }

    public static int closeStreaming(long handle, CloseInfo info) {
        return handle > 0 ? 0 : -1;
    }
}
