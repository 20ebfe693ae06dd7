package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

/** Stand-in for FabSpeedDial's SimpleMenuListenerAdapter: a MenuListener to override as needed. */
public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
