package com.norravio.bugcutter.CustomUi;

import android.animation.Animator;

/**
 * An animator listener that does nothing; callers override only the events they need.
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {

    /**
     * Each event has an empty body, so an event a subclass does not override is ignored.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
