/*
 * Draws a progress bar as a line running clockwise around the view's border from the top-left
 * corner. setProgress clamps a percentage and schedules a redraw. onDraw turns it into a length
 * along the perimeter, using the size saved in onMeasure, and drawPerimeter walks the edges until
 * that length is used up.
 */
package com.brivelia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环绕整个控件的进度条控件
 */
public class StrokeView extends View {
	
	
	
	String progressKey = "VideoSetProgress";

	
	private int progress = 0;
	
	
	/**
	 * Cached from onMeasure; while either is zero, drawPerimeter draws nothing.
	 */
	private int width,height;
	
	public StrokeView(Context context) {
		super(context);
	}
	
	public StrokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

		
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int totalPerimeter = (width + height)<<1; /// 控件的周长
		
		Paint gp = new Paint();
		gp.setStrokeWidth(strokeWidth);
		gp.setAntiAlias(true);
		gp.setColor(strokeColor);
		
		// Multiplying before dividing keeps precision. Example: a 200x100 view has perimeter 600,
		// so progress 50 gives 300, which is the whole top edge (200) plus 100 down the right
		// edge.
		int actualPerimeter = totalPerimeter * progress/100;
		
		drawPerimeter(canvas, gp, actualPerimeter);

	}
	

	
	private void drawPerimeter(Canvas canvas, Paint paint, int drawPerimeter){
		Point endP, startP;
		startP = new Point();
		endP = new Point();
		
		// Each pass draws one segment from the current corner. A full edge ends on the next
		// corner, which the next pass matches. A partial edge sets the remaining length to zero,
		// which ends the loop.
		while(drawPerimeter>0 && width>0 && height>0){
			if (startP.equals(0, 0)){ /// 第一条边
				if (drawPerimeter >= width){
					endP = new Point(width, 0);
					drawPerimeter-=width;
				}
				else{
					endP = new Point(drawPerimeter, 0);
					drawPerimeter = 0;
				}
			}
			else if (startP.equals(width, 0)){
				if (drawPerimeter >= height) {
					endP = new Point(width, height);
					drawPerimeter-=height;
				}
				else {
					endP = new Point(width, drawPerimeter);
					drawPerimeter = 0;
				}
			}
			else if (startP.equals(width, height)){
				if (drawPerimeter >= width) {
					endP = new Point(0,height);
					drawPerimeter-=width;
				}
				else {
					// The bottom edge runs right to left, so x counts down from width.
					endP = new Point(width-drawPerimeter, height);
					drawPerimeter = 0;
				}
			}
			else if (startP.equals(0, height)){
				if (drawPerimeter >= height){
					endP = new Point(0,0);
					drawPerimeter-=height;
				}
				else {
					endP = new Point(0,height-drawPerimeter);
					drawPerimeter = 0;
				}
			}
			else {
				endP = startP;
			}
			
			canvas.drawLine(startP.x, startP.y, endP.x, endP.y, paint);
			startP = endP;
		}
	}
	
	

	public synchronized void setProgress(int progress) {
		if (progress < 0)
			progress = 0;

		if (progress > 100)
			progress = 100;

		// Redraws only on change; postInvalidate may be called off the UI thread.
		if (progress != this.progress){
			this.progress = progress;
			postInvalidate();
		}
		
	}
	
	

	/**
	 * Fully opaque ARGB colour.
	 */
	private int strokeColor = 0xFF006AF8;
	
	private int strokeWidth = 4;
	
	public void setStrokeColor(int color){
		if (color != strokeColor){
			strokeColor = color;
			postInvalidate();
		}
	}
	
	public void setStrokeWidth(int width){
		if (strokeWidth != width){
			strokeWidth = width;
			postInvalidate();
		}
	}

}
