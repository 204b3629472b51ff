/*
 * Home screen of a live-TV app: a large TV frame plus four tiles, indexed 0–3 across frames, logos
 * and backgrounds. onCreate starts the LeService and ForceTV services, builds the views and queues
 * a timeout message for 3000 ms later, which any key press cancels. Focus changes scale the tiles
 * or highlight the TV frame. Clicks load the channel list on App.executor and then open
 * LivePlayer, or open favorites, or open TVBackActivity, or show a login dialog. refreshState
 * decides whether a click starts a load or plays straight away.
 */
package net.elnerex.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarilin.android.ForceTV;
import com.letv.pp.service.LeService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.live.R;

import java.util.ArrayList;
import java.util.Random;

import net.elnerex.biz.ChannelDao;
import net.elnerex.model.LiveChannelInfo;
import net.elnerex.tool.AnimationHelper;
import net.elnerex.tool.App;
import net.elnerex.tool.BitmapUtils;

/**
 * 直播入口界面；
 * 
 * 
 */
public class LiveEnterActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener {

	FrameLayout tvFrame;
	private RelativeLayout layout; // 主布局
	// 反射图像
	private ImageView reflectedImage;
	protected VideoView videoView;

	
	ChannelDao channelManager;

	private LoginDialog topDialog;
	private Context context;

	ProgressDialog loadingDialog;
	public ProgressDialog progressDialog;

	int[] backgroundIds = { R.drawable.blue_no_shadow,R.drawable.dark_no_shadow,
							R.drawable.green_no_shadow, R.drawable.orange_no_shadow,
							R.drawable.pink_no_shadow
	};

	// 四个接口的引用
	private FrameLayout[] frames = new FrameLayout[4];
	ImageView[] backgrounds = new ImageView[4];
	private ImageView[] logos = new ImageView[4];
	

	/**
	 * 0 means idle and 1 means a load has started; any value above 0 makes refreshChannels call
	 * startPlayer instead of loading.
	 */
	public int refreshState = 0; // 0正常；1更新
	Handler handler = new Handler();

	/**
	 * Message code for the startup timeout; onKeyDown removes it.
	 */
	public int timeoutWhat = 998;
	private Handler timeoutHandler = new ActivityHandler(this);

	/**
	 * 切换动画显示
	 * 
	 * @param index 获取焦点的接口
	 */
	private void zoomInFocus(final int index) {
		// The layout and then the tile are raised so that the enlarged tile draws above its
		// neighbours.
		layout.bringToFront();
		frames[index].bringToFront(); // 当前被选中的频道置前
		// Grows the tile from 1.0 to 1.1 over 100 ms; zoomOutFocus runs the reverse scale.
		animHelper.setAnimationParams(1f, 1.1f, 1f, 1.1f, 100);
		Animation animation = animHelper.createScaleAnimation();
		animation.setAnimationListener(new SlideInAnimationListener(this, index));
		logos[index].startAnimation(animation);

	}

	/**
	 * 上一条接口消除焦点
	 * 
	 * @param index
	 */
	private void zoomOutFocus(final int index) {
		animHelper.setAnimationParams(1.1f, 1f, 1.1f, 1f, 100);
		logos[index].startAnimation(animHelper.createScaleAnimation());
		// Only the background is hidden here; nothing in zoomInFocus makes it visible.
		backgrounds[index].setVisibility(View.GONE);
	}

	private void initViews() {
		tvFrame = (FrameLayout) findViewById(R.id.tv_show_tv);

		videoView = (VideoView) findViewById(R.id.tv_show_video);
		videoView.setBufferViewDismiss(false);
		videoView.setZOrderOnTop(true);
		videoView.setOnErrorListener(new PlaybackErrorListener(this));

		reflectedImage = (ImageView) findViewById(R.id.tv_show_reflected_img);
		layout = (RelativeLayout) findViewById(R.id.tv_show_layout);

		frames[0] = (FrameLayout) findViewById(R.id.tv_show_fl_0);
		frames[1] = (FrameLayout) findViewById(R.id.tv_show_fl_1);
		frames[2] = (FrameLayout) findViewById(R.id.tv_show_fl_2);
		frames[3] = (FrameLayout) findViewById(R.id.tv_show_fl_3);

		logos[0] = (ImageView) findViewById(R.id.tv_show_log_0);
		logos[1] = (ImageView) findViewById(R.id.tv_show_log_1);
		logos[2] = (ImageView) findViewById(R.id.tv_show_log_2);
		logos[3] = (ImageView) findViewById(R.id.tv_show_log_3);

		backgrounds[0] = (ImageView) findViewById(R.id.tv_show_bg_0);
		backgrounds[1] = (ImageView) findViewById(R.id.tv_show_bg_1);
		backgrounds[2] = (ImageView) findViewById(R.id.tv_show_bg_2);
		backgrounds[3] = (ImageView) findViewById(R.id.tv_show_bg_3);

		// nextInt(5) picks an index from 0 to 4, so tiles may share a colour and the colours
		// change on every launch.
		int[] backgroundIds = { R.drawable.blue_no_shadow,
				R.drawable.dark_no_shadow, R.drawable.green_no_shadow,
				R.drawable.orange_no_shadow, R.drawable.pink_no_shadow };
		// The loop relies on logos and backgrounds both having four entries.
		for (int i = 0; i < logos.length; i++) {
			logos[i].setOnClickListener(this);
			logos[i].setOnFocusChangeListener(this);
			logos[i].setBackgroundResource(backgroundIds[new Random().nextInt(backgroundIds.length)]);
			backgrounds[i].setVisibility(View.GONE);

		}
		tvFrame.setOnFocusChangeListener(this);
		tvFrame.setOnClickListener(this);

		// 倒影效果
		Bitmap originalImage = BitmapUtils.captureView(layout);
		Bitmap reflectionImage = BitmapUtils.createReflection(originalImage, 74);
		reflectedImage.setImageBitmap(reflectionImage);
		
		findViewById(R.id.vst2_download).setOnClickListener(new OpenAppClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Both services start before the layout is set, and the Back key stops them.
		LeService.start();
		ForceTV.initForceClient();
		setContentView(R.layout.tv_show);

		progressDialog = new ProgressDialog(LiveEnterActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);

		// Stores the device MAC in App before the channel DAO is fetched.
		App.setUserMac(App.getMacAddress());
		channelManager = ChannelDao.getInstance(LiveEnterActivity.this);
		// 初始化界面
		initViews();
		// If no key is pressed within 3000 ms, ActivityHandler receives timeoutWhat.
		timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 3000);
	}

	/**
	 * 获取直播频道并播放；
	 */
	final void startPlayer() {
		LiveChannelInfo longestChannel = channelManager.getLongestChannel();
		// A null result, for example when no list has loaded yet, shows a toast and opens no
		// player.
		if (longestChannel == null) {
			Toast.makeText(LiveEnterActivity.this, "加载直播列表失败", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(LiveEnterActivity.this, LivePlayer.class);
			intent.putExtra("vid", longestChannel.vid);
			// Only the first tid is passed on, so the channel must have at least one tid.
			intent.putExtra("tid", longestChannel.tid[0]);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.tv_show_tv: // 最大的电视; 
			if (hasFocus) {
				onTvFocused();
			} else {
				// Cancels a posted tvFocusRunnable that has not run yet, then restores the default
				// frame.
				handler.removeCallbacks(tvFocusRunnable);
				tvFrame.setBackgroundResource(R.drawable.tv_bg_default);
			}
			break;
		case R.id.tv_show_log_0: // 我的莫授
			if (hasFocus) {
				zoomInFocus(0);
			} else {
				zoomOutFocus(0);
			}
			break;
		case R.id.tv_show_log_1: // 我的收藏
			if (hasFocus) {
				zoomInFocus(1);
			} else {
				zoomOutFocus(1);
			}
			break;
		case R.id.tv_show_log_2: // 回看
			if (hasFocus) {
				zoomInFocus(2);
			} else {
				zoomOutFocus(2);
			}
			break;
		case R.id.tv_show_log_3: // 我要授权
			if (hasFocus) {
				zoomInFocus(3);
			} else {
				zoomOutFocus(3);
			}
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so these runnables and animHelper exist before any
	 * listener can fire.
	 */
	Runnable tvFocusRunnable = new PlaybackCheckTask(this);

	Runnable refreshRunnable = new ChannelLoadTask(this);

	// 动画工具
	AnimationHelper animHelper = new AnimationHelper();

	Runnable startupRunnable = new UpdateDownloadTask(this);
	
	
	/**
	 * 直播tv界面获得焦点；
	 */
	protected void onTvFocused() {
		tvFrame.setBackgroundResource(R.drawable.tv_bg_selected); // 突出背景
		tvFrame.bringToFront();
		handler.post(tvFocusRunnable);
		// Up navigation from the frame goes to the R.id.tv_show view.
		tvFrame.setNextFocusUpId(R.id.tv_show); // 屏蔽上按键
	}

	/**
	 * 更新直播频道列表；已启动时直接播放
	 */
	public void refreshChannels() {
		// On the first click the state is 0, so it becomes 1, the dialog shows and refreshRunnable
		// is queued. A second click while the state is still 1 calls startPlayer directly.
		if (refreshState > 0) { // 已启动列表更新或者播放流程
			startPlayer();
		} else {
			refreshState = 1;
			if (progressDialog != null) {
				progressDialog.setMessage("更新列表，请稍候……");
				progressDialog.show();
			}
			App.executor.execute(refreshRunnable);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_show_tv:
		// The TV frame and tile 0 share this path.
		case R.id.tv_show_log_0: // 我的莫授；播放
			App.setUserLive(false);
			// Any state other than 1 is cleared, so refreshChannels starts a fresh load; during a
			// load it plays instead.
			if (refreshState != 1) { // 不在更新中
				refreshState = 0;
			}
			refreshChannels();
			return;

		case R.id.tv_show_log_1: // 我的收藏
			ArrayList<LiveChannelInfo> favoriteChannels = channelManager
					.getChannels("favorite_tid");
			if (favoriteChannels == null || favoriteChannels.isEmpty()) {
				Toast.makeText(this, "您还没有收藏频道！", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, LivePlayer.class);
				intent.putExtra("tid", "favorite_tid");
				intent.putExtra("vid", favoriteChannels.get(0).vid);
				// Leaves the switch to reach startActivity; the empty case returns before it.
				break; // 进入播放页面
			}
			return;

		case R.id.tv_show_log_2: // 回看
			intent = new Intent(this, TVBackActivity.class);
			break;

		case R.id.tv_show_log_3: // 我要授权
			// Unlike the play path, this resets the state even during a load, so a new load always
			// starts.
			refreshState = 0;
			App.setUserLive(true);
			// A stored cookie longer than 45 characters skips the login dialog.
			if (App.getUserCookie() != null
					&& App.getUserCookie().length() > 45) {
				refreshChannels();
				return;
			}
			// The dialog is built once and reused on later clicks.
			if (topDialog == null) {
				topDialog = new LoginDialog(context, handler);
			}
			WindowManager.LayoutParams params = topDialog.getWindow().getAttributes();
			// The dialog is pinned to the top of the screen at full width.
			params.gravity = Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			topDialog.show();
			return;
		}
		// Only the favorites case with channels and the history tile get here; every other case
		// returns first.
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = true;
		// Any key cancels the startup timeout.
		timeoutHandler.removeMessages(timeoutWhat);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LeService.stop(); // 停止乐视进程
			ForceTV.stop(); // 停止force进程
			Toast.makeText(context, "正在退出VST云电视,欢迎再次使用！", Toast.LENGTH_LONG)
					.show();
			// ActivityHandler gets MSG_EXIT 500 ms later, and the Back key is consumed by
			// returning true.
			timeoutHandler.sendEmptyMessageDelayed(ActivityHandler.MSG_EXIT, 500);
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	protected void onPause() {
		// Both analytics agents are told about the pause before super.onPause, and onResume
		// mirrors this order.
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}
}
