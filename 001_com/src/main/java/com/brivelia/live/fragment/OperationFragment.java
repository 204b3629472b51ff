/*
 * Shows four page thumbnails with a sliding highlight frame and lets the user open any page as a
 * full-screen picture. Focus changes move the highlight (moveLayout) and the picture view
 * (animationView) onto the focused thumbnail. A click loads that page's picture into animationView
 * and animates it to cover the screen, setting animating and the static currentPage. While
 * animating is set, OperationKeyListener uses currentPage to swap pictures with up and down, and
 * back shrinks the picture again.
 */
package com.brivelia.live.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationFragment extends Fragment
        implements View.OnClickListener, View.OnFocusChangeListener {
    Display display;
    ImageView animationView;
    private ViewPropertyAnimator animator;
    ImageView firstPageView;
    private ImageView secondPageView;
    private ImageView thirdPageView;
    private ImageView fourthPageView;
    private TextView okKeyText;
    private ScrollView scrollView;
    RelativeLayout moveLayout;
    private NinePatchDrawable ninePatch;
    private Rect rect;
    /**
     * Reused output buffer for getLocationInWindow; after onFocusChange it holds the focused
     * page's position relative to animationView's parent.
     */
    int[] location;
    /**
     * False until the first focus gain sizes and places the highlight; OperationKeyListener clears
     * it on left so the next focus gain does that again.
     */
    boolean positioned;
    /**
     * True from a click until back is pressed; while set, keys drive the enlarged picture instead
     * of focus.
     */
    boolean animating;
    /**
     * Filled in page order in onCreateView, so index currentPage - 1 is that page's thumbnail.
     */
    List<ImageView> pageViews;
    /**
     * Keyed by the page number as a string; the weak values can be collected, after which showPage
     * reloads the resource.
     */
    private Map<String, WeakReference<Drawable>> drawableCache;
    private View rootView;
    View.OnKeyListener keyListener;
    /**
     * Page 1 to 4 of the picture last opened or switched to; static, so every instance of this
     * fragment shares it.
     */
    static int currentPage;
    private WeakReference<Drawable> drawableRef;

    public OperationFragment() {
        this.location = new int[2];
        this.positioned = false;
        this.animating = false;
        this.pageViews = new ArrayList<ImageView>();
        this.drawableCache = new HashMap<String, WeakReference<Drawable>>();
        this.keyListener = new OperationKeyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_operation, null, false);
        this.okKeyText = (TextView) this.rootView.findViewById(R.id.click_ok_key);
        SpannableString spannable = new SpannableString(this.getResources().getString(R.string.click_OK_big_picture));
        // Colours characters 0-1 white, 2-4 orange and 5-7 white; the string resource needs at
        // least eight characters or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.white)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange_ffa800)), 2, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.white)), 5, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.okKeyText.setText(spannable);
        this.moveLayout = (RelativeLayout) this.rootView.findViewById(R.id.relative_move);
        // The cast requires the layout to give moveLayout a nine-patch background.
        this.ninePatch = (NinePatchDrawable) this.moveLayout.getBackground();
        this.rect = new Rect();
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.operation_scrollview);
        this.firstPageView = (ImageView) this.rootView.findViewById(R.id.page_01);
        this.secondPageView = (ImageView) this.rootView.findViewById(R.id.page_02);
        this.thirdPageView = (ImageView) this.rootView.findViewById(R.id.page_03);
        this.fourthPageView = (ImageView) this.rootView.findViewById(R.id.page_04);
        this.firstPageView.setOnKeyListener(this.keyListener);
        this.secondPageView.setOnKeyListener(this.keyListener);
        this.thirdPageView.setOnKeyListener(this.keyListener);
        this.fourthPageView.setOnKeyListener(this.keyListener);
        // The order here sets the index that OperationKeyListener reads with currentPage - 1.
        this.pageViews.add(this.firstPageView);
        this.pageViews.add(this.secondPageView);
        this.pageViews.add(this.thirdPageView);
        this.pageViews.add(this.fourthPageView);
        this.animationView = (ImageView) this.rootView.findViewById(R.id.animation_imageview);
        this.firstPageView.setOnFocusChangeListener(this);
        this.secondPageView.setOnFocusChangeListener(this);
        this.thirdPageView.setOnFocusChangeListener(this);
        this.fourthPageView.setOnFocusChangeListener(this);
        this.firstPageView.setOnClickListener(this);
        this.secondPageView.setOnClickListener(this);
        this.thirdPageView.setOnClickListener(this);
        this.fourthPageView.setOnClickListener(this);
        this.firstPageView.setFocusable(true);
        this.display = this.getActivity().getWindowManager().getDefaultDisplay();
        return this.rootView;
    }

    /**
     * Animates moveLayout over 200 ms so that its first child, not the layout itself, lands at (x,
     * y): with the child at (10, 10) inside the layout, a target of (200, 100) moves the layout to
     * (190, 90). Does nothing before onCreateView has set moveLayout.
     */
    final void moveHighlight(float x, float y) {
        if (this.moveLayout != null) {
            ViewPropertyAnimator moveAnimator = this.moveLayout.animate();
            moveAnimator.setDuration(200L);
            View child = this.moveLayout.getChildAt(0);
            moveAnimator.x(x - child.getX());
            moveAnimator.y(y - child.getY());
            moveAnimator.start();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        // A transparent background hides the highlight frame while the picture is enlarged.
        this.moveLayout.setBackgroundDrawable(new ColorDrawable(0));
        this.animationView.setVisibility(View.VISIBLE);
        int viewId = view.getId();
        if (viewId == R.id.page_01) {
            this.showPage(1);
            currentPage = 1;
        } else if (viewId == R.id.page_02) {
            this.showPage(2);
            currentPage = 2;
        } else if (viewId == R.id.page_03) {
            this.showPage(3);
            currentPage = 3;
        } else if (viewId == R.id.page_04) {
            this.showPage(4);
            currentPage = 4;
        }

        this.animator = this.animationView.animate();
        this.animator.setDuration(300L);
        // Scale factors that make the view fill the screen: a 480-pixel-wide view on a 1920-pixel
        // screen scales by 4.
        float scaleX = (float) ScreenParameter.getScreenWidth(this.getActivity()) / (float)this.animationView.getWidth();
        float scaleY = (float) ScreenParameter.getScreenHeight(this.getActivity()) / (float)this.animationView.getHeight();
        this.animator.scaleX(scaleX);
        this.animator.scaleY(scaleY);
        // Top-left that puts the view's centre at the screen centre; scaling is about the view's
        // pivot, its centre by default, so the scaled view then covers the screen. Example: 1920 /
        // 2 - 480 / 2 = 720.
        float targetX = (float) ScreenParameter.getScreenWidth(this.getActivity()) / 2.0F - (float)(this.animationView.getWidth()/2);
        float targetY = (float) ScreenParameter.getScreenHeight(this.getActivity()) / 2.0F - (float)(this.animationView.getHeight()/2);
        // x and y are in the parent's coordinates, which may not start at the window origin
        int[] parentAt = new int[2];
        ((View) this.animationView.getParent()).getLocationInWindow(parentAt);
        this.animator.x(targetX - parentAt[0]);
        this.animator.y(targetY - parentAt[1]);
        this.animator.start();
        // Only the clicked page stays focusable, so focus cannot move to another thumbnail under
        // the picture.
        this.setPagesFocusable(view, true);
        // OperationKeyListener reads this to decide how back, centre, left, up and down behave.
        this.animating = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gain is handled; losing focus leaves the highlight where it is.
        if (hasFocus) {
            // Margins in the parent of moveLayout and animationView: window coordinates less the
            // parent's own (MainActivity shows this page right of its tab list).
            v.getLocationInWindow(this.location);
            int[] parentAt = new int[2];
            ((View) this.animationView.getParent()).getLocationInWindow(parentAt);
            this.location[0] -= parentAt[0];
            this.location[1] -= parentAt[1];
            // After the first placement, only animationView's margins are updated and the
            // highlight slides to the page.
            if (this.positioned) {
                RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.animationView.getLayoutParams();
                animationParams.leftMargin = this.location[0];
                animationParams.topMargin = this.location[1];
                this.animationView.setLayoutParams(animationParams);
                this.moveHighlight((float) this.location[0], (float) this.location[1]);
            } else {
                // First placement: size both the highlight's child and animationView to the page's
                // measured size, then set margins so both cover the page.
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                float left = (float) this.location[0];
                float top = (float) this.location[1];
                View child = this.moveLayout.getChildAt(0);
                RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) this.moveLayout.getLayoutParams();
                RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                childParams.height = height;
                childParams.width = width;
                child.setLayoutParams(childParams);
                RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) this.animationView.getLayoutParams();
                animationParams.height = height;
                animationParams.width = width;
                animationParams.leftMargin = (int) left;
                animationParams.topMargin = (int) top;
                this.animationView.setLayoutParams(animationParams);
                // The layout margin is offset by the child's position inside it, the same
                // correction moveHighlight uses, so the child rather than the layout sits over the
                // page.
                moveParams.leftMargin = (int) (left - child.getX());
                moveParams.topMargin = (int) (top - child.getY());
                this.moveLayout.setLayoutParams(moveParams);
                this.moveLayout.setVisibility(View.VISIBLE);
                // Later focus changes take the animated branch until OperationKeyListener resets
                // this.
                this.positioned = true;
            }

        }
    }

    // enable为true时只保留当前页可获得焦点, 否则恢复所有页的焦点
    void setPagesFocusable(View view, boolean enable) {
        int i = 0;
        int index;
        if (enable) {
            for (index = 0; index < this.pageViews.size(); ++index) {
                // Pages are matched by id, so their ids must differ; the passed view keeps its
                // focus and every other page loses it.
                if (view.getId() == this.pageViews.get(index).getId())
                    view.setFocusable(true);
                else
                    this.pageViews.get(index).setFocusable(false);
            }
        } else {
            // Makes every page focusable again, undoing a call with enable true.
            while (i < this.pageViews.size()) {
                this.pageViews.get(i).setFocusable(true);
                ++i;
            }
        }
    }

    /**
     * Sets animationView's background to the picture for page which (1 to 4). On a cache miss, or
     * when the weakly held drawable was collected, it loads the resource and caches a weak
     * reference to a drawable fetched from resources. On a hit it reuses the cached drawable. A
     * value outside 1 to 4 leaves the background unchanged and stores a null reference, which the
     * next lookup treats as a miss.
     */
    final void showPage(int which) {
        WeakReference<Drawable> reference = null;
        this.drawableRef = this.drawableCache.get(String.valueOf(which));
        if ((this.drawableRef == null) || (this.drawableRef.get() == null)) {
            switch(which){
                case 1 : {
                    this.animationView.setBackgroundResource(R.drawable.a1);
                    reference = new WeakReference<Drawable>(this.getResources().getDrawable(R.drawable.a1));
                    break;
                }
                case 2 : {
                    this.animationView.setBackgroundResource(R.drawable.a2);
                    reference = new WeakReference<Drawable>(this.getResources().getDrawable(R.drawable.a2));
                    break;
                }
                case 3 : {
                    this.animationView.setBackgroundResource(R.drawable.a3);
                    reference = new WeakReference<Drawable>(this.getResources().getDrawable(R.drawable.a3));
                    break;
                }
                case 4 : {
                    this.animationView.setBackgroundResource(R.drawable.a4);
                    reference = new WeakReference<Drawable>(this.getResources().getDrawable(R.drawable.a4));
                    break;
                }
            }
            this.drawableCache.put(String.valueOf(which), reference);
            return;
        }

        this.animationView.setBackgroundDrawable(this.drawableRef.get());
    }

}
