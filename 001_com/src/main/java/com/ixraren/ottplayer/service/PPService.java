package com.ixraren.ottplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;

/**
 * The play data service P2PEngineUtil binds to. It answers the connect handshake (2) with its
 * ports and keeps what the player reports per url: play info (1), position (8), status (5),
 * buffer sizes (6, 7), buffer times (9), peer callback (10), stream switch (11, answered by 12).
 */
public class PPService extends Service {
    static final short HTTP_PORT = 9008;
    static final short RTSP_PORT = 5056;
    static final short P2P_PORT = 9001;
    static final String VERSION = "1.0";

    final HashMap<String, Bundle> playInfo = new HashMap<String, Bundle>();
    final HashMap<String, Integer> positions = new HashMap<String, Integer>();
    final HashMap<String, Integer> statuses = new HashMap<String, Integer>();
    final HashMap<String, Integer> bufferSizes = new HashMap<String, Integer>();
    int downloadBufferSize;

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new ServiceHandler(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    static final class ServiceHandler extends Handler {
        private final PPService service;

        ServiceHandler(PPService service) {
            super(Looper.getMainLooper());
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle in = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
            Bundle out = new Bundle();
            int replyWhat = msg.what;
            switch (msg.what) {
                case 2:
                    out.putShort("HTTP_PORT", HTTP_PORT);
                    out.putShort("RTSP_PORT", RTSP_PORT);
                    out.putShort("P2P_PORT", P2P_PORT);
                    out.putString("VERSION", VERSION);
                    break;
                case 1:
                    service.playInfo.put(in.getString("vid"), in);
                    break;
                case 5:
                    service.statuses.put(in.getString("url"), in.getInt("status"));
                    return;
                case 6:
                    service.bufferSizes.put(in.getString("url"), in.getInt("buffersize"));
                    return;
                case 7:
                    service.downloadBufferSize = in.getInt("download_size");
                    return;
                case 8:
                    service.positions.put(in.getString("url"), in.getInt("position"));
                    return;
                case 3:
                    out.putInt("SPEED", 0);
                    break;
                case 9:
                    Integer size = service.bufferSizes.get(in.getString("url"));
                    out.putInt("get_buffer_set_time", size == null ? 0 : size);
                    out.putInt("get_buffer_cal_time", size == null ? 0 : size);
                    break;
                case 10:
                    out.putInt("type", 0);
                    break;
                case 11:
                    replyWhat = 12;
                    out.putLong("switch_result", service.playInfo.containsKey(in.getString("url")) ? 0 : -1);
                    out.putString("serialnum", in.getString("serialnum"));
                    break;
                default:
                    super.handleMessage(msg);
                    return;
            }
            if (msg.replyTo == null) {
                return;
            }
            Message reply = Message.obtain();
            reply.what = replyWhat;
            reply.obj = out;
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                LogUtils.e("PPService", "reply " + replyWhat + " failed", e);
            }
        }
    }
}
