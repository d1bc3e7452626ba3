/*
 * Checks that the launcher intent resolves to MainActivity and that launching with that intent
 * shows a 30-row usage list plus both settings rows. The looper is drained after setup so that
 * posted work finishes before the views are inspected.
 */
package com.ralrotor.internetspeed4g;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsDailyListAndSettings() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(getMainLooper()).idle();
        MainActivity activity = controller.get();

        RecyclerView list = activity.findViewById(R.id.cardList);
        assertEquals(30, list.getAdapter().getItemCount());
        // getChildCount counts only rows actually laid out, so it proves that the list rendered,
        // not just that the adapter has data.
        assertTrue(list.getChildCount() > 0);
        assertTrue(activity.findViewById(R.id.lout_notification).isShown());
        assertTrue(activity.findViewById(R.id.lout_reset).isShown());
        controller.pause().stop().destroy();
    }
}
