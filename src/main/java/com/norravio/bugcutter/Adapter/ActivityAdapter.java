/*
 * Binds a list of Comments to activity_item rows. Each row shows the comment text, a "Created By
 * <user> at <date>" line and a round badge. The badge holds the text from Utility.getFirstLastChar
 * on a background tinted by Utility.getUsernameColor, both computed from the user name.
 * refreshList swaps in a new list and redraws every row.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Comments;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.MyViewHolder> {

    private ArrayList<Comments> data;
    private final Activity mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView comment_desc, creation_date, username;
        private RelativeLayout rl_logo;
        public CardView cardView;
        private GradientDrawable drawable;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            comment_desc = view.findViewById(R.id.comment_desc);
            creation_date = view.findViewById(R.id.creation_date);
            username = view.findViewById(R.id.username);
            rl_logo = view.findViewById(R.id.rl_logo);
            // mutate() gives this holder its own drawable state, so setColor during binding tints
            // only this row and not every view built from the same background resource. The cast
            // needs rl_logo's background to be a GradientDrawable, or the holder cannot be built.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();

        }
    }


    public ActivityAdapter(Activity mContext, ArrayList<Comments> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // If any getter or formatter throws here, the stack trace is printed and the fields not
        // yet set keep what a recycled holder last showed.
        try {
            holder.comment_desc.setText(data.get(position).getComment_description());
            holder.creation_date.setText("Created By " + data.get(position).getUser_name() + " at " + Utility.parseDateToddMMyyyy(data.get(position).getCreation_time()));
            holder.username.setText(Utility.getFirstLastChar(data.get(position).getUser_name()));
            holder.drawable.setColor(Utility.getUsernameColor(data.get(position).getUser_name(), mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The passed list reference is kept as is, and notifyDataSetChanged makes RecyclerView rebind
     * all visible rows from it.
     */
    public void refreshList(ArrayList<Comments> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
