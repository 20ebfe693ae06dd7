/*
 * Supplies the rows of one draggable board column to the DragItemAdapter library. Each row is
 * bound from its (id, name) pair, taking the bug name and due date from the matching Bugs when
 * bugFor finds one. A click on item_layout opens CardDetailActivity with that bug, or with one
 * built from the pair, in a bundle. getUniqueItemId and each ViewHolder's grab handle and
 * long-press settings give the library what it needs to move rows.
 */
package com.norravio.bugcutter.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.norravio.bugcutter.Activity.CardDetailActivity;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Bugs;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Drag-and-drop adapter for a board column. mItemList holds (id, name) pairs and bugs holds the
 * matching Bugs, found by id, as a drag moves only the pairs; a pair dropped in from another column
 * has no bug.
 */
public class ItemAdapter extends DragItemAdapter<Pair<Long, String>, ItemAdapter.ViewHolder> {
    /**
     * Layout resource inflated for every row by onCreateViewHolder.
     */
    private int mLayoutId;
    /**
     * View id of the drag handle and whether a long press starts a drag; each ViewHolder passes
     * both to its base constructor.
     */
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    /**
     * Searched linearly by bugFor on every bind and every click, so each lookup costs one pass
     * over this list.
     */
    private ArrayList<Bugs> bugs;


    public ItemAdapter(ArrayList<Bugs> bugs, ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        this.bugs = bugs;
        // setItemList hands the pairs to the library base class, which exposes them as mItemList.
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {

            String pair_name = mItemList.get(position).second;
            Bugs bug = bugFor(mItemList.get(position).first);
            // an item without a matching bug only shows its pair name
            if (bug == null) {
                holder.mText.setText(pair_name);
                holder.severity_name.setText("-None-");
                holder.classification_name.setText("-None-");
                holder.rl_severity.setVisibility(View.GONE);
                holder.rl_classification.setVisibility(View.GONE);
                holder.clock_image.setVisibility(View.GONE);
                holder.created_date.setVisibility(View.GONE);

            } else {
                holder.mText.setText(bug.getBug_name());

                // Severity and classification stay hidden for rows with a bug as well, so only the
                // due date can appear on such a row.
                holder.rl_severity.setVisibility(View.GONE);
                holder.rl_classification.setVisibility(View.GONE);
                // Both visibility states are set explicitly because a recycled holder may still
                // show the previous row's date.
                if (bug.getBug_due_date() == null) {
                    holder.clock_image.setVisibility(View.GONE);
                    holder.created_date.setVisibility(View.GONE);
                } else {
                    holder.clock_image.setVisibility(View.VISIBLE);
                    holder.created_date.setVisibility(View.VISIBLE);
                    // The due date is shown in the created_date view, formatted by
                    // Utility.parseDateToddMMyyyy.
                    holder.created_date.setText(Utility.parseDateToddMMyyyy(bug.getBug_due_date()));
                }
            }


            holder.itemView.setTag(mItemList.get(position));
        } catch (Exception e) {
            // A failed bind is only logged; the click listener below is still attached.
            e.printStackTrace();
        }
        // The row's position is read when clicked, as rows may move without being rebound.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Pair<Long, String> item = mItemList.get(holder.getAdapterPosition());
                Bugs found = bugFor(item.first);
                if (found == null) {
                    // For a row without a bug, a minimal Bugs is built from the pair; the id is
                    // the Long converted to a string.
                    Bugs bug = new Bugs();
                    // For example id 42 becomes "42", the same form bugFor compares against, so
                    // the detail screen receives only an id and a name.
                    bug.bug_id = Long.toString(item.first);
                    bug.bug_name = item.second;
                    bundle.putParcelable("bug", bug);
                } else {
                    bundle.putParcelable("bug", found);
                }
                // The cast needs the row to have been inflated with an Activity context; the same
                // activity then runs the slide animation after the start.
                Activity activity = (Activity) v.getContext();
                Intent intent = new Intent(activity, CardDetailActivity.class);
                intent.putExtra("bundle", bundle);
                v.getContext().startActivity(intent);
                Utility.doAnim(activity, "right");

            }
        });
    }

    /** The bug whose id the pair holds, or null for a pair without one. */
    private Bugs bugFor(long id) {
        // Compares the id's decimal string, so id 7 matches bug_id "7" but not "07"; if two bugs
        // share an id, the first in the list wins.
        for (Bugs bug : bugs) if (Long.toString(id).equals(bug.getBug_id())) return bug;
        return null;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's Long id identifies the item, so it stays with the pair wherever a drag moves
        // it.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;
        TextView severity_name;
        TextView classification_name, created_date;
        RelativeLayout rl_severity, rl_classification;
        ImageView clock_image;
        FrameLayout item_layout;


        ViewHolder(final View itemView) {
            // The base holder receives the grab handle id and the long-press flag, which set how
            // this row starts a drag.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = itemView.findViewById(R.id.text);
            severity_name = itemView.findViewById(R.id.severity_name);
            classification_name = itemView.findViewById(R.id.classification_name);
            created_date = itemView.findViewById(R.id.created_date);
            rl_severity = itemView.findViewById(R.id.rl_severity);
            rl_classification = itemView.findViewById(R.id.rl_classification);
            clock_image = itemView.findViewById(R.id.clock_image);
            item_layout = itemView.findViewById(R.id.item_layout);
        }

        /**
         * Left empty; clicks are handled by the item_layout listener set in onBindViewHolder.
         */
        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Reports every long click as handled.
            return true;
        }
    }
}
