/*
 * Shows the last 30 days of Wi-Fi and mobile data use as a list, with today first, and shows
 * running totals beneath it. Past days come from JSON strings in the "monthdata" preferences,
 * keyed by formatted date. Today's figures come from byte counts in "todaydata". A background
 * thread wakes each second and posts work to a Handler, which refreshes row 0 and the totals. When
 * the date string changes, that work rebuilds the whole list instead. The fragment stops the loop
 * by renaming the thread and starts a new one on resume.
 */
package com.ralrotor.internetspeed4g.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotor.internetspeed4g.R;
import com.ralrotor.internetspeed4g.adapter.DataAdapter;
import com.ralrotor.internetspeed4g.service.DataService;
import com.ralrotor.internetspeed4g.utils.DataInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class DailyDataFragment extends Fragment {

    static final String MEGABYTE = " MB";
    static final String GIGABYTE = " GB";
    View rootView;
    FrameLayout adBar;

    /**
     * The loop reads this thread's name as its only stop flag: "started" keeps it running, and
     * "stopped" ends it after the current sleep.
     */
    private Thread dataUpdate;
    Handler second;
    /**
     * This list is shared with the adapter. Index 0 is always today and index k is k days ago.
     */
    List<DataInfo> monthData;

    private RecyclerView recList;
    private DataAdapter dataAdapter;

    /**
     * Dates formatted with this pattern are the keys in "monthdata", so a stored key must match
     * this exact text to be found.
     */
    private final SimpleDateFormat SDF = new SimpleDateFormat("MMM dd, yyyy");
    private final DecimalFormat df = new DecimalFormat("#.##");
    private TextView wTotal, tTotal, mTotal;
    /**
     * These hold megabytes summed over every row in the list. They are reset by createList and
     * grown by todayData.
     */
    private double total_wifi, total_mobile;
    /**
     * This Handler is created when the fragment is constructed, so its runnables run on that
     * thread's looper. The list, adapter and TextViews are touched only there, never on the
     * polling thread.
     */
    private Handler vHandler = new Handler();

    /**
     * These hold today's megabytes as last read, so that todayData can add only the growth to the
     * totals.
     */
    private double today_wifi = 0, today_mobile = 0;
    /**
     * todayData sets this, and the loop compares it with the current date to detect midnight.
     */
    private String today_date = null;

    private LinearLayout adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daily_data, container, false);

        wTotal = rootView.findViewById(R.id.id_wifi);
        mTotal = rootView.findViewById(R.id.id_mobile);
        tTotal = rootView.findViewById(R.id.id_total);

        init();

        return rootView;

    }


    public void init() {

        // The list must be built before totalData runs, because createList fills total_wifi and
        // total_mobile.
        recList = rootView.findViewById(R.id.cardList);

        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        RecyclerView.ItemAnimator animator = recList.getItemAnimator();
        // Row 0 is replaced every second, so a zero change duration avoids a fade animation on
        // each tick.
        animator.setChangeDuration(0);

        monthData = createList(30);
        dataAdapter = new DataAdapter(getActivity(), monthData);
        recList.setAdapter(dataAdapter);

        totalData();
        liveData();

    }


    public void liveData() {

        dataUpdate = new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is read again after each one-second sleep, so a rename in onPause takes
                // effect within about a second.
                while (!Thread.currentThread().getName().equals("stopped")) {

                    Calendar cal = Calendar.getInstance();
                    // The thread uses its own SimpleDateFormat built from the same pattern,
                    // because SDF is also used on the handler thread and SimpleDateFormat is not
                    // thread-safe.
                    final String temp_today = new SimpleDateFormat(SDF.toPattern()).format(cal.getTime());

                    vHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // today_date was set by the last todayData call. If it matches, only
                            // today's row needs refreshing.
                            if (temp_today.equals(today_date)) {
                                monthData.set(0, todayData());
                                dataAdapter.notifyItemChanged(0);

                                Log.e("datechange", temp_today);

                            } else {
                                // the day changed: rebuild the list so yesterday moves into history
                                today_wifi = 0.0;
                                today_mobile = 0.0;

                                // createList zeroes the totals and then calls todayData. The
                                // resets just above make the new day's usage count in full rather
                                // than as a delta against yesterday.
                                monthData = createList(30);
                                // monthData now points to a new list, so the adapter's reference
                                // must be swapped before it is notified.
                                dataAdapter.dataList = monthData;
                                dataAdapter.notifyDataSetChanged();

                                monthData.set(0, todayData());
                                dataAdapter.notifyItemChanged(0);
                            }

                            totalData();
                        }
                    });


                    try {
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        dataUpdate.setName("started");
        dataUpdate.start();
    }


    /**
     * Builds size rows: row 1 from todayData, and each later row from the stored entry for that
     * date. A date with no entry shows zeros and adds nothing to the totals.
     */
    public List<DataInfo> createList(int size) {

        List<DataInfo> result = new ArrayList<DataInfo>();
        total_wifi = 0;
        total_mobile = 0;

        SharedPreferences monthData = getActivity().getSharedPreferences("monthdata", Context.MODE_PRIVATE);

        for (int i = 1; i <= size; i++) { 

            if (i == 1) {
                DataInfo today = todayData();
                result.add(today);

            } else {

                Calendar calendar = Calendar.getInstance();
                // For example, i = 2 shifts by -1 day to give yesterday, and i = 30 gives 29 days
                // ago.
                calendar.add(Calendar.DATE, 1 - i);
                String date = SDF.format(calendar.getTime());

                List<String> dataList = new ArrayList<String>();

                if (monthData.contains(date)) {

                    String storeData = monthData.getString(date, null);

                    try {
                        JSONObject json = new JSONObject(storeData);
                        String _wifiData = json.getString("WIFI_DATA");
                        String _mobileData = json.getString("MOBILE_DATA");

                        // Stored values are byte counts, so dividing by 1024 * 1024 gives
                        // megabytes; for example, 1048576 bytes gives 1.0 MB.
                        double wifidata = Long.parseLong(_wifiData) / (1024.0 * 1024);
                        double mobiledata = Long.parseLong(_mobileData) / (1024.0 * 1024);
                        double totaldata = wifidata + mobiledata;

                        dataList = dataFormate(wifidata, mobiledata, totaldata);

                        total_wifi += wifidata;
                        total_mobile += mobiledata;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    dataList = dataFormate(0.0, 0.0, 0.0);
                }


                DataInfo ci = new DataInfo();
                ci.date = date;
                ci.wifi = dataList.get(0);
                ci.mobile = dataList.get(1);
                ci.total = dataList.get(2);

                result.add(ci);
            }
        }
        return result;
    }


    /**
     * Reads today's byte counts from "todaydata", with 0 when a key is absent, and converts them
     * to megabytes. It also records today_date and moves the running totals by the change since
     * the previous call.
     */
    public DataInfo todayData() {

        List<String> dataList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        today_date = SDF.format(calendar.getTime());

        double totalwifi = 0, totalmobile = 0;

        try {
            SharedPreferences dataPref = getActivity().getSharedPreferences("todaydata", Context.MODE_PRIVATE);
            long long_wifi = dataPref.getLong("WIFI_DATA", 0);
            long long_mobile = dataPref.getLong("MOBILE_DATA", 0);

            totalwifi = long_wifi / (1024.0 * 1024);
            totalmobile = long_mobile / (1024.0 * 1024);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("crashed", "hello");
        }

        double totaldata = totalwifi + totalmobile;
        dataList = dataFormate(totalwifi, totalmobile, totaldata);

        // add only the growth since the last update to the running totals
        total_wifi += (totalwifi - today_wifi);
        total_mobile += (totalmobile - today_mobile);
        // For example, a first read of 50 MB adds 50, and a next read of 52 MB adds only 2.
        today_wifi = totalwifi;
        today_mobile = totalmobile;


        DataInfo today = new DataInfo();
        today.date = "Today";
        today.wifi = dataList.get(0);
        today.mobile = dataList.get(1);
        today.total = dataList.get(2);


        return (today);
    }


    /**
     * Writes the summed Wi-Fi, mobile and combined totals into the three TextViews, using the same
     * unit rules as the rows.
     */
    public void totalData() {

        List<String> totaList = dataFormate(total_wifi, total_mobile, total_wifi + total_mobile);
        wTotal.setText(totaList.get(0));
        mTotal.setText(totaList.get(1));
        tTotal.setText(totaList.get(2));
    }


    /**
     * Returns three strings in Wi-Fi, mobile, total order. Values under 1024 MB are shown in MB,
     * and larger ones are divided by 1024 and shown in GB; for example, 2048 becomes "2 GB" and
     * 512.5 becomes "512.5 MB".
     */
    public List<String> dataFormate(double wifidata, double mobiledata, double totaldata) {

        List<String> dataList = new ArrayList<>();

        if (wifidata < 1024) {
            dataList.add(df.format(wifidata) + MEGABYTE);
        } else {
            dataList.add(df.format(wifidata / 1024) + GIGABYTE);
        }

        if (mobiledata < 1024) {
            dataList.add(df.format(mobiledata) + MEGABYTE);
        } else {
            dataList.add(df.format(mobiledata / 1024) + GIGABYTE);
        }


        if (totaldata < 1024) {
            dataList.add(df.format(totaldata) + MEGABYTE);
        } else {
            dataList.add(df.format(totaldata / 1024) + GIGABYTE);
        }

        return dataList;
    }


    /**
     * Removes entries dated from 39 to 999 days ago, since i = 40 shifts by -39 days. Rows shown
     * from 0 to 29 days back are left untouched.
     */
    void clearExtraData() {
        SharedPreferences monthData = getActivity().getSharedPreferences("monthdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor monthEditor = monthData.edit();


        for (int i = 40; i <= 1000; i++) {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1 - i);
            String date = SDF.format(calendar.getTime());

            if (monthData.contains(date)) {
                monthEditor.remove(date);
            }

        }

        monthEditor.apply();

    }


    /**
     * Replaces all of "monthdata" with generated entries for every second day back, holding byte
     * counts proportional to i.
     */
    public void sharedPref() {

        SharedPreferences monthData = getActivity().getSharedPreferences("monthdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor monthEditor = monthData.edit();
        monthEditor.clear();


        for (int i = 1; i <= 30; i++) {

            // Only even i pass, so entries are written for 1, 3, 5 ... 29 days ago.
            if (i % 2 != 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1 - i);
                try {

                    String date = SDF.format(calendar.getTime());

                    JSONObject json = new JSONObject();
                    json.put("WIFI_DATA", 10000906 * i);
                    json.put("MOBILE_DATA", 40005002 * i);

                    monthEditor.putString(date, json.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        monthEditor.apply();

    }

    @Override
    public void onPause() {
        super.onPause();

        // The loop sees this on its next check and exits. dataUpdate keeps that name so onResume
        // can tell it has stopped.
        dataUpdate.setName("stopped");
    }

    @Override
    public void onResume() {
        super.onResume();

        // A paused thread stays stopped, even while it still sleeps, and a new one takes over.
        if (dataUpdate != null && dataUpdate.getName().equals("stopped")) {

            // This sets the flag on DataService and then starts a fresh polling thread.
            DataService.notification_status = true;
            liveData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
