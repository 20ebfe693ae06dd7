package com.capybaralabs.swipetoreply;

/** Stand-in for swipe-to-reply's ISwipeControllerActions: told which row was swiped far enough to reply. */
public interface ISwipeControllerActions {
    void onSwipePerformed(int position);
}
