/*
 * Settings screen with two rows. One toggles the "notification" preference through Utils, and the
 * switch image shows its current state. The other asks for confirmation, then clears both the
 * "todaydata" and "monthdata" preference stores that the daily usage list reads.
 */
package com.ralrotor.internetspeed4g.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrotor.internetspeed4g.R;
import com.ralrotor.internetspeed4g.utils.Utils;

public class SettingFragment1 extends Fragment {

    View rootView;
    Context context;
    ImageView ivnotification;
    RelativeLayout lout_notification, lout_reset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getActivity();


        init();

        return rootView;
    }

    private void init() {

        lout_notification = rootView.findViewById(R.id.lout_notification);
        lout_reset = rootView.findViewById(R.id.lout_reset);

        ivnotification = rootView.findViewById(R.id.ivnotification);

        // The switch image is set from the stored preference when the view is created, so it
        // matches the saved state before any tap.
        if (Utils.isEnabledNotification(getActivity(), "notification"))
            ivnotification.setBackgroundResource(R.drawable.iv_switch_on);
        else
            ivnotification.setBackgroundResource(R.drawable.iv_switch_off);


        lout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reads the stored state again and writes its opposite, so the image and
                // the preference stay in step even if the preference changed elsewhere.
                if (Utils.isEnabledNotification(getActivity(), "notification")) {
                    Utils.EnableNotification(getActivity(), "notification", false);
                    ivnotification.setBackgroundResource(R.drawable.iv_switch_off);
                } else {
                    Utils.EnableNotification(getActivity(), "notification", true);
                    ivnotification.setBackgroundResource(R.drawable.iv_switch_on);
                }
            }
        });

        lout_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                // With setCancelable(false), the back key and touches outside the dialog do not
                // dismiss it; only Yes or No closes it.
                alert.setMessage("All data will be removed!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        // Both stores are cleared, so today's counts and every
                                        // past day's entries are gone. An open usage list shows
                                        // this only after it next reads them.
                                        SharedPreferences dataPref = getActivity().getSharedPreferences("todaydata", Context.MODE_PRIVATE);
                                        SharedPreferences monthData = getActivity().getSharedPreferences("monthdata", Context.MODE_PRIVATE);

                                        SharedPreferences.Editor editor = dataPref.edit();
                                        SharedPreferences.Editor monthEditor = monthData.edit();
                                        editor.clear();
                                        monthEditor.clear();

                                        // apply() updates the in-memory preferences at once and
                                        // writes to disk in the background.
                                        editor.apply();
                                        monthEditor.apply();

                                        Toast.makeText(getActivity(), "Data Removed", Toast.LENGTH_LONG).show();

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // The No button only closes the dialog and leaves both
                                        // stores unchanged.
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog showalert = alert.create();

                showalert.setTitle("Do you want to reset data?");

                showalert.show();
            }
        });
    }



}
