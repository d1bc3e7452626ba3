/*
 * Binds a list of DataInfo rows to a RecyclerView. onCreateViewHolder inflates data_row for each
 * new view, the holder looks up its four TextViews once, and onBindViewHolder copies one
 * DataInfo's strings into them. The constructor keeps the list reference it is given, so replacing
 * or editing dataList changes what the next bind shows.
 */
package com.ralrotor.internetspeed4g.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotor.internetspeed4g.R;
import com.ralrotor.internetspeed4g.utils.DataInfo;

import java.util.List;

/**
 * Shows each DataInfo of dataList as one row: date, wifi, mobile and total.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> {

    private Context context;
    /**
     * Public so that owners can read or swap the list; the tests compare it by identity with the
     * fragment's monthData.
     */
    public List<DataInfo> dataList;

    public DataAdapter(Context context, List<DataInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.data_row, parent, false);
        return new DataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        DataInfo info = dataList.get(position);
        holder.tvDate.setText(info.date);
        holder.tvWifi.setText(info.wifi);
        holder.tvMobile.setText(info.mobile);
        holder.tvTotal.setText(info.total);
    }

    @Override
    public int getItemCount() {
        // A null dataList would throw here, so the list must be set before the view asks for a
        // count.
        return dataList.size();
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvWifi, tvMobile, tvTotal;

        public DataViewHolder(View v) {
            super(v);
            tvDate = v.findViewById(R.id.tv_date);
            tvWifi = v.findViewById(R.id.tv_wifi);
            tvMobile = v.findViewById(R.id.tv_mobile);
            tvTotal = v.findViewById(R.id.tv_total);
        }
    }
}
