/*
 * Robolectric tests that pin down DailyDataFragment's behaviour through its stored preferences:
 * today's byte counts are longs in todaydata, and past days are JSON strings keyed by date in
 * monthdata. Each test seeds those files, launches MainActivity, and then reads the RecyclerView
 * rows and the summary TextViews. The refresh thread is observed by sleeping and then draining the
 * main looper. The controller is kept in a field so that close can tear the activity down after
 * every test.
 */
package com.ralrotor.internetspeed4g.Fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrotor.internetspeed4g.MainActivity;
import com.ralrotor.internetspeed4g.R;
import com.ralrotor.internetspeed4g.adapter.DataAdapter;
import com.ralrotor.internetspeed4g.service.DataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyDataFragmentTest {

    /**
     * Bytes per megabyte. The fragment shows 1024 MB as 1 GB, as the check that 2048 MB displays
     * as "2 GB" shows.
     */
    private static final long MB = 1024 * 1024;
    private ActivityController<MainActivity> controller;

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        // Uses the same "MMM dd, yyyy" form as the monthdata keys and the row dates, so tests can
        // seed and look up a given past day.
        return new SimpleDateFormat("MMM dd, yyyy").format(calendar.getTime());
    }

    private static void setToday(long wifi, long mobile) {
        // commit writes synchronously, so the values are in place before the fragment launches or
        // before the next tick reads them.
        prefs("todaydata").edit().putLong("WIFI_DATA", wifi).putLong("MOBILE_DATA", mobile).commit();
    }

    private DailyDataFragment launch() {
        // setup runs create, start and resume; the idle call then runs anything that was posted
        // during them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // The fragment is found by its container id daily_data in activity_main.
        return (DailyDataFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.daily_data);
    }

    /** Lets the refresh thread post its next tick, then runs it. */
    private static void tick() throws InterruptedException {
        // The sleep must outlast the refresh thread's wait; otherwise idle finds nothing queued
        // and the assertions see stale values.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private DataAdapter adapter() {
        return (DataAdapter) ((RecyclerView) controller.get().findViewById(R.id.cardList)).getAdapter();
    }

    @After
    public void close() {
        // The controller is still null when a test fails before launching.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void listShowsTodayHistoryAndTotals() {
        // 10 MB of wifi plus 2048 MB of mobile gives 2058 MB in total. 2058 / 1024 ≈ 2.0098, which
        // shows as "2.01 GB".
        setToday(10 * MB, 2048 * MB);
        // Past days store byte counts as strings inside JSON, for example 5 * MB = 5242880 for
        // yesterday's wifi.
        prefs("monthdata").edit().putString(daysAgo(1), "{\"WIFI_DATA\":\"" + 5 * MB + "\",\"MOBILE_DATA\":\"0\"}").commit();
        launch();

        View today = ((RecyclerView) controller.get().findViewById(R.id.cardList)).getChildAt(0);
        assertEquals("Today", ((TextView) today.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("10 MB", ((TextView) today.findViewById(R.id.tv_wifi)).getText().toString());
        assertEquals("2 GB", ((TextView) today.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("2.01 GB", ((TextView) today.findViewById(R.id.tv_total)).getText().toString());

        // There are 30 rows: today plus 29 past days. A day that has no monthdata entry still gets
        // a row showing 0 MB, as row 29 shows.
        assertEquals(30, adapter().getItemCount());
        assertEquals(daysAgo(1), adapter().dataList.get(1).date);
        assertEquals("5 MB", adapter().dataList.get(1).total);
        assertEquals(daysAgo(29), adapter().dataList.get(29).date);
        assertEquals("0 MB", adapter().dataList.get(29).total);

        // The summary adds every row: wifi is 10 + 5 = 15 MB, mobile is 2048 MB = 2 GB, and the
        // total is 2063 MB ≈ 2.01 GB.
        assertEquals("15 MB", text(R.id.id_wifi));
        assertEquals("2 GB", text(R.id.id_mobile));
        assertEquals("2.01 GB", text(R.id.id_total));
    }

    @Test
    public void refreshFollowsTodayStopsOnPauseAndRestartsOnResume() throws Exception {
        setToday(10 * MB, 0);
        launch();

        setToday(20 * MB, 0);
        tick();
        assertEquals("20 MB", adapter().dataList.get(0).wifi);
        assertEquals("20 MB", text(R.id.id_wifi));

        controller.pause();
        // This tick drains any update that was posted before the pause, so a later change can only
        // show up if the thread kept running.
        tick();
        setToday(30 * MB, 0);
        tick();
        assertEquals("20 MB", adapter().dataList.get(0).wifi);

        // Reset first, so the assertion proves that resuming is what sets the flag.
        DataService.notification_status = false;
        controller.resume();
        assertTrue(DataService.notification_status);
        tick();
        assertEquals("30 MB", adapter().dataList.get(0).wifi);
        assertEquals("30 MB", text(R.id.id_wifi));

        // A quick pause-and-resume cycle must still leave the refresh running.
        controller.pause().resume();
        setToday(40 * MB, 0);
        tick();
        assertEquals("40 MB", adapter().dataList.get(0).wifi);
    }

    @Test
    public void newDayRebuildsTheList() throws Exception {
        DailyDataFragment fragment = launch();
        Field todayDate = DailyDataFragment.class.getDeclaredField("today_date");
        todayDate.setAccessible(true);
        // Setting the private today_date to a value that never matches a real date makes the next
        // tick take the new-day path.
        todayDate.set(fragment, "a day before");
        // The history is added after launch, so it can only appear if the rebuild reads monthdata
        // again.
        prefs("monthdata").edit().putString(daysAgo(1), "{\"WIFI_DATA\":\"" + 7 * MB + "\",\"MOBILE_DATA\":\"0\"}").commit();

        tick();
        // The adapter must hold the fragment's new monthData list itself, not a separate list.
        assertSame(fragment.monthData, adapter().dataList);
        assertEquals("7 MB", adapter().dataList.get(1).wifi);
        // Today has no usage here, so the summary total is yesterday's 7 MB alone.
        assertEquals("7 MB", text(R.id.id_total));
    }

    @Test
    public void sampleHistoryFillsOddDays() {
        // sharedPref writes sample history into monthdata; 15 entries cover the odd-numbered past
        // days within the 30-day window.
        launch().sharedPref();
        assertEquals(15, prefs("monthdata").getAll().size());

        // Recreating builds a new fragment that reads the sample entries, so row 2 (an even day)
        // shows 0 MB.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals("19.08 MB", adapter().dataList.get(1).wifi);
        assertEquals("76.3 MB", adapter().dataList.get(1).mobile);
        assertEquals("0 MB", adapter().dataList.get(2).total);
        assertEquals("1.4 GB", adapter().dataList.get(29).total);
    }

    @Test
    public void pruneDropsEntriesFrom39DaysOld() {
        SharedPreferences month = prefs("monthdata");
        // Covers the boundary: the 38-day-old entry is kept, while the 39-day-old entry and a far
        // older one are removed.
        month.edit().putString(daysAgo(38), "{}").putString(daysAgo(39), "{}").putString(daysAgo(999), "{}").commit();
        launch().clearExtraData();

        assertTrue(month.contains(daysAgo(38)));
        assertFalse(month.contains(daysAgo(39)));
        assertFalse(month.contains(daysAgo(999)));
    }
}
