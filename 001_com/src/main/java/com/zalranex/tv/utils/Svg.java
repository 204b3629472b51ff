/*
 * Parses SVG path data into an android Path and wraps it in a Drawable that fills it with one
 * color, scaled uniformly from the origin. Absolute and relative M, L, H, V, C, S and Z commands
 * are turned into path operations. A and a have their parameters read and their current point
 * moved, but nothing is drawn. The scale factor compares a target size with the viewBox. For a
 * View, that size comes from its laid-out size, then its layout params, then a max-size field read
 * by reflection. Each drawable reads the shared path when it draws, so paths appended later also
 * show up in drawables made earlier.
 */
package com.zalranex.tv.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class Svg {
	private static final String TAG = "SVG";
    /**
     * Holds every subpath parsed so far. addPath appends to it, and EntityDrawable reads it at
     * draw time.
     */
    Path path;
    /**
     * The color is copied into each drawable's Paint when the drawable is constructed, so changing
     * it later affects only new drawables.
     */
    int color;
    //viewbox的大小，view的最小宽度和高度根据对应的宽度和高度的最小值进行缩放
	float viewBoxWidth;
	float viewBoxHeigth;
	
    public Svg(int mColor, String mPath, float viewBoxWidth, float viewBoxHeigth) {
    	color = mColor;
		path = doPath(mPath);
		this.viewBoxWidth = viewBoxWidth;
		this.viewBoxHeigth = viewBoxHeigth;
    }
    
    /**
     * Each added string is parsed with its own current point starting at 0,0, because the parser
     * state is local to doPath. Returns this so calls can be chained.
     */
    public Svg addPath(String d){
    	path.addPath(doPath(d));
    	return this;
    }
    
    public Drawable toDrawable(float factor){
    	TvbLog.e(TAG, "factor="+factor);
    	return new EntityDrawable(factor);
    }
    
    public Drawable toDrawable(View view){
    	return toDrawable(factor(getViewWidth(view),getViewHeight(view)));
    }
    
    public Drawable toDrawable(int w,int h){
    	return toDrawable(factor(w, h));
    }
    
    public Drawable toDrawable(){
    	return toDrawable(1f);
    }
    
    /**
     * The factor is the smaller of the width and height ratios, or the nonzero one, or 1 when
     * neither size is positive. With a 24 by 24 viewBox, w=48 and h=96 give min(2, 4) = 2, w=48
     * and h=0 give 2, and 0 and 0 give 1.
     */
    private float factor(int w, int h) {
    	TvbLog.e(TAG, "width="+w+" heigth="+h);
    	float factor=1f;
    	
    	if (w>0||h>0) {
    		float _1=w/viewBoxWidth;
			float _2=h/viewBoxHeigth;
			if (_1==0) {
				factor=_2;
			}else if(_2==0){
				factor=_1;
			}else{
				factor=_1>_2?_2:_1;
			}
		}
    	return factor;
	}

	/**
	 * An unlaid-out view reports 0, so its layout params height is used next. A negative height
	 * there (match or wrap content) falls back to the reflected mMaxHeight.
	 */
	private int getViewHeight(View view) {
    	if (view!=null) {
			int h=0;
			h=view.getHeight();
			if (h<=0) {
    			ViewGroup.LayoutParams p=view.getLayoutParams();
    			if (p!=null) {
					h=p.height;
					if (h<0) {
						h=getValue(view, "mMaxHeight");
					}
				}
			}
			return h;
		}
    	
    	return 0;
	}

	/**
	 * Mirrors getViewHeight for the width, using the mMaxWidth field.
	 */
	public int getViewWidth(View view) {
    	if (view!=null) {
			int w=0;
			w=view.getWidth();
			if (w<=0) {
    			ViewGroup.LayoutParams p=view.getLayoutParams();
    			if (p!=null) {
					w=p.width;
					if (w<0) {
						w=getValue(view, "mMaxWidth");
					}
				}
			}
			return w;
		}
    	
    	return 0;
	}
	
	/**
	 * getDeclaredField looks only at the object's exact runtime class, not its superclasses. A
	 * missing field, a non-int field, or a value of 0 or less or Integer.MAX_VALUE all yield 0.
	 */
	private int getValue(Object object, String filedName) {
		int v=0;
		try {
			Field f = object.getClass().getDeclaredField(filedName);
			if (f != null) {
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				int tmp = f.getInt(object);
				if (tmp > 0 && tmp < Integer.MAX_VALUE) {
					v = tmp;
				}
			}
		} catch (Exception e) {
		}
		
		return v;
	}

	/**
	 * The factor is fixed per drawable, while the path is read from the enclosing Svg on every
	 * draw.
	 */
	private class EntityDrawable extends Drawable{
    	private Paint paint;
    	private float factor;
    	
		public EntityDrawable(float factor) {
			this.factor=factor;
			paint=new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			paint.setAntiAlias(true);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void draw(Canvas canvas) {
			// Each draw builds a new scaled copy, so the stored path is never changed. The copy is
			// not shifted to the drawable's bounds.
			canvas.drawPath(factorPath(path, factor), paint);
		}
    }
    
    private Path factorPath(Path path,float factor){
    	Matrix m=new Matrix();
    	// Starts from the identity matrix, so postScale scales about the origin. With factor 2,
    	// point (12,5) becomes (24,10).
    	m.setValues(new float[]{1f,0f,0f,0f,1f,0f,0f,0f,1f});
    	m.postScale(factor, factor);
    	Path _p=new Path();
    	_p.addPath(path, m);
    	return _p;
    }
    
    private Path doPath(String pathString) {
        Path result = new Path();

        int end = pathString.length();
        ParserHelper ph = new ParserHelper(pathString, 0);
        ph.skipWhitespace();

        float currentX = 0, currentY = 0;
        float lastX = 0, lastY = 0;
        float subPathStartX = 0, subPathStartY = 0;

        char prevCmd = 0;
        // Each pass takes either a command letter or a number that repeats the previous command,
        // reads that command's arguments and then skips whitespace.
        while (ph.pos < end) {
            char cmd = pathString.charAt(ph.pos);

            switch (cmd) {
                case '-':
                case '+':
                case '.':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Numbers after a moveto are treated as lineto by subtracting one from the
                    // char code, so 'm' (109) becomes 'l' (108) and 'M' (77) becomes 'L' (76). The
                    // position is not advanced, so the number is read as an argument.
                    if (prevCmd == 'm' || prevCmd == 'M') { //Moveto
                        cmd = (char) (prevCmd - 1);
                        break;
                    } else if (prevCmd == 'c' || prevCmd == 'C' || prevCmd == 'l' || prevCmd == 'L') {
                        cmd = prevCmd;
                        break;
                    }
                    // After any other command a bare number is not repeated: its first character
                    // is consumed and, matching no case below, ignored.
                    ph.advance();
                    prevCmd = cmd;
                    break;

                default:
                    ph.advance();
                    prevCmd = cmd;
            }

            // wasCurve keeps lastX and lastY on the second control point so a following S or s can
            // reflect it.
            boolean wasCurve = false;

            switch (cmd) {
                case 'M':
                case 'm': {
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    // A relative moveto adds to the current point, and a new subpath starts where
                    // it lands.
                    if (cmd == 'm') {
                        result.rMoveTo(x, y);
                        currentX += x;
                        currentY += y;
                        subPathStartX = currentX;
                        subPathStartY = currentY;
                    } else {
                        subPathStartX = x;
                        subPathStartY = y;
                        result.moveTo(x, y);
                        currentX = x;
                        currentY = y;
                    }

                    prevCmd = cmd;
                    break;
                }

                case 'A':
                case 'a': {

                    float rx = ph.nextFloat();
                    float ry = ph.nextFloat();
                    float theta = ph.nextFloat();
                    // The flag arguments are parsed as floats and truncated to int.
                    int isMoreThanHalf = (int) ph.nextFloat();
                    int isPositiveArc = (int) ph.nextFloat();
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    if (cmd == 'a') {
                        x += currentX;
                        y += currentY;
                    }

                    // drawArc adds nothing, so the Path's own pen stays at the arc's start while
                    // currentX and currentY move to its end.
                    drawArc(result, currentX, currentY, x, y, rx, ry, theta,
                            isMoreThanHalf, isPositiveArc);

                    currentX = x;
                    currentY = y;
                    break;
                }

                case 'C':
                case 'c': {
                    wasCurve = true;

                    float x1 = ph.nextFloat();
                    float y1 = ph.nextFloat();
                    float x2 = ph.nextFloat();
                    float y2 = ph.nextFloat();
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();

                    // In the relative form, all three points are offset from the same starting
                    // point, not from each other.
                    if (cmd == 'c') {
                        x1 += currentX;
                        x2 += currentX;
                        x += currentX;
                        y1 += currentY;
                        y2 += currentY;
                        y += currentY;
                    }

                    result.cubicTo(x1, y1, x2, y2, x, y);

                    lastX = x2;
                    lastY = y2;
                    currentX = x;
                    currentY = y;
                    break;
                }

                case 'S':
                case 's': {
                    wasCurve = true;

                    float x2 = ph.nextFloat();
                    float y2 = ph.nextFloat();
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();

                    if (cmd == 's') {
                        x2 += currentX;
                        x += currentX;
                        y2 += currentY;
                        y += currentY;
                    }

                    // The first control point reflects the previous second control point about the
                    // current point. From (10,10) with last (6,8) it is (14,12). When the previous
                    // command was not a curve, last equals current, so the control point is the
                    // current point itself.
                    result.cubicTo(currentX * 2f - lastX, currentY * 2f - lastY, x2, y2, x, y);
                    lastX = x2;
                    lastY = y2;
                    currentX = x;
                    currentY = y;
                    break;
                }

                case 'H':
                case 'h': {
                    float x = ph.nextFloat();
                    if (cmd == 'h') {
                        result.rLineTo(x, 0);
                        currentX += x;
                    } else {
                        result.lineTo(x, currentY);
                        currentX = x;
                    }
                    break;
                }

                case 'V':
                case 'v': {
                    float y = ph.nextFloat();
                    if (cmd == 'v') {
                        result.rLineTo(0, y);
                        currentY += y;
                    } else {
                        result.lineTo(currentX, y);
                        currentY = y;
                    }
                    break;
                }

                case 'L':
                case 'l': {
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    if (cmd == 'l') {
                        result.rLineTo(x, y);
                        currentX += x;
                        currentY += y;
                    } else {
                        result.lineTo(x, y);
                        currentX = x;
                        currentY = y;
                    }
                    break;
                }

                case 'Z':
                case 'z': {
                    // After closing, the pen is moved back to the subpath start and current and
                    // last are reset there, so the next relative command starts from that point.
                    result.close();
                    result.moveTo(subPathStartX, subPathStartY);
                    currentY = subPathStartY;
                	lastY=currentY;
                    currentX = subPathStartX;
                	lastX=currentX;
                    break;
                }
                default: {
                    break;
                }
            }

            // Non-curve commands reset the last control point to the current point, so a following
            // S starts with no reflection.
            if (!wasCurve) {
                lastX = currentX;
                lastY = currentY;
            }

            ph.skipWhitespace();
        }

        return result;
    }

    // 圆弧命令只读取参数，不绘制
    private void drawArc(Path p, float lastX, float lastY, float x, float y, float rx, float ry, float theta, int isMoreThanHalf, int isPositiveArc) {
    }
}
