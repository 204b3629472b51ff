/*
 * Non-focusable popup that shows a channel banner: number, name, current and next program with
 * times, an optional logo, and an advertisement image from mUrl. Callers set the texts with
 * setNoticeMessage and a flag with setNoticeFlag before showAtLocation, which refuses to show
 * without both. Showing starts a background Glide download of the ad only to read its pixel size
 * and resize mProgramAD through mHandler, while loadEpgAD loads the picture itself. setProgramName
 * later fills rows that still hold the "not available" placeholder.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.xw.app.main.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ProgramPop extends PopupWindow {
	
	/**
	 * showAtLocation accepts any flag other than -1.
	 */
	public static final int FLAG_PROGRAM_CURRENT_NEXT = 1;
	
	private static final String TAG="ProgramPop";
	
	private View mContentView;
	Context mContext;
	
	private ViewGroup mAdViewContainer;
	
	
	private TextView  mChannelNo; 
	private ImageView mImgIcon;
	private TextView  mChannelName;
	
	private TextView  mCurProgramTime;
	private AlwaysMarqueeTextView  mCurProgramName;
	
	private TextView  mNextProgramTime;
	private AlwaysMarqueeTextView  mNextProgramName;
	
	/**
	 * -1 means no type has been set, and showAtLocation refuses to show while it stays so.
	 */
	private int mFlag = -1;
	
	private Object mNoticeObject;
	
	ImageView mProgramAD;
	
	private VideoView mPlayer;
	
	private boolean hasShowText = false;
	
	String mUrl;
	 
	Handler mHandler;
	
	private String mStrMsg1;
	private String mStrMsg2;
	public ProgramPop(Context context,VideoView player,String  url,Handler handler) {
		super(context);
		// Inflation, Glide and resource lookups all use the application context.
		mContext = context.getApplicationContext();
		mPlayer = player;
		mUrl = url;
		mHandler = handler;
		mContentView = View.inflate(mContext, R.layout.ly_program_notice, null);
		initView();
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable and not touchable outside, with a fully transparent background, so key
		// events keep going to the window underneath.
		setFocusable(false);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		update();
		
	}
	
	private void initView() {
		
		mAdViewContainer = (ViewGroup) mContentView.findViewById(R.id.img_program_ad_container);
		
		mChannelNo = (TextView) mContentView.findViewById(R.id.txt_channel_no);
		mImgIcon  = (ImageView) mContentView.findViewById(R.id.img_icon);
		mChannelName = (TextView) mContentView.findViewById(R.id.txt_channel_name);
		
		mCurProgramTime = (TextView) mContentView.findViewById(R.id.txt_curprogram_time);
		mCurProgramName = (AlwaysMarqueeTextView) mContentView.findViewById(R.id.alwaysmarqueetxt_curprogram_name);
		mNextProgramTime = (TextView) mContentView.findViewById(R.id.txt_nextprogram_time);
		mNextProgramName = (AlwaysMarqueeTextView) mContentView.findViewById(R.id.alwaysmarqueetxt_nextprogram_name);
		
		mProgramAD = (ImageView) mContentView.findViewById(R.id.img_program_ad);
		
	}
	
	public ViewGroup getAdContainer(){
		return mAdViewContainer;
	}
	
	public void setNoticeObject(Object object) {
		mNoticeObject = object;
	}

	public Object getNoticeObject() {
		return mNoticeObject;
	}
	
	public void setNoticeFlag(int flag) {
		this.mFlag = flag;
		setFocusable(false);
	}
	/**
	 * 
	 * @param id 频道号
	 * @param channelname 频道名称
	 * @param msg1 当前节目
	 * @param time1   当前节目播放时间
	 * @param msg2 下个节目名
	 * @param time2 下个节目播放时间
	 * @param showGuidLogo  现在是否时县台
	 */
	public void setNoticeMessage(String id,String channelname,String msg1,String time1,String msg2,String time2,boolean showGuidLogo) {
		// Every null argument becomes "", so setText never receives null; an absent current
		// program name keeps showAtLocation from showing.
		mStrMsg1 = msg1;
		mStrMsg2 = msg2;
		if (id==null) {
			id="";
		}
		if (mStrMsg1==null) {
			mStrMsg1 = "";
		}
		if (mStrMsg2==null) {
			mStrMsg2 = "";
		}
		if (channelname==null) {
			channelname = "";
		}
		
		if (time1==null){
			time1 = "";
		}
		
		if (time2==null) {
			time2 = "";
		}
		
		
		
		
		
		mChannelNo.setText(id);
		mChannelName.setText(channelname);
		
		mCurProgramTime.setText(time1);
		mCurProgramName.setText(mStrMsg1);
		mNextProgramName.setText(mStrMsg2);
		mNextProgramTime.setText(time2);
		
		// The logo background is cleared when not wanted, so a previous channel's logo does not
		// remain.
		if (showGuidLogo) {
			mImgIcon.setBackgroundResource(R.drawable.ic_shi);
		} else {
			mImgIcon.setBackgroundDrawable(null);
		}
	}
	
	public interface OnLoadListener {
		void onLoadCompleted();
	}
	
	public void loadEpgAD() {
		// The ad_nor drawable serves as placeholder and as the error image.
		if (!TextUtils.isEmpty(mUrl)) {
			Glide.with(mContext).load(mUrl).placeholder(R.drawable.ad_nor).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ad_nor).into(mProgramAD);
		}
	}
	
	@Override
	public void showAtLocation(final View parent, int gravity, final int x, final int y) {
		// Both the flag and the current program name must be set first.
		if (mFlag == -1 || TextUtils.isEmpty(mStrMsg1)) {
			Log.d(TAG, "还没有设置消息类型和内容");
			return;
		}
		isShow = true;
		hasShowText = false;
		// Runs on a background executor because FutureTarget.get blocks until the download
		// finishes; the popup itself is shown right away below.
		BackgroundExecutor.execute2(new Runnable() {
			
			@Override
			public void run() {
				FutureTarget<File> target;
				try {
					if (TextUtils.isEmpty(mUrl)) {
						return;
					}
					
					target = Glide.with(mContext).load(mUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					File f = target.get();
					
					LogUtil.i(TAG, "file = "+f);
					if (f != null) {
						String path = f.getAbsolutePath();
						if (path != null) {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// Only the image dimensions are read; no pixels are decoded.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, options);
							int w = options.outWidth;
							int h = options.outHeight;
							LogUtil.i(TAG, "outWidth = "+options.outWidth+",outHeight = "+options.outHeight);
							// Scaled to two-thirds, then capped at 260x120 before screen
							// adaptation: 600x240 becomes 400x160 and then 260x120, while 300x150
							// becomes 200x100, under both caps.
							w = (int) (w/1.5);
							h = (int) (h/1.5);
							if (w > 260) {
								w = 260;
							}
							if (h > 120) {
								h = 120;
							}
							final android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mProgramAD.getLayoutParams();
							lp.width = ScreenParameter.getFitWidth(mContext, w);
							lp.height = ScreenParameter.getFitHeight(mContext, h);
							lp.leftMargin = ScreenParameter.getFitSize(mContext, 754);
							lp.bottomMargin = ScreenParameter.getFitSize(mContext, 0);
							// The layout change is applied through mHandler instead of on the
							// worker thread.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									mProgramAD.setLayoutParams(lp);
								}
							});
						}
					}
					
				} catch (InterruptedException e) {
					LogUtil.i(TAG, "InterruptedException");
					e.printStackTrace();
				} catch (ExecutionException e) {
					LogUtil.i(TAG, "ExecutionException");
					e.printStackTrace();
				}
				
			}
		});
		try {
			// Failures while showing are ignored; the size download has already been started
			// either way.
			super.showAtLocation(parent, gravity, x, y);
		} catch (Exception e) {
			// 不关注异常
		}
	}
	
	@Override
	public void dismiss() {
		// Failures on dismiss are ignored.
		try {
			super.dismiss();
		} catch (Exception e) {
			// 不关注异常
		}
	}
	
	private boolean isShow = false;
	
	/**
	 * 更新加载到的数据
	 */
	public void setProgramName(String currentName,String currentTime,String nextName,String nextTime) {
		// A row is replaced only while its name still equals the not_available_program_info
		// string, so real data already shown is never overwritten. Empty names are skipped, and a
		// time changes only together with its name.
		if (!TextUtils.isEmpty(currentName) 
				&& TextUtils.equals(mContext.getString(R.string.not_available_program_info), mCurProgramName.getText())) {
			mCurProgramName.setText(currentName);
			mCurProgramTime.setText(currentTime);
		}
		
		if (!TextUtils.isEmpty(nextName)
				&& TextUtils.equals(mContext.getString(R.string.not_available_program_info), mNextProgramName.getText())) {
			mNextProgramName.setText(nextName);
			mNextProgramTime.setText(nextTime);
		}
	}


}
