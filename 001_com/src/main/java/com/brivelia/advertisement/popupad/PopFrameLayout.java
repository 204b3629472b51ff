/*
 * Shows one popup advertisement in a PopupWindow and counts it down. The constructor or setData
 * picks a layout from adData.type (0 normal, 1 movie, 2 app, 3 shop). Each layout's ViewStub is
 * inflated only on first use, the other types' views are hidden, and images load through Glide.
 * When the required fields are present, the popup is shown and the countdown starts. PopHandler
 * then ticks once a second through the shared countdown, adData and popupWindow fields until it
 * dismisses the popup. Key presses and cancelCountdown can end it sooner. The download getters
 * reuse the app and movie views.
 */
package com.brivelia.advertisement.popupad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.advertisement.popupad.View.RoundProgressBar;
import com.brivelia.advertisement.popupad.model.PopupAdData;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.xw.app.main.R;

public class PopFrameLayout extends FrameLayout {
     /**
      * The ad being shown; PopHandler reads its type on every tick to pick which countdown view to
      * update.
      */
     PopupAdData adData;
     /**
      * Seconds left, copied from adData.countdownTime and decremented by PopHandler; the popup
      * closes on the tick that takes it below zero.
      */
     int countdown = 0;
     /**
      * Current popup, or null until showPopup first succeeds; replaced on each show and dismissed
      * by PopHandler or the key handling.
      */
     PopupWindow popupWindow = null;
     /**
      * Bound to the Looper of the thread that builds this layout, so countdown ticks run on that
      * thread; message 1 is the only message used.
      */
     Handler handler = new PopHandler(this);
	/**
	 * 控件
	 */
	private Context context = null;
	/**
	 * Inflated from ly_popup_ad with no parent, so it is not a child of this layout; it becomes
	 * the PopupWindow content and holds every ViewStub.
	 */
	private View rootView = null;
	/**
	 * A ViewStub inflates only once and then leaves the tree, so each xxxViewInflated flag records
	 * that the attempt was made; it is set even when the stub was not found, so no second lookup
	 * happens.
	 */
	private boolean appViewInflated = false;
	/** 应用类型：图片 */
	private ImageView appIcon = null;
	/** 应用类型：名称 */
	private TextView appNameView = null;
	/** 应用类型：评分 */
	private RatingBar ratingBar = null;
	/** 应用类型：大小 */
	private TextView appSizeView = null;
	/** 应用类型：下载量 */
	private TextView appDownloadsView = null;
	/** 应用类型：提示文本 */
	private TextView appHintView = null;
	/** 应用类型：倒计时数值 */
	TextView appCountdownView = null;
	/** 应用类型：评分的父容器 */
	private RelativeLayout appRatingRoot = null;
	/** 应用类型：名称、评分、大小等描述的父容器 */
	private LinearLayout appDescRoot = null;
	/** 应用类型：倒计时描述信息的父容器 */
	private LinearLayout appHintRoot = null;
	/** 应用类型：下载进度条 */
	private RoundProgressBar appDownloadPb = null;
	/** 应用类型：倒计时的父容器 */
	private FrameLayout appCountdownRoot = null;

	/**
	 * 影片类型的广告控件
	 */
	private boolean movieViewInflated = false;
	/** 影片类型：左上角图标 */
	private ImageView movieIcon = null;
	/** 影片类型：底部显示应用信息的父容器 */
	private LinearLayout movieHintRoot = null;
	/** 影片类型：应用图标 */
	private ImageView movieAppIcon = null;
	/** 影片类型：应用名称 */
	private TextView movieAppNameView = null;
	/** 影片类型：应用描述 */
	private AlwaysMarqueeTextView movieAppDescView = null;
	/** 影片类型：提示文本 */
	private TextView movieHintView = null;
	/** 影片类型：倒计时文本 */
	TextView movieCountdownView = null;
	/** 影片类型：应用名称、描述的父容器 */
	private LinearLayout movieDescRoot = null;
	/** 影片类型：倒计时 */
	private FrameLayout movieCountdownRoot = null;
	/** 影片类型：下载进度条 */
	private RoundProgressBar movieDownloadPb = null;

	/**
	 * 普通类型的广告控件
	 */
	private boolean normalViewInflated = false;
	/** 普通类型：大图标 */
	private ImageView normalIcon = null;

	/**
	 * 商品类型的广告控件
	 */
	private boolean shopViewInflated = false;
	/** 商品类型：商品图标 */
	private ImageView shopIcon = null;

	public PopFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PopFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopFrameLayout(Context context) {
		super(context);
	}

	/**
	 * The ratingBar is kept for app ads and is moved into the app layout on first use, so it must
	 * be non-null if an app ad is ever shown. When this runs before the view is attached,
	 * showPopup returns early, but the countdown message is still sent, so ticks begin at once.
	 */
	public PopFrameLayout(Context context, PopupAdData adData,RatingBar ratingBar) {
		this(context);
		LogUtil.i("PopFrameLayout", "popupmsg -->PopFrameLayout");
		this.context = context;
		this.adData = adData;
		this.ratingBar = ratingBar;
		if (this.adData != null){
		    countdown = this.adData.countdownTime;
		}
		
		rootView = LayoutInflater.from(this.context).inflate(R.layout.ly_popup_ad, null);

		initViewsByType();

	}

	/**
	 * 初始化各个广告下的控件：type 0.普通 1.电影 2.应用 3.商品
	 */
	private void initViewsByType() {
		if (adData == null){
		    return;
		}
		switch (adData.type) {
		// Normal ad needs only imageUrl. Every case first hides the views of other types inflated
		// earlier, because setData reuses the same rootView when the type changes.
		case 0: // 普通
			LogUtil.i("PopFrameLayout", "popupmsg --> initNormalAdView");
			/** 初始化当前页面的可见性 */
			if (appViewInflated) {
				setViewVisibility(appDescRoot, View.GONE);
				setViewVisibility(appHintRoot, View.GONE);
			}
			if (movieViewInflated) {
				setViewVisibility(movieIcon, View.GONE);
				setViewVisibility(movieHintRoot, View.GONE);
			}
			if (shopViewInflated) {
				setViewVisibility(shopIcon, View.GONE);
			}

			if (!normalViewInflated) {
				// The local rootView is the inflated stub content and shadows the field that the
				// popup shows.
				ViewStub v = (ViewStub) rootView.findViewById(R.id.viewstub_popupad_normal);
				if (null != v) {
					View rootView = v.inflate();
					if (rootView != null) {
						normalIcon = (ImageView) rootView.findViewById(R.id.img_popup_normalad_icon);
					}

				}
				normalViewInflated = true;
			}

			if (normalViewInflated && null != normalIcon) {
				setViewVisibility(normalIcon, View.VISIBLE);
				if (adData != null && !TextUtils.isEmpty(adData.imageUrl)) {
					// The icon's FrameLayout params are changed in place: a bottom margin of 42
					// scaled units and 52 from the left or right edge. isLeft 1 anchors left; any
					// other value anchors right.
					android.widget.FrameLayout.LayoutParams fl = (android.widget.FrameLayout.LayoutParams) normalIcon.getLayoutParams();
					fl.bottomMargin = ScreenParameter.getFitSize(context, 42);
					Log.d("PopFrameLayout", "normal isleft = "+adData.isLeft);
					if (adData.isLeft==1) {
						fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
						fl.leftMargin = ScreenParameter.getFitSize(context, 52);
					}else {
						fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						fl.rightMargin = ScreenParameter.getFitSize(context, 52);
					}
					normalIcon.setLayoutParams(fl);
					
					Glide.with(context)
						 .load(adData.imageUrl)
						 .placeholder(R.drawable.ic_live_default)
						 .error(R.drawable.ic_live_default)
						 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
						 .into(normalIcon);
					// Popup side: isLeft 0 opens bottom-right, while 1 and every other value open
					// bottom-left.
					if (adData!=null&&adData.isLeft==1) {
						showPopup(rootView, true);
					}else if (adData!=null&&adData.isLeft==0) {
						showPopup(rootView, false);
					}else {
						showPopup(rootView, true);
					}
					// Removing first keeps a single tick chain, so showing again does not make the
					// count fall twice per second.
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
				}
			}

			break;
		// Movie ad needs imageUrl, iconUrl and name all non-empty; otherwise its views are still
		// made visible, but no popup or countdown starts.
		case 1: // 影片
			LogUtil.i("PopFrameLayout", "popupmsg --> initMovieView");
			/** 初始化当前页面的可见性 */
			if (appViewInflated) {
				setViewVisibility(appDescRoot, View.GONE);
				setViewVisibility(appHintRoot, View.GONE);
			}
			if (shopViewInflated) {
				setViewVisibility(shopIcon, View.GONE);
			}
			if (normalViewInflated) {
				setViewVisibility(normalIcon, View.GONE);
			}

			if (!movieViewInflated) {
				ViewStub v = (ViewStub) rootView.findViewById(R.id.viewstub_popupad_movie);
				if (null != v) {
					View rootView = v.inflate();
					if (rootView != null) {
						movieIcon = (ImageView) rootView.findViewById(R.id.img_popup_movie_icon);
						movieHintRoot = (LinearLayout) rootView.findViewById(R.id.llayout_popup_movie_hintroot);
						movieAppIcon = (ImageView) rootView.findViewById(R.id.img_popup_movie_appicon);
						movieAppNameView = (TextView) rootView.findViewById(R.id.txt_popup_movie_appname);
						movieAppDescView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.txt_popup_movie_appdesc);
						movieHintView = (TextView) rootView.findViewById(R.id.txt_popup_movie_hint);
						movieCountdownView = (TextView) rootView.findViewById(R.id.txt_popup_movie_moviecountdown);
						movieDescRoot = (LinearLayout) rootView.findViewById(R.id.llayout_popup_movie_appdescroot);
						movieCountdownRoot = (FrameLayout) rootView.findViewById(R.id.flayout_popup_movie_countdownroot);
						movieDownloadPb = (RoundProgressBar) rootView.findViewById(R.id.rpb_popup_download_pb);
					}
				}
				movieViewInflated = true;
			}

			if (movieViewInflated && null != movieIcon) {
				setViewVisibility(movieDownloadPb, View.GONE);
				setViewVisibility(movieCountdownRoot, View.VISIBLE);
				setViewVisibility(movieIcon, View.VISIBLE);
				setViewVisibility(movieHintRoot, View.VISIBLE);
				if (adData != null) {
					if (!TextUtils.isEmpty(adData.imageUrl) && !TextUtils.isEmpty(adData.iconUrl) && !TextUtils.isEmpty(adData.name)) {
						// highlightText colors fixed character ranges, so this text must keep OK
						// at positions 1–2 and 返回 at 7–8.
						movieHintView.setText(highlightText("按OK键观看/返回键退出"));
						Glide.with(context)
							 .load(adData.imageUrl)
							 .placeholder(R.drawable.ic_live_default)
							 .error(R.drawable.ic_live_default)
							 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
							 .into(movieIcon);
						Glide.with(context)
							 .load(adData.iconUrl)
							 .placeholder(R.drawable.ic_live_default)
							 .error(R.drawable.ic_live_default)
							 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
							 .into(movieAppIcon);
						movieAppNameView.getPaint().setFakeBoldText(true);
						movieAppNameView.setText(adData.name);
						if (adData.description != null) {
							movieAppDescView.setText(adData.description);
						}

						showPopup(rootView, false);
						handler.removeMessages(1);
						handler.sendEmptyMessage(1);
					}
				}
			}
			break;

		// App ad needs imageUrl and name. The icon loads from iconUrl, and rating, size and
		// download count are filled only when present.
		case 2: // 应用
			LogUtil.i("PopFrameLayout", "popupmsg --> initAppView");
			if (movieViewInflated) {
				setViewVisibility(movieIcon, View.GONE);
				setViewVisibility(movieHintRoot, View.GONE);
			}
			if (shopViewInflated) {
				setViewVisibility(shopIcon, View.GONE);
			}
			if (normalViewInflated) {
				setViewVisibility(normalIcon, View.GONE);
			}

			if (!appViewInflated) {
				ViewStub stub = (ViewStub) rootView.findViewById(R.id.viewstub_popupad_app);
				if (null != stub) {
					View rootView = stub.inflate();
					if (rootView != null) {
						appIcon = (ImageView) rootView.findViewById(R.id.img_popup_app_icon);
						appNameView = (TextView) rootView.findViewById(R.id.txt_popup_app_name);
						appRatingRoot = (RelativeLayout) rootView.findViewById(R.id.rlayout_popup_apprbroot);
						appSizeView = (TextView) rootView.findViewById(R.id.txt_popup_app_size);
						appDownloadsView = (TextView) rootView.findViewById(R.id.txt_popup_app_downloads);
						appHintView = (TextView) rootView.findViewById(R.id.txt_popup_app_hint);
						appCountdownView = (TextView) rootView.findViewById(R.id.txt_popup_app_countdown);
						appCountdownRoot = (FrameLayout) rootView.findViewById(R.id.flayout_popup_countdownroot);
						appDownloadPb = (RoundProgressBar) rootView.findViewById(R.id.rpb_popup_download_pb);
						appDescRoot = (LinearLayout) rootView.findViewById(R.id.llyout_popup_app_descroot);
						appHintRoot = (LinearLayout) rootView.findViewById(R.id.llayout_popup_app_hintroot);
						// The shared ratingBar gets wrap-content params and is added to the rating
						// container once, on first inflation; addView throws if the view already
						// has a parent.
						android.widget.RelativeLayout.LayoutParams rparams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						ratingBar.setLayoutParams(rparams);
						appRatingRoot.addView(ratingBar);
					}
				}
				appViewInflated = true;
			}

			// appNameView marks a successful app inflation; the other app views are then used
			// without null checks, so the layout must contain them all.
			if (appViewInflated && null != appNameView) {
				setViewVisibility(appDownloadPb, View.GONE);
				setViewVisibility(appCountdownRoot, View.VISIBLE);
				setViewVisibility(appDescRoot, View.VISIBLE);
				setViewVisibility(appHintRoot, View.VISIBLE);
				if (adData != null) {
					if (!TextUtils.isEmpty(adData.imageUrl) && !TextUtils.isEmpty(adData.name)) {
						appHintView.setText(highlightText("按OK键下载/返回键退出"));
						Glide.with(context)
							 .load(adData.iconUrl)
							 .placeholder(R.drawable.ic_live_default)
							 .error(R.drawable.ic_live_default)
							 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
							 .into(appIcon);
						appNameView.getPaint().setFakeBoldText(true);
						appNameView.setText(adData.name);
						// The bar uses 5 stars, so "8.6" gives 4.3; an unparsable score gives 5
						// stars, and a null score keeps the previous rating.
						if (adData.score != null) {
							try {
								// adData.score 是10分制度
								ratingBar.setRating(Float.parseFloat(adData.score) / 2f);
							} catch (Exception e) {
								e.printStackTrace();
								ratingBar.setRating(5.0f);
							}
						}
						if (adData.size != null) {
							appSizeView.setText(adData.size + "MB");
						}
						if (adData.downloads != null) {
							appDownloadsView.setText(adData.downloads);
						}
						showPopup(rootView, false);
						handler.removeMessages(1);
						handler.sendEmptyMessage(1);

					}
				}
			}
			break;
		// Shop ad needs only imageUrl and always opens bottom-right.
		case 3: // 商品
			LogUtil.i("PopFrameLayout", "popupmsg --> initShopAdView");
			if (appViewInflated) {
				setViewVisibility(appDescRoot, View.GONE);
				setViewVisibility(appHintRoot, View.GONE);
			}
			if (movieViewInflated) {
				setViewVisibility(movieIcon, View.GONE);
				setViewVisibility(movieHintRoot, View.GONE);
			}
			if (normalViewInflated) {
				setViewVisibility(normalIcon, View.GONE);
			}

			if (!shopViewInflated) {
				ViewStub v = (ViewStub) rootView.findViewById(R.id.viewstub_popupad_shop);
				if (null != v) {
					View rootView = v.inflate();
					if (rootView != null) {
						shopIcon = (ImageView) rootView.findViewById(R.id.img_popup_shop_icon);
					}
				}
				shopViewInflated = true;
			}

			if (shopViewInflated && null != shopIcon) {
				setViewVisibility(shopIcon, View.VISIBLE);
				if (adData != null && !TextUtils.isEmpty(adData.imageUrl)) {
					Glide.with(context)
						 .load(adData.imageUrl)
						 .placeholder(R.drawable.ic_live_default)
						 .error(R.drawable.ic_live_default)
						 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
						 .into(shopIcon);
					showPopup(rootView, false);
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
				}
			}
			break;
		}
	}

	/**
	 * Colors characters 1–2 and 7–8 (end index exclusive); in 按OK键观看/返回键退出 these are OK and 返回.
	 * Text shorter than 9 characters makes setSpan throw.
	 */
	private static Spannable highlightText(CharSequence text) {
		Spannable sp = new SpannableString(text);
		sp.setSpan(new ForegroundColorSpan(0xFFE4FF00), 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xFFE4FF00), 7, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public PopupWindow getPop() {
		return popupWindow;
	}

	/**
	 * 从底部进入
	 */
	private void showPopup(View rootView, boolean bLeft) {
		// Before this view is in a window (as while the ad constructor runs) there is no window
		// token to show at; setData shows the popup once the caller has added this view.
		if (getWindowToken() == null) {
			return;
		}
		// A popup still on screen is dismissed first, so at most one is visible, and a failed
		// dismiss is ignored; one no longer showing is simply replaced.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
				popupWindow = null;
			}
		}
		// Both offsets are the scaled value of 0; only the gravity differs, bottom-left when bLeft
		// and bottom-right otherwise.
		int gravity = Gravity.RIGHT;
		int x = 0, y = 0;

		x = ScreenParameter.getFitSize(context, 0);
		y = ScreenParameter.getFitSize(context, 0);
		if (bLeft) {
			gravity = Gravity.LEFT;
		}

		
		popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		if (bLeft){
			popupWindow.showAtLocation(PopFrameLayout.this, gravity | Gravity.BOTTOM, x, y);
		}
		else{
			popupWindow.showAtLocation(PopFrameLayout.this, gravity | Gravity.BOTTOM, x, y);
		}
	
	}

	/**
	 * 按上下方向键或返回键时关闭弹窗
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled here, and context must be an Activity because of the cast.
		// Back closes the popup and consumes the key. Up and down close it but report the key
		// unhandled. Other keys are reported unhandled without reaching child views.
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Closing also stops the countdown and hides this layout; nothing is dismissed
				// while the Activity is finishing.
				if (context != null && !((Activity) context).isFinishing()) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						setVisibility(GONE);
						handler.removeMessages(1);
					}
				}
				setFocusable(false);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
				LogUtil.i("popupmsg", "popupmsg-- keyCode = " + keyCode);
				if (context != null && !((Activity) context).isFinishing()) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						setVisibility(GONE);
						handler.removeMessages(1);
					}
				}
				setFocusable(false);
				return false;

			default:
				setFocusable(false);
				return false;
			}
		} else
			return super.dispatchKeyEvent(event);
	}

	// APP下载进度的管理
	public RoundProgressBar getDownloadPb() {
		// Switches the app ad from countdown to download progress: the bar is sized to 34 by 34
		// scaled units and placed 14 from the right, and its parent must use LinearLayout params.
		// Returns null if the app layout was never inflated.
		if (appDownloadPb != null) {
			setViewVisibility(appCountdownRoot, View.GONE);
			setViewVisibility(appDownloadPb, View.VISIBLE);
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) appDownloadPb.getLayoutParams();
			lp.height = ScreenParameter.getFitSize(context, 34);
			lp.width = ScreenParameter.getFitSize(context, 34);
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lp.rightMargin = ScreenParameter.getFitSize(context, 14);
			appDownloadPb.setLayoutParams(lp);
			return appDownloadPb;
		} else
			return null;
	}

	/**
	 * Movie counterpart of getDownloadPb, with a right margin of 17 scaled units; returns null if
	 * the movie layout was never inflated.
	 */
	public RoundProgressBar getMovieAppDownloadPb() {
		if (movieDownloadPb != null) {
			setViewVisibility(movieCountdownRoot, View.GONE);
			setViewVisibility(movieDownloadPb, View.VISIBLE);
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) movieDownloadPb.getLayoutParams();
			lp.width = ScreenParameter.getFitSize(context, 34);
			lp.height = ScreenParameter.getFitSize(context, 34);
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			lp.rightMargin = ScreenParameter.getFitSize(context, 17);
			movieDownloadPb.setLayoutParams(lp);
			return movieDownloadPb;
		} else
			return null;
	}

	/**
	 * Returns the app hint view unchanged for download status, or null if the app layout was never
	 * inflated.
	 */
	public TextView getAppDownloadTextView() {
		if (appHintView != null) {
			return appHintView;
		} else
			return null;
	}

	/**
	 * Clears the movie hint, removes its top margin and centers it, changing its params in place;
	 * it also hides the name and description.
	 */
	public TextView getMovieAppDownloadTextView() {
		if (movieHintView != null) {
			movieHintView.setText("");
			android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) movieHintView.getLayoutParams();
			lp.topMargin = 0;
			lp.gravity = Gravity.CENTER;
			setViewVisibility(movieDescRoot, View.GONE);
			return movieHintView;
		} else
			return null;
	}

	/**
	 * Stops the tick chain only; countdown keeps its value and the popup stays open.
	 */
	public final void cancelCountdown() {
		handler.removeMessages(1);
	}

	/**
	 * 显示广告
	 */
	public void setData(PopupAdData adData, ViewGroup parentView) {
		// Cancelling first stops the previous ad's ticks before countdown is reset; a null adData
		// is stored but leaves the views unchanged.
		cancelCountdown();
		this.adData = adData;
		if (this.adData != null) {
			countdown = this.adData.countdownTime;
			initViewsByType();
		}
		LogUtil.i("PopFrameLayout", "popupmsg-->time = " + ((this.adData==null)?0:this.adData.countdownTime));
	}

	/**
	 * Skips a null target and calls setVisibility only when the value differs.
	 */
	public static void setViewVisibility(View target, int visibility) {
		if (target != null) {
			int targetVisibility = target.getVisibility();
			if (targetVisibility != visibility) {
				target.setVisibility(visibility);
			}
		}
	}

}
