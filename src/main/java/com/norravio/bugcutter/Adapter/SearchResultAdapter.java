/*
 * Shows a list of SearchItem as row_search_result rows, each titled by its item's getTitle(). The
 * list is shared with the caller, not copied, so a change by either side shows once the adapter is
 * notified.
 */
package com.norravio.bugcutter.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.R;

import org.cryse.widget.persistentsearch.SearchItem;

import java.util.List;

/**
 * Adapter for the search screen's result list (recyclerview_search_result): one title row per
 * item. SearchActivity empties it before each search.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {
    private final List<SearchItem> data;

    public SearchResultAdapter(List<SearchItem> data) {
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, so the adapter needs to hold no context of
        // its own.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        data.clear();
        // Without this call, RecyclerView would keep the old item count and could bind positions
        // past the end of the now-empty list.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }
}
