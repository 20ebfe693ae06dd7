/*
 * Minimal generic RecyclerView holder that wraps one item view of type V, adding no lookups.
 */
package com.norravio.bugcutter.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public ViewWrapper(V itemView) {
        super(itemView);
    }

}
