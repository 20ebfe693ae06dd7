/*
 * Shows guest queries as read-only row_query rows with the message text, the sender's name and
 * text built from that name by Utility.getFirstLastChar. Each row also shows the creation time
 * formatted by Utility.parseDateToddMMyyyy and an avatar colour from Utility.getUsernameColor.
 * Rows have no click handling.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.GuestQuery;

import java.util.ArrayList;

public class QueryListAdapter extends RecyclerView.Adapter<QueryListAdapter.MyViewHolder> {
    private final Activity mContext;
    private ArrayList<GuestQuery> data;
    private int[] mUsernameColors;
    public QueryListAdapter(Activity context, ArrayList<GuestQuery> data) {
        mContext = context;
        this.data = data;
        mUsernameColors = context.getResources().getIntArray(R.array.username_colors);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_query, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public long getItemId(int position) {
        // RecyclerView's default returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // If any call here throws, the remaining fields of that row keep their previous values and
        // the exception is only printed.
        try {
            holder.message.setText(data.get(position).getMessage());
            holder.username.setText(Utility.getFirstLastChar(data.get(position).getUser_name()));
            holder.user_name.setText(data.get(position).getUser_name());
            holder.last_message_time.setText(Utility.parseDateToddMMyyyy(data.get(position).getCreation_time()));
            // The avatar colour comes from the user name through Utility.getUsernameColor and is
            // applied to this row's own drawable.
            holder.drawable.setColor(Utility.getUsernameColor(data.get(position).getUser_name(),mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private GradientDrawable drawable;
        public TextView message, user_name, last_message_time,username;
        public ImageView logo_bg, background;
        public RelativeLayout rl_logo, rl_bg;
        public LinearLayout ll_main;
        public MyViewHolder(View view) {
            super(view);
            ll_main = view.findViewById(R.id.ll_main);
            rl_logo = view.findViewById(R.id.rl_logo);
            message = view.findViewById(R.id.message);
            logo_bg = view.findViewById(R.id.logo_bg);
            background = view.findViewById(R.id.background);
            user_name = view.findViewById(R.id.user_name);
            last_message_time = view.findViewById(R.id.last_message_time);
            username = view.findViewById(R.id.username);
            // Requires rl_logo's background to be a GradientDrawable; mutate() lets each row take
            // its own colour without changing the others.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();
        }
    }
}
