package com.brivelia.live.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivelia.live.R;

import net.elnerex.tool.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The login view against the stub account server, which refuses every sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Test
    public void theLoginViewShowsAndTheAccountServerRefusesTheSignIn() throws Exception {
        System.setProperty(App.SERVER_PROPERTY, StubServer.start().baseUrl() + "/elnerex");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginView view = new LoginView(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, view.findViewById(R.id.login_layout).getVisibility());
        ((TextView) view.findViewById(R.id.etUser)).setText("viewer");
        ((TextView) view.findViewById(R.id.etPass)).setText("secret");
        view.findViewById(R.id.user_login_post_btn).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("帐号或密码错误", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(view.mLoginBiz.isLogin());
        assertEquals(View.VISIBLE, view.findViewById(R.id.login_layout).getVisibility());
    }
}
