package com.brivelia.dev.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingPopTest {

    @Test
    public void theSpinnerShowsTheSourceAndTheNetSpeedItIsTold() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] speed = {"120KB/S"};
        LoadingPop pop = new LoadingPop(screen);
        pop.setControl(new LoadingPop.ILoadingControl() {
            @Override
            public String getLoadingSource() {
                return "线路1";
            }

            @Override
            public String getNetSpeed() {
                return speed[0];
            }
        });

        pop.showAtLocation(screen.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        View content = pop.getContentView();
        assertEquals("线路1", ((TextView) content.findViewById(R.id.txt_source)).getText().toString());
        assertEquals("120KB/S", ((TextView) content.findViewById(R.id.txt_speed)).getText().toString());
        speed[0] = "80KB/S";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("80KB/S", ((TextView) content.findViewById(R.id.txt_speed)).getText().toString());

        pop.dismiss();
        assertFalse(pop.isShowing());
    }
}
