/*
 * Hosts a full-size SurfaceView inside a FrameLayout and drives an IjkMediaPlayer that renders
 * onto it. The view registers itself as the callback for both the player and the surface holder. A
 * caller supplies a source (a URI or a file) and calls play(). The source is loaded and prepared
 * only once the surface exists, and playback starts only when both the play request (isPlay) and
 * the prepared signal (isPrepared) are present, so play() and onPrepared may arrive in either
 * order. An optional limit in seconds ends playback early through a Handler, and events reach the
 * caller through PlayListen.
 */
package com.zalranex.tv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zalranex.tv.utils.TvbLog;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMediaPlayView extends FrameLayout implements SurfaceHolder.Callback, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener{
    private static final String TAG = "IjkMediaPlayView";
    /**
     * 监听内容
     * */
    public interface PlayListen {
        /**
         * Called from mPlay the first time playback actually starts; later resumes do not call it
         * again.
         */
        void play();
        void paused();
        /**
         * Called at most once per view, either at the natural end or when the playback limit
         * expires.
         */
        void played();
        /**
         * Called for a null or empty source, a failed load or prepare, or a player error.
         */
        void playError();
    }
    /**
     * 设置监听
     * */
    public void setPlayListen(PlayListen playListen) {
        this.playListen=playListen;
    }
    private PlayListen playListen;
    /**
     * Holder创建成功
     * 是否播放
     * 是否播放器准备
     * 是否已经销毁
     * 播放时间
     * 播放地址
     * surface
     * */
    private boolean isCreateHolder=false;
    private boolean isPlay=false;
    private boolean isPrepared=false;
    private boolean isDestroy=false;
    /**
     * True once setDataSource succeeded; surfaceCreated uses it to avoid loading twice, and a new
     * load must reset the player first.
     */
    private boolean isSourceSet=false;
    private Handler playTimeHandler;
    /**
     * Playback limit in seconds; -1, or any value of 0 or less, means no limit.
     */
    private long playTime=-1;
    /**
     * Set on the first completion and never cleared in this class, so played() cannot fire twice.
     */
    private boolean isCompletion=false;
    /**
     * Set when play() is first reported to the listener.
     */
    private boolean isSuccess=false;
    private Uri uri;
    private SurfaceView surfaceView;
    private File file;

    /**
     * Set to null by destroy(); the limit timer checks it before acting.
     */
    IjkMediaPlayer ijkMediaPlayer;
    public IjkMediaPlayView(Context context) {
        super(context);
        init();
    }

    /**
     * The SurfaceView is stacked above its window and keeps the screen on while shown; the surface
     * callback is registered last, once the player and its listeners are ready.
     */
    private void init(){
        surfaceView=new SurfaceView(getContext());
        surfaceView.setZOrderOnTop(true);//表示SurfaceView放在它的Window上层
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.setKeepScreenOn(true);
        addView(surfaceView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        //调用ijk库创建播放器并设置相关监听
        ijkMediaPlayer=new IjkMediaPlayer();
        ijkMediaPlayer.setOnPreparedListener(this);
        ijkMediaPlayer.setOnVideoSizeChangedListener(this);
        ijkMediaPlayer.setOnCompletionListener(this);
        ijkMediaPlayer.setOnErrorListener(this);
        ijkMediaPlayer.setOnInfoListener(this);
        ijkMediaPlayer.setOnSeekCompleteListener(this);
        ijkMediaPlayer.setOnBufferingUpdateListener(this);
        surfaceView.getHolder().addCallback(this);
    }
    /**
     * 设置视频播放地址
     * @param path
     * */
    @SuppressLint("NewApi")
    public synchronized void setUri(String path) {
        if(isDestroy) {
            //已经销毁
            return;
        }
        isPrepared=false;
        // A null or empty path reports playError and keeps any earlier source.
        if(path==null||path.isEmpty()){
            onError(null,0,0);
            return;
        }
        uri=Uri.parse(path);
        // Without a surface the source waits, and surfaceCreated loads it when the holder appears.
        if(isCreateHolder){
            setPath();
        }
    }
    /**
     * 设置视频播放地址
     * @param path
     * */
    @SuppressLint("NewApi")
    public synchronized void setUri(Uri path) {
        if(isDestroy) {
            //已经销毁
            return;
        }
        isPrepared=false;
        if(path==null){
            onError(null,0,0);
            return;
        }
        uri=path;
        if(isCreateHolder){
            setPath();
        }
    }
    /**
     * 设置视频播放文件地址
     * @param path
     * */
    @SuppressLint("NewApi")
    public synchronized boolean setPath(String path) {
        if(isDestroy) {
            //已经销毁
            return false;
        }
        isPrepared=false;
        if(path==null||path.isEmpty()){
            onError(null,0,0);
            // Returns true even for an empty path; it returns false only after destroy().
            return true;
        }
        file=new File(path);
        if(isCreateHolder){
            setPath();
        }
        return true;
    }
    /**
     * 设置视频播放文件地址
     * @param path
     * */
    @SuppressLint("NewApi")
    public synchronized void setPath(File path) {
        if(isDestroy) {
            //已经销毁
            return;
        }
        isPrepared=false;
        if(path==null){
            onError(null,0,0);
            return;
        }
        // A file is used only while no URI is set, because the loader checks uri first.
        file=path;
        if(isCreateHolder){
            setPath();
        }
    }

    /**
     * 播放视频
     * */
    public synchronized void play() {
        if(isDestroy)return;
        // Only records the request; mPlay starts the player now if already prepared, otherwise
        // onPrepared will.
        isPlay=true;
        mPlay();
    }
    /**
     * 重置播放器并重新设置播放地址
     * */
    public synchronized void reset(){
        if(isDestroy) {
            //已经销毁
            return;
        }
        // Returns the player to idle and loads the same source again with a new asynchronous
        // prepare; isPlay is kept, so a pending play request starts once prepared.
        ijkMediaPlayer.reset();
        isPrepared=false;
        isSourceSet=false;
        setPath();
    }

    /**
     * 停止播放视频
     * */
    public synchronized void stop() {
        if(isDestroy)return;
        isPlay=false;
        // isPlay is cleared first, so the reload done by reset() prepares the source but does not
        // start it.
        ijkMediaPlayer.stop();
        reset();
    }
    /**
     * 设置音量
     * */
    public synchronized void setVolume(int audioVolume) {
        if(isDestroy) {
            return;
        }
        ijkMediaPlayer.setVolume(audioVolume,audioVolume);
    }
    /**
     * 暂停视频
     * */
    public synchronized void pause() {
        if(isDestroy) {
            //已经销毁
            return;
        }
        isPlay=false;
        // The limit timer is cancelled here; mPlay schedules it again from the full limit on
        // resume.
        cancelPlayTime();
        // paused() is reported only if the player was actually running.
        if (ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
            if(playListen!=null){
                playListen.paused();
            }
        }
    }
    /**
     * 重新播放
     * */
    public synchronized void replay() {
        if(isDestroy) {
            //已经销毁
            return;
        }
        // Seeks to the start, then goes through the normal play request path.
        ijkMediaPlayer.seekTo(0);
        play();
    }
    @SuppressLint("HandlerLeak")
    private void mPlay() {
        if(isDestroy) {
            //已经销毁
            return;
        }
        if(!isPlay){
            //没按要求播放
            return;
        }
        if(!isPrepared){
            //没准备好
            return;
        }
        //按照要求播放
        if(!ijkMediaPlayer.isPlaying()) {
            // start() is skipped if the player is already running, so repeated calls do not
            // restart it.
            ijkMediaPlayer.start();
        }

        if(playListen!=null&&!isSuccess){
            isSuccess=true;
            playListen.play();
        }
        cancelPlayTime();
        // With playTime 10 and a 60000 ms duration, 10000 < 60000, so a message fires 10000 ms
        // from now. With playTime 90, no timer is set and the video plays to its end.
        if(playTime>0){
            if(playTime*1000<ijkMediaPlayer.getDuration()){
                // 到达设定的播放秒数后停止并按播放完成处理
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // A message arriving after destroy() finds a null player and does nothing;
                        // otherwise the player is stopped and reloaded, then completion is
                        // reported.
                        if(ijkMediaPlayer!=null){
                            stop();
                            onCompletion(null);
                        }
                    }
                };
                handler.sendEmptyMessageDelayed(0, playTime*1000);
                playTimeHandler=handler;
            }
        }
    }
    private void cancelPlayTime() {
        if(playTimeHandler!=null){
            playTimeHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 销毁控件
     * */
    public synchronized void destroy() {
        if(isDestroy)return;
        // The flag is set first so every guarded method ignores later calls, including those from
        // callbacks that arrive during release.
        isDestroy=true;
        if(!ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.stop();
        }
        surfaceView.setKeepScreenOn(false);
        ijkMediaPlayer.release();
        // Dropping the player and the listener means no further events reach the caller.
        ijkMediaPlayer=null;
        playListen=null;
    }
    /**
     * 资源设置
     * */
    @SuppressLint("NewApi")
    private void setPath(){
        if(isDestroy) {
            //已经销毁
            return;
        }
        // A limit timer from the previous source must not fire against the new one.
        cancelPlayTime();
        try {
            // A player that already holds a source is reset to idle before a new one can be set,
            // and the surface holder is attached again.
            if(isSourceSet){
                // 已加载过资源时先回到空闲状态
                ijkMediaPlayer.reset();
                isSourceSet=false;
                ijkMediaPlayer.setDisplay(surfaceView.getHolder());
            }
            //路径设置
            if(uri!=null){
                // A URI wins over a file when both were given, because neither setter clears the
                // other.
                ijkMediaPlayer.setDataSource(getContext(), uri,null);
                isSourceSet=true;
            }else {
                // A file is used only if it exists on disk; a missing file sets no source.
                if(file!=null&&file.exists()){
                    ijkMediaPlayer.setDataSource(file.getAbsolutePath());
                    isSourceSet=true;
                }
            }
            //异步准备播放视频
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from loading or preparing is reported to the listener as playError.
            onError(null, 0, 0);
        }
    }
    /*****************ijk回调*************************/

    @Override
    public synchronized void onPrepared(IMediaPlayer mp) {
        // Marks the player ready and starts it if play() was already requested.
        isPrepared=true;
        mPlay();
    }

    @Override
    public synchronized void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // When no play was requested, the player is paused so it stays halted.
        if(!isPlay){
            pause();
        }
        TvbLog.e("onVideoSizeChanged","onVideoSizeChanged");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if(isCompletion){
            return;
        }
        isCompletion=true;
        if(playListen!=null){
            playListen.played();
        }
        TvbLog.e(TAG,"onCompletion");
    }
    /**
     * 设置播放秒数
     * */
    public void setPlayLong(long time){
        // Seconds; takes effect the next time mPlay runs.
        this.playTime=time;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if(playListen!=null){
            playListen.playError();
        }
        // Returns false, leaving the error marked as not handled.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        TvbLog.e(TAG,"onSeekComplete");
    }

    @Override
    public synchronized void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // As in onVideoSizeChanged, a player that was not asked to play is paused.
        if(!isPlay){
            pause();
        }
    }
    /*****************SurfaceHolder回调*************************/
    /**
     * SurfaceHolder 变化
     * */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Fixes the buffer size to the width and height the surface reports.
        holder.setFixedSize(width, height);
    }
    /**
     * SurfaceHolder 创建
     * */
    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        if(isDestroy) {
            //已经销毁
            return;
        }
        isCreateHolder=true;
        // Attaches the new surface, then loads a waiting source unless one is already loaded.
        ijkMediaPlayer.setDisplay(holder);
        if(!isSourceSet&&(uri!=null||file!=null)){
            setPath();
        }
    }
    /**
     * SurfaceHolder 销毁
     * */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    public long getTime() {
        // Duration in milliseconds, logged before it is returned.
        Log.e(TAG, String.format("视频时长%d", ijkMediaPlayer.getDuration()));
        return ijkMediaPlayer.getDuration();
    }
}
