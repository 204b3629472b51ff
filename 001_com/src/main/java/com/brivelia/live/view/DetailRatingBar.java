/*
 * Horizontal widget that shows a 0–10 score as a star bar with a text label beside it, built from
 * an inflated layout.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivelia.autofitviews.LinearLayout;
import com.xw.app.main.R;

public class DetailRatingBar extends LinearLayout {

    private android.widget.RatingBar mRatingBar;
    private TextView mRatingTv;

    public DetailRatingBar(Context context) {
        this(context, null);
    }

    public DetailRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_detail_rating_bar, this);
        mRatingBar = (android.widget.RatingBar) findViewById(R.id.detail_stars);
        mRatingTv = (TextView) findViewById(R.id.detail_stars_point);
        mRatingBar.setFocusable(false);
        // Shows 9.9 until a caller sets a real score.
        setRating(9.9f);
    }

    /**
     * Clamps the score to 0..10, halves it for the star bar and prints the clamped value in front
     * of a suffix string; for example, 7 gives 3.5 stars and "7.0" plus the suffix. A score of 0,
     * including any negative input, shows the no-rating string instead.
     */
    public void setRating(float rating) {
        if (rating < 0) {
            rating = 0;
        } else if (rating > 10.0F) {
            rating = 10.0F;
        }

        mRatingBar.setRating(rating / 2);

        if (rating == 0) {
            mRatingTv.setText(R.string.detail_main_rating_point_no);
        } else {
            mRatingTv.setText(rating + getResources().getString(R.string.detail_main_rating_point));
        }
    }
}
