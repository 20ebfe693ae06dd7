/*
 * Shows card members as round avatars. A member with a stored logo gets that image. Otherwise the
 * avatar shows the name's letters from Utility.getFirstLastChar on a background tinted by
 * Utility.getUsernameColor. Tapping an avatar shows the member's name through Utility.showMessage,
 * and refreshData replaces the list and rebinds all rows.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.CustomUi.RoundImageView;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.ScaleToFitWidhtHeigthTransform;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.CardMembers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CardMemberAdapter extends RecyclerView.Adapter<CardMemberAdapter.MyViewHolder> {

    private ArrayList<CardMembers> data;
    private final Activity mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public RelativeLayout rl_logo;
        public RoundImageView user_logo;
        private GradientDrawable drawable;

        public MyViewHolder(View view) {
            super(view);
            rl_logo = view.findViewById(R.id.rl_logo);
            tvName = view.findViewById(R.id.tvName);
            user_logo = view.findViewById(R.id.user_logo);
            // The mutated copy lets setColor below change this row only, not every view sharing
            // the background resource.
            drawable = (GradientDrawable) rl_logo.getBackground().mutate();
        }
    }


    public CardMemberAdapter(Activity mContext, ArrayList<CardMembers> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_member_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            holder.tvName.setText(Utility.getFirstLastChar(data.get(position).getName()));
            // The name color is set first, then replaced with white when a logo exists, so a logo
            // sits on white and a letter avatar on its name color.
            holder.drawable.setColor(Utility.getUsernameColor(data.get(position).getName(), mContext));
            // A null or empty logo means letters are shown. Both branches set the visibility of
            // both views, so a recycled holder never shows the previous member's choice.
            if (data.get(position).getUser_logo() != null
                    && !data.get(position).getUser_logo().equalsIgnoreCase("")) {
                holder.drawable.setColor(mContext.getResources().getColor(R.color.white));
                holder.tvName.setVisibility(View.GONE);
                holder.user_logo.setVisibility(View.VISIBLE);
                // The logo URL is Utility.getUserImageUrl plus the stored logo value, scaled at
                // 120.
                Picasso.with(mContext).load(Utility.getUserImageUrl(mContext) + data.get(position).getUser_logo())
                        .placeholder(R.drawable.group_icon_1).transform(new ScaleToFitWidhtHeigthTransform(120, false))
                        .into(holder.user_logo);
            } else {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.user_logo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click reads the name at the position captured during this bind.
        holder.rl_logo.setOnClickListener(v-> Utility.showMessage(data.get(position).getName(),mContext));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The new list replaces the old reference and notifyDataSetChanged rebinds every visible row.
     */
    public void refreshData(ArrayList<CardMembers> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
