package net.elnerex.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second program's video view: the platform VideoView with the picture ratio the player picks
 * (0 original, 1 4:3, 2 16:9) and the P2P stop of the old engines (here the same as a stop).
 */
public class VideoView extends android.widget.VideoView {

	private int scaleMode;
	private boolean bufferViewDismiss = true;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopP2PPlayback() {
		stopPlayback();
	}

	public void selectScales(int mode) {
		scaleMode = mode;
		requestLayout();
	}

	/** Whether the buffering indicator goes away by itself once playback runs. */
	public void setBufferViewDismiss(boolean dismiss) {
		bufferViewDismiss = dismiss;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (scaleMode == 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		float ratio = scaleMode == 1 ? 4f / 3f : 16f / 9f;
		if (width > height * ratio) {
			width = (int) (height * ratio);
		} else {
			height = (int) (width / ratio);
		}
		setMeasuredDimension(width, height);
	}
}
