/*
 * Robolectric tests for the settings rows of MainActivity. Tapping the notification row toggles a
 * stored flag and its switch image. The reset row opens a confirm dialog whose buttons decide
 * whether usage data is wiped. Before each test, launch seeds todaydata and monthdata, so a reset
 * has something to remove and a cancel has something to keep; close tears the activity down
 * afterwards.
 */
package com.ralrotor.internetspeed4g.Fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralrotor.internetspeed4g.MainActivity;
import com.ralrotor.internetspeed4g.R;
import com.ralrotor.internetspeed4g.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragment1Test {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private int switchImage() {
        // getCreatedFromResId returns the drawable resource the background was loaded from, which
        // tells the on and off switch images apart.
        return shadowOf(controller.get().findViewById(R.id.ivnotification).getBackground()).getCreatedFromResId();
    }

    private void tap(int id) {
        controller.get().findViewById(id).performClick();
        // idle runs the work the click posted, such as showing the dialog or writing the flag.
        shadowOf(getMainLooper()).idle();
    }

    private AlertDialog openResetDialog() {
        tap(R.id.lout_reset);
        // The latest dialog is the one the tap just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to reset data?",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("All data will be removed!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Before
    public void launch() {
        prefs("todaydata").edit().putLong("WIFI_DATA", 5 * 1024 * 1024).commit();
        // Only the presence and count of this monthdata entry are checked, not its date or values.
        prefs("monthdata").edit().putString("Jan 01, 2026", "{\"WIFI_DATA\":\"1\",\"MOBILE_DATA\":\"1\"}").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void notificationRowFlipsStoredFlagAndSwitch() {
        // The flag has never been written, so it reads false and the switch starts off.
        assertEquals(R.drawable.iv_switch_off, switchImage());

        tap(R.id.lout_notification);
        // "notification" is the key under which the fragment stores the flag.
        assertTrue(Utils.isEnabledNotification(app, "notification"));
        assertEquals(R.drawable.iv_switch_on, switchImage());

        // After recreate, a new fragment must still show the switch on, which it can only take
        // from the stored flag.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.iv_switch_on, switchImage());

        tap(R.id.lout_notification);
        assertFalse(Utils.isEnabledNotification(app, "notification"));
        assertEquals(R.drawable.iv_switch_off, switchImage());
    }

    @Test
    public void resetYesClearsAllUsage() {
        openResetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Data Removed", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("todaydata").getAll().isEmpty());
        assertTrue(prefs("monthdata").getAll().isEmpty());
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // With both preference files emptied, a freshly built list reports 0 MB for today.
        assertEquals("0 MB", ((DailyDataFragment) fm.findFragmentById(R.id.daily_data)).createList(30).get(0).total);
    }

    @Test
    public void resetNoKeepsUsage() {
        AlertDialog dialog = openResetDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Choosing No only dismisses the dialog and leaves both files exactly as seeded.
        assertFalse(dialog.isShowing());
        assertEquals(5 * 1024 * 1024, prefs("todaydata").getLong("WIFI_DATA", 0));
        assertEquals(1, prefs("monthdata").getAll().size());
    }
}
