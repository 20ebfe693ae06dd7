/*
 * Feeds a RecyclerView from a string array that it holds by reference. Each row is inflated from
 * row_plan_list, and its detail view shows the array entry at that row's position.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;

/**
 * Lists the features of one subscription plan (a PlanData array), one line each, on a plan page
 * of SubscriptionActivity.
 */
public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.MyViewHolder> {

    /**
     * Used only to get the inflater for new rows.
     */
    private final Activity mContext;
    private String[] data;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView detail;

        public MyViewHolder(View view) {
            super(view);
            detail = (TextView) view.findViewById(R.id.detail);
        }
    }

    public PlanListAdapter(Activity mContext, String[] data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // that its layout params apply to the row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_plan_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.detail.setText(data[position]);
    }

    @Override
    public int getItemCount() {
        // An empty array shows no rows; a null one throws here.
        return data.length;
    }
}
