/*
 * Key handling for the four page thumbnails, acting only on key-down. While a picture is enlarged,
 * back shrinks it onto its thumbnail, up and down switch to the neighbouring page's picture within
 * 1 to 4, and centre and left are swallowed. Otherwise back finishes the activity and left hides
 * the highlight. The listener returns true only for keys it swallows, so all others still reach
 * the view's default handling, such as focus moves and clicks.
 */
package com.brivelia.live.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.brivelia.dev.common.util.ScreenParameter;

final class OperationKeyListener implements View.OnKeyListener {

    final OperationFragment fragment;

    OperationKeyListener(OperationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK : {
                    if (fragment.animating) {
                        fragment.animating = false;
                        // Slides the highlight back to the current page using that page's window
                        // position.
                        fragment.pageViews.get(fragment.currentPage - 1).getLocationInWindow(fragment.location);
                        fragment.moveHighlight((float) fragment.location[0], (float) fragment.location[1]);
                        // A zero x for the first page is taken as not laid out, and the shrink
                        // animation is skipped.
                        fragment.firstPageView.getLocationInWindow(fragment.location);
                        if (fragment.location[0] != 0) {
                            int width = fragment.firstPageView.getMeasuredWidth();
                            int height = fragment.firstPageView.getMeasuredHeight();
                            float x = (float) fragment.location[0];
                            float y = (float) fragment.location[1];
                            ViewPropertyAnimator animator = fragment.animationView.animate();
                            animator.setDuration(300L);
                            animator.x(x);
                            // Thumbnails are treated as evenly spaced below the first, with a step
                            // of 26 plus the fitted page height: first page at y=100, fitted
                            // height 150 and page 3 give 100 + 176 * 2 = 452.
                            animator.y((float)(y + (26 + ScreenParameter.getFitSize(fragment.getActivity(), height))*(fragment.currentPage - 1 )));
                            // A scale of 1 undoes the full-screen scale set in onClick.
                            animator.scaleX(1F);
                            animator.scaleY(1F);
                            animator.start();
                            // The layout size is also reset to the measured thumbnail size.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.animationView.getLayoutParams();
                            layoutParams.height = height;
                            layoutParams.width = width;
                            fragment.animationView.setLayoutParams(layoutParams);
                            animator.setListener(new OperationFragmentAnimatorListener(fragment));
                        }
                        // Back is consumed here even if the shrink was skipped, so the activity
                        // stays open.
                        return true;
                    } else {
                        // Back with no enlarged picture closes the activity; the event still
                        // returns false.
                        fragment.getActivity().finish();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER : {
                    if (fragment.animating) {
                        // Swallowing centre while enlarged keeps the view's click handling, and so
                        // onClick, from running again.
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT : {
                    if (fragment.animating) {
                        return true;
                    }
                    // Hiding the highlight and clearing positioned makes the next focus gain size
                    // and place it from scratch.
                    fragment.moveLayout.setVisibility(View.INVISIBLE);
                    fragment.positioned = false;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP : {
                    if (fragment.animating) {
                        // Up shows the previous picture; page 1 has no case, so it stays.
                        switch(fragment.currentPage){
                            case 2 : {
                                fragment.showPage(1);
                                fragment.currentPage = fragment.currentPage - 1;
                                break;
                            }
                            case 3 : {
                                fragment.showPage(2);
                                fragment.currentPage = fragment.currentPage - 1;
                                break;
                            }
                            case 4 : {
                                fragment.showPage(3);
                                fragment.currentPage = fragment.currentPage - 1;
                            }
                        }
                    }
                    // Returns false, but onClick made the other thumbnails unfocusable, so focus
                    // does not move to them.
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN : {
                    if (fragment.animating) {
                        // Down shows the next picture; page 4 has no case, so it stays.
                        switch(fragment.currentPage){
                            case 1 : {
                                fragment.showPage(2);
                                fragment.currentPage = fragment.currentPage + 1;
                                break;
                            }
                            case 2 : {
                                fragment.showPage(3);
                                fragment.currentPage = fragment.currentPage + 1;
                                break;
                            }
                            case 3 : {
                                fragment.showPage(4);
                                fragment.currentPage = fragment.currentPage + 1;
                            }
                        }
                    }
                    break;
                }
            }

        }
        return false;
    }
}
