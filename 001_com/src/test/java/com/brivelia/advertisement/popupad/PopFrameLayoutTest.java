package com.brivelia.advertisement.popupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivelia.advertisement.popupad.model.PopupAdData;
import com.xw.app.main.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopFrameLayoutTest {

    private static final String IMAGE = "http://127.0.0.1:1/ad.png";

    private Activity activity;
    private FrameLayout container;
    private RatingBar ratingBar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        ratingBar = new RatingBar(activity);
    }

    /** As PopupAdManager does: build the view for the ad, add it to the screen, then hand it the data. */
    private PopFrameLayout show(String json) throws Exception {
        PopupAdData data = new PopupAdData(new JSONObject(json));
        PopFrameLayout layout = new PopFrameLayout(activity, data, ratingBar);
        container.addView(layout);
        layout.setData(data, container);
        ShadowLooper.idleMainLooper();
        return layout;
    }

    private View content(PopFrameLayout layout) {
        assertNotNull(layout.getPop());
        assertTrue(layout.getPop().isShowing());
        return layout.getPop().getContentView();
    }

    @Test
    public void eachAdTypeShowsItsOwnViews() throws Exception {
        View normal = content(show("{\"type\":0,\"isLeft\":1,\"imageUrl\":\"" + IMAGE + "\",\"countdownTime\":5}"));
        assertEquals(View.VISIBLE, normal.findViewById(R.id.img_popup_normalad_icon).getVisibility());
        assertNull(normal.findViewById(R.id.txt_popup_app_name));

        View movie = content(show("{\"type\":1,\"imageUrl\":\"" + IMAGE + "\",\"iconUrl\":\"" + IMAGE
                + "\",\"name\":\"电影\",\"description\":\"好看\",\"countdownTime\":5}"));
        assertEquals("电影", ((TextView) movie.findViewById(R.id.txt_popup_movie_appname)).getText().toString());
        assertEquals("好看", ((TextView) movie.findViewById(R.id.txt_popup_movie_appdesc)).getText().toString());

        View app = content(show("{\"type\":2,\"imageUrl\":\"" + IMAGE + "\",\"iconUrl\":\"" + IMAGE
                + "\",\"name\":\"应用\",\"score\":\"9\",\"size\":\"12.5\",\"downloads\":\"1万\",\"countdownTime\":5}"));
        assertEquals("应用", ((TextView) app.findViewById(R.id.txt_popup_app_name)).getText().toString());
        assertEquals("12.5MB", ((TextView) app.findViewById(R.id.txt_popup_app_size)).getText().toString());
        assertEquals(4.5f, ratingBar.getRating(), 0.01f);
        assertTrue(ratingBar.getParent() != null);

        View shop = content(show("{\"type\":3,\"imageUrl\":\"" + IMAGE + "\",\"countdownTime\":5}"));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.img_popup_shop_icon).getVisibility());
    }

    @Test
    public void theAdConstructorShowsNoPopupBeforeTheViewIsInAWindow() throws Exception {
        PopupAdData data = new PopupAdData(new JSONObject("{\"type\":3,\"imageUrl\":\"" + IMAGE + "\",\"countdownTime\":5}"));
        assertNull(new PopFrameLayout(activity, data, ratingBar).getPop());
    }

    @Test
    public void adWithoutItsPictureShowsNoPopup() throws Exception {
        assertNull(show("{\"type\":1,\"imageUrl\":\"" + IMAGE + "\",\"name\":\"电影\"}").getPop());
        assertNull(show("{\"type\":5,\"imageUrl\":\"" + IMAGE + "\"}").getPop());
    }

    @Test
    public void countdownTicksThenClosesThePopup() throws Exception {
        PopFrameLayout layout = show("{\"type\":2,\"imageUrl\":\"" + IMAGE + "\",\"name\":\"应用\",\"countdownTime\":3}");
        TextView countdown = (TextView) content(layout).findViewById(R.id.txt_popup_app_countdown);
        assertEquals("3", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", countdown.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(layout.getPop().isShowing());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void countdownStopsTickingWhenNoPopupWasShown() throws Exception {
        PopupAdData data = new PopupAdData(new JSONObject("{\"type\":3,\"imageUrl\":\"" + IMAGE + "\",\"countdownTime\":1}"));
        PopFrameLayout layout = new PopFrameLayout(activity, data, ratingBar);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(layout.handler.hasMessages(1));
    }

    @Test
    public void downloadingAnAppSwapsTheCountdownForTheProgressRing() throws Exception {
        PopFrameLayout layout = show("{\"type\":2,\"imageUrl\":\"" + IMAGE + "\",\"name\":\"应用\",\"countdownTime\":30}");
        View root = content(layout);
        assertEquals(View.GONE, root.findViewById(R.id.rpb_popup_download_pb).getVisibility());
        assertNotNull(layout.getDownloadPb());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rpb_popup_download_pb).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.flayout_popup_countdownroot).getVisibility());
        // A movie ad has no app download ring until its own layout is shown.
        assertNull(show("{\"type\":3,\"imageUrl\":\"" + IMAGE + "\"}").getMovieAppDownloadPb());
    }

    @Test
    public void backKeyClosesThePopup() throws Exception {
        PopFrameLayout layout = show("{\"type\":3,\"imageUrl\":\"" + IMAGE + "\",\"countdownTime\":30}");
        assertTrue(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(layout.getPop().isShowing());
        assertEquals(View.GONE, layout.getVisibility());
    }
}
