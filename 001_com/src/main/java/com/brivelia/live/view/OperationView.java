/*
 * A D-pad and touch guide screen: it inflates four page thumbnails, slides a nine-patch highlight
 * frame to whichever thumbnail gains focus, and on click enlarges an overlay image view to full
 * screen showing the matching picture. Focus gains drive onFocusChange, which places the frame
 * once through initFlyView and afterwards animates it with flyWhiteBorder. While a picture is
 * enlarged, D-pad keys on the thumbnails and swipes on the overlay step through pictures 1 to 4
 * via updateBackground. BACK or detaching shrinks the picture back through hideView. The shared
 * location buffer, selectedNumber and the isVisible/isShowPic flags carry state between these
 * callbacks.
 */
package com.brivelia.live.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click and focus-change listener for all four thumbnails and as the touch listener
 * for the overlay; key handling lives in oKeyListener.
 */
public class OperationView extends RelativeLayout implements OnClickListener,OnFocusChangeListener,OnTouchListener{
	private Context mContext;
	private View operationView;
	/**
	 * Highlight frame whose first child is the inner area aligned with a thumbnail, so frame
	 * positions are the thumbnail location minus that child's offset.
	 */
	android.widget.RelativeLayout mRelativeMoveView;
	/**
	 * Overlay placed over a thumbnail and scaled up to full screen to show the selected picture.
	 */
	ImageView animationImageView;
	// 点击OK键提示
	private TextView clickTextView;
	private NinePatchDrawable nineDrawable;
	private Rect rect;
	// 放大动画
	private ViewPropertyAnimator enlargeAnimator;
	private WeakReference<Drawable> softReference;
	// 用移动的view在整个window中的位置
	int[] location = new int[2];
	/**
	 * 移动的view距离title的高度
	 */
	private float mViewY;
	private LayoutInflater inflater;
	private ScrollView mScrollView;
	private static final int Spacing = 26;
	/**
	 * True once initFlyView has sized and placed the frame; after that, focus changes only animate
	 * it.
	 */
	private boolean isVisible = false;
	/**
	 * True while a picture is enlarged; keys and swipes change pictures only in this state.
	 */
	boolean isShowPic = false;
	ImageView page1ImageView;
	private ImageView page2ImageVIew, page3ImageView,
			page4ImageView;
	/**
	 * Thumbnails in page order, so index selectedNumber - 1 or selectImageindex - 1 picks page 1
	 * to 4.
	 */
	List<ImageView> list = new ArrayList<ImageView>();
	/**
	 * Picture currently enlarged, 1 to 4, or 0 when none; static, so shared by every instance.
	 */
	static int selectedNumber;
	/**
	 * Set on attach and shared by every instance; it gates onVisibilityChanged and
	 * onDetachedFromWindow.
	 */
	private static boolean isAttached = false;
	// 用于记录ontouch事件时的坐标
	float startY;
	float startX;
	/**
	 * Decoded pictures keyed by their number as a string; weak references let a picture be
	 * collected once no view holds it, after which updateBackground loads it again.
	 */
	private Map<String, WeakReference<Drawable>> imageCacheMap = new HashMap<String, WeakReference<Drawable>>();
	/**
	 * Last focused thumbnail, 1 to 4, or 0 before any focus; used to move the frame back when the
	 * view becomes visible again.
	 */
	private int selectImageindex = 0;
	/**
	 * Only the one-argument constructor sets this; with the other constructors it stays null,
	 * which onTouch treats as vertical-swipe mode.
	 */
	private String mUmengChannel;

	public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public OperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OperationView(Context context) {
		super(context);
		this.mUmengChannel = Utils.getUmengChannel(context);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		// Hides the frame until a thumbnail gains focus and places it.
		super.onAttachedToWindow();
		isAttached = true;
		int[] windowLocation = new int[2];
		getLocationInWindow(windowLocation);
		mViewY = windowLocation[1];
		mRelativeMoveView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Inflates the layout into this view itself and looks up the children, then wires listeners
	 * before initData builds the page list; every other method relies on these fields being set.
	 */
	public void init(Context context) {
		this.mContext = context;
		operationView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_operation, this);
		clickTextView = (TextView) operationView
				.findViewById(R.id.click_ok_key);
		mRelativeMoveView = (android.widget.RelativeLayout) operationView
				.findViewById(R.id.relative_move);
		nineDrawable = (NinePatchDrawable) mRelativeMoveView.getBackground();
		rect = new Rect();
		mScrollView = (ScrollView) operationView
				.findViewById(R.id.operation_scrollview);
		page1ImageView = (ImageView) operationView.findViewById(R.id.page_01);
		page2ImageVIew = (ImageView) operationView.findViewById(R.id.page_02);
		page3ImageView = (ImageView) operationView.findViewById(R.id.page_03);
		page4ImageView = (ImageView) operationView.findViewById(R.id.page_04);
		animationImageView = (ImageView) operationView
				.findViewById(R.id.animation_imageview);
		initListener();
		initData();
	}

	private void initData() {
		// Colours characters 0–2 white, 2–5 orange and 5–9 white, so the instruction string must
		// be at least nine characters long or setSpan throws.
		SpannableString firstInstructions = new SpannableString(getResources()
				.getString(R.string.click_OK_big_picture));
		firstInstructions.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.white)),
				0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		firstInstructions
				.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.orange_ffa800)), 2, 5,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		firstInstructions.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.white)), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		clickTextView.setText(firstInstructions);
		// This order defines the number-to-thumbnail mapping used everywhere: page 1 is 1, page 4
		// is 4.
		list.clear();
		list.add(page1ImageView);
		list.add(page2ImageVIew);
		list.add(page3ImageView);
		list.add(page4ImageView);
	}

	private void initListener() {
		// The same key, focus and click handlers serve all four thumbnails and tell them apart by
		// view id.
		page1ImageView.setOnKeyListener(oKeyListener);
		page2ImageVIew.setOnKeyListener(oKeyListener);
		page3ImageView.setOnKeyListener(oKeyListener);
		page4ImageView.setOnKeyListener(oKeyListener);
		page1ImageView.setOnFocusChangeListener(this);
		page2ImageVIew.setOnFocusChangeListener(this);
		page3ImageView.setOnFocusChangeListener(this);
		page4ImageView.setOnFocusChangeListener(this);
		page1ImageView.setOnClickListener(this);
		page2ImageVIew.setOnClickListener(this);
		page3ImageView.setOnClickListener(this);
		page4ImageView.setOnClickListener(this);
		animationImageView.setOnTouchListener(this);
		animationImageView.setTag("5");
	}

	/**
	 * 
	 * @param viewWidth
	 *            移动的view的宽度
	 * @param viewHeight
	 *            移动的view的高度
	 * @param locationX
	 *            移动距离
	 * @param locationY
	 */
	private void initFlyView(int viewWidth, int viewHeight, float locationX,
			float locationY) {
		// Sizes the frame's inner child and the overlay to the thumbnail and puts the overlay at
		// the thumbnail's window position. The frame's margins are offset by the child's position
		// inside it, so the child sits over the thumbnail. Example: location (100, 200) with the
		// child at (10, 10) gives frame margins (90, 190).
		View view = (View) mRelativeMoveView.getChildAt(0);
		android.widget.RelativeLayout.LayoutParams rootParams = (android.widget.RelativeLayout.LayoutParams) mRelativeMoveView
				.getLayoutParams();
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) view
				.getLayoutParams();
		lp.height = viewHeight;
		lp.width = viewWidth;
		view.setLayoutParams(lp);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) animationImageView
				.getLayoutParams();
		params.height = viewHeight;
		params.width = viewWidth;
		params.leftMargin = (int) locationX;
		params.topMargin = (int) locationY;
		animationImageView.setLayoutParams(params);
		rootParams.leftMargin = (int) (locationX-view.getX());
		rootParams.topMargin = (int) (locationY-view.getY());
		mRelativeMoveView.setLayoutParams(rootParams);
		mRelativeMoveView.setVisibility(View.VISIBLE);
		isVisible = true;
	}

	/**
	 * Animates the frame over 200 ms to the same target that initFlyView computes, subtracting the
	 * inner child's offset; sizes and visibility are left untouched.
	 */
	final void flyWhiteBorder(float locationX, float locationY) {
		if (mRelativeMoveView != null) {
			ViewPropertyAnimator whiteborderMoveAnimator = mRelativeMoveView
					.animate();
			whiteborderMoveAnimator.setDuration(200);
			View view = (View) mRelativeMoveView.getChildAt(0);
			 // 白边移动
			whiteborderMoveAnimator.x(locationX-view.getX());
			whiteborderMoveAnimator.y(locationY-view.getY());
			whiteborderMoveAnimator.start();
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// If no thumbnail has had focus yet, the frame is first placed over page 1, which gives
		// the overlay a size and position to grow from.
		if (!isVisible) {
			page1ImageView.getLocationInWindow(location);
			initFlyView(page1ImageView.getMeasuredWidth(), page1ImageView.getMeasuredHeight(),
					location[0],location[1]);
		}
		// A transparent background hides the frame's border while the picture is enlarged;
		// hideView's end callback restores the nine-patch.
		mRelativeMoveView.setBackgroundDrawable(new ColorDrawable(0));
		animationImageView.setVisibility(View.VISIBLE);
		int id = v.getId();
		if (id == R.id.page_01) {
			updateBackground(1);
			selectedNumber = 1;
		} else if (id == R.id.page_02) {
			updateBackground(2);
			selectedNumber = 2;
		} else if (id == R.id.page_03) {
			updateBackground(3);
			selectedNumber = 3;
		} else if (id == R.id.page_04) {
			updateBackground(4);
			selectedNumber = 4;
		}
		enlargeAnimator = animationImageView.animate();
		enlargeAnimator.setDuration(300);
		// The scale factors stretch the overlay to the full screen. For example, a 480 x 270
		// overlay on a 1920 x 1080 screen scales by 4 on both axes.
		enlargeAnimator.scaleX((float) ScreenParameter.getScreenWidth(mContext) / (animationImageView.getWidth()));
		enlargeAnimator.scaleY((float) ScreenParameter.getScreenHeight(mContext) / (animationImageView.getHeight()));
		// Scaling happens around the view's centre, so setting its left edge to half the screen
		// width minus half its width centres it: 960 - 240 = 720 in the example above.
		enlargeAnimator.x((ScreenParameter.getScreenWidth(mContext)) / 2f
				- (animationImageView.getWidth() / 2));
		enlargeAnimator
				.y((ScreenParameter
						.getScreenHeight(mContext))
						/ 2f
						- (animationImageView.getHeight() / 2));
		enlargeAnimator.start();
		isShowPic = true;
		animationImageView.setFocusable(true);
	}

	final void hideView(int viewWidth, int viewHeight, float locationX,
			float locationY) {
		// Shrinks the overlay back to scale 1 over 300 ms and moves it to the shown picture's
		// slot, counted down from page 1 at a pitch of Spacing plus the fitted height. Example:
		// selectedNumber 3 and a fitted height of 200 give an offset of 2 x (26 + 200) = 452.
		ViewPropertyAnimator hideAnimator = animationImageView.animate();
		hideAnimator.setDuration(300);
		hideAnimator.x(locationX);
		hideAnimator.y(locationY
				+ (((selectedNumber - 1) * (Spacing + ScreenParameter
						.getFitSize(mContext, viewHeight)))));
		hideAnimator.scaleX(1);
		hideAnimator.scaleY(1);
		hideAnimator.start();
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) animationImageView
				.getLayoutParams();
		params.height = viewHeight;
		params.width = viewWidth;
		animationImageView.setLayoutParams(params);
		hideAnimator.setListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// On finish, focus is re-enabled on all thumbnails and the frame's nine-patch is
				// restored. The overlay is hidden and focus returns to the shown picture's
				// thumbnail before selectedNumber is cleared.
				setFocus(mRelativeMoveView, false);
				mRelativeMoveView
						.setBackgroundResource(R.drawable.ic_live_focus9);
				animationImageView.setVisibility(View.INVISIBLE);
				list.get(selectedNumber - 1).requestFocus();
				selectedNumber = 0;
				// The listener stays on the view's animator, so it is cleared here to keep it from
				// running when a later enlarge animation ends.
				animationImageView.animate().setListener(null);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Acts on ACTION_DOWN only. While a picture is enlarged, up and down step through pictures 1
	 * to 4 and stop at the ends, while left and centre are swallowed. Each of these returns true,
	 * so no focus move happens between thumbnails behind the overlay; other keys return false.
	 */
	OnKeyListener oKeyListener = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (isShowPic) {
						switch (selectedNumber) {
						case 1:
							updateBackground(2);
							selectedNumber++;
							break;
						case 2:
							updateBackground(3);
							selectedNumber++;
							break;
						case 3:
							updateBackground(4);
							selectedNumber++;
							break;
						}
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (isShowPic) {
						return true;
					}else {
						// Outside picture mode, left hides the frame and returns false, so default
						// focus handling still runs.
						mRelativeMoveView.setVisibility(View.GONE);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (isShowPic) {
						switch (selectedNumber) {
						case 4:
							updateBackground(3);
							selectedNumber--;
							break;
						case 3:
							updateBackground(2);
							selectedNumber--;
							break;
						case 2:
							updateBackground(1);
							selectedNumber--;
							break;
						}
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (isShowPic) {
						return true;
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					// Reads selectedNumber before hideView's end callback resets it: the frame
					// flies back to the shown thumbnail and the overlay shrinks toward a slot
					// measured from page 1.
					if (isShowPic) {
						isShowPic = false;
						list.get(selectedNumber - 1)
								.getLocationInWindow(location);
						flyWhiteBorder(location[0],location[1]);
						page1ImageView.getLocationInWindow(location);
						if (location[0]!=0) {
							hideView(page1ImageView.getMeasuredWidth(), page1ImageView.getMeasuredHeight(), location[0], location[1]);
						}
						return true;
					}
					break;
				}
			}
			return false;
		}
	};	
	/**
	 * With true, the passed view stays focusable and every other thumbnail becomes unfocusable.
	 * With false, all four thumbnails become focusable again, the only form used here.
	 */
	final void setFocus(View focus1, boolean isFocus) {
		if (isFocus) {
			for (int i = 0; i < list.size(); i++) {
				if (focus1.getId() == list.get(i).getId()) {
					focus1.setFocusable(true);
				} else {
					list.get(i).setFocusable(false);
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setFocusable(true);
			}
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.getLocationInWindow(location);
			if (isVisible) {
				int id = v.getId();
				if (id == R.id.page_01) {
					selectImageindex = 1;
				} else if (id == R.id.page_02) {
					selectImageindex = 2;
				} else if (id == R.id.page_03) {
					selectImageindex = 3;
				} else if (id == R.id.page_04) {
					selectImageindex = 4;
				}
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) animationImageView
						.getLayoutParams();
				layoutParams.leftMargin = location[0];
				layoutParams.topMargin = location[1];
				animationImageView.setLayoutParams(layoutParams);
				flyWhiteBorder(location[0], location[1]);
				mRelativeMoveView.setVisibility(View.VISIBLE);
			} else {
				initFlyView(v.getMeasuredWidth(), v.getMeasuredHeight(), location[0], location[1]);
				selectImageindex = 3;
			}
		}
	}
	/**
	 * 为animationImageView获取背景
	 * 
	 * @param number
	 *            编号
	 */
	final void updateBackground(int number) {
		// Reuses the cached picture for this number if it has not been collected; otherwise it
		// loads, shows and caches it. Callers here pass only 1 to 4, the values the switch
		// handles.
		softReference = imageCacheMap.get(String.valueOf(number));
		if ((softReference != null) && (softReference.get() != null)) {
			animationImageView.setBackgroundDrawable(softReference.get());
			return;
		}
		WeakReference<Drawable> reference = null;
		switch (number) {
		case 1:
			reference = new WeakReference<Drawable>(getResources()
					.getDrawable(R.drawable.a1));
			break;
		case 2:
			reference = new WeakReference<Drawable>(getResources()
					.getDrawable(R.drawable.a2));
			break;
		case 3:
			reference = new WeakReference<Drawable>(getResources()
					.getDrawable(R.drawable.a3));
			break;
		case 4:
			reference = new WeakReference<Drawable>(getResources()
					.getDrawable(R.drawable.a4));
			break;
		}
		if (reference.get() != null) {
			animationImageView.setBackgroundDrawable(reference.get());
			imageCacheMap.put(String.valueOf(number), reference);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE && isAttached) {
			if (selectImageindex == 0) {
				return;
			}
			list.get(selectImageindex - 1).getLocationInWindow(location);
			mRelativeMoveView.setVisibility(View.GONE);
			flyWhiteBorder(location[0], location[1]);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if (isAttached) {
			if (isShowPic){
				isShowPic = false;
				list.get(selectedNumber - 1).getLocationInWindow(location);
				flyWhiteBorder(location[0], location[1]);
				page1ImageView.getLocationInWindow(location);
				hideView(page1ImageView.getMeasuredWidth(), page1ImageView.getMeasuredHeight(), location[0], location[1]);
			}
			mRelativeMoveView.setVisibility(View.GONE);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * True when no picture is enlarged.
	 */
	public boolean isTopView(){
		if (isShowPic) {
			return false;
		}else {
			return true;
		}
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isShowPic) {
				// The channel string compared here selects horizontal swipes; any other channel,
				// including null, uses vertical ones. Dragging up or left advances and dragging
				// down or right goes back; e.g. start y 400 and end y 320 is 80 px up, so picture
				// 2 becomes 3.
				if (!"live_singleskyworth".equals(mUmengChannel)) {
					if (((startY - event.getY()) > 50)) {
						switch (selectedNumber) {
						case 1:
							updateBackground(2);
							selectedNumber++;
							break;
						case 2:
							updateBackground(3);
							selectedNumber++;
							break;
						case 3:
							updateBackground(4);
							selectedNumber++;
							break;
						}
						return true;
					} else if ((event.getY() - startY) > 50) {
						switch (selectedNumber) {
						case 4:
							updateBackground(3);
							selectedNumber--;
							break;
						case 3:
							updateBackground(2);
							selectedNumber--;
							break;
						case 2:
							updateBackground(1);
							selectedNumber--;
							break;
						}
						return true;
					}
				}else {
					if (((startX - event.getX()) > 50)) {
						switch (selectedNumber) {
						case 1:
							updateBackground(2);
							selectedNumber++;
							break;
						case 2:
							updateBackground(3);
							selectedNumber++;
							break;
						case 3:
							updateBackground(4);
							selectedNumber++;
							break;
						}
						return true;
					} else if ((event.getX() - startX) > 50) {
						switch (selectedNumber) {
						case 4:
							updateBackground(3);
							selectedNumber--;
							break;
						case 3:
							updateBackground(2);
							selectedNumber--;
							break;
						case 2:
							updateBackground(1);
							selectedNumber--;
							break;
						}
						return true;
					}
				}
			}
			break;
		}
		// Returns true for every event, including down, so the overlay keeps receiving the rest of
		// each gesture.
		return true;
	}
}
