package com.capybaralabs.swipetoreply;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for swipe-to-reply's SwipeController: a row dragged to the right follows the finger up
 * to a limit and springs back when let go, never leaving the list; let go past the threshold, it
 * reports its adapter position to onSwipePerformed.
 */
public class SwipeController extends ItemTouchHelper.Callback {
    private final ISwipeControllerActions actions;
    private final float threshold;
    private RecyclerView.ViewHolder swiped;
    private boolean pastThreshold;

    public SwipeController(Context context, ISwipeControllerActions actions) {
        this.actions = actions;
        threshold = 72 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /** Never reached: a row is never swiped out. */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            swiped = viewHolder;
            pastThreshold = false;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && swiped != null) {
            int position = swiped.getAdapterPosition();
            swiped = null;
            if (pastThreshold && position != RecyclerView.NO_POSITION) {
                actions.onSwipePerformed(position);
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            pastThreshold = dX >= threshold;
        }
        super.onChildDraw(c, recyclerView, viewHolder, Math.min(dX, threshold * 1.5f), dY, actionState, isCurrentlyActive);
    }
}
