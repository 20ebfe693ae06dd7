package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norravio.bugcutter.R;

/**
 * Stand-in for FabSpeedDial: a floating action button that opens the menu named by the layout's
 * app:fabMenu attribute and hands the chosen item to the MenuListener. The menu's opening and its
 * closing each count as a click on this view, so its OnClickListener can follow the menu's state.
 */
public class FabSpeedDial extends FrameLayout {

    /** Told of the chosen item; returning false lets the menu close. */
    public interface MenuListener {
        /**
         * The library's MenuListener also has onPrepareMenu and onMenuClosed; this stub lacks
         * them.
         */
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private final PopupMenu menu;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        FloatingActionButton fab = new FloatingActionButton(context);
        fab.setImageResource(android.R.drawable.ic_input_add);
        addView(fab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        // A popup menu replaces the library's animated mini buttons.
        menu = new PopupMenu(context, fab);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        int menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();
        if (menuRes != 0) {
            menu.inflate(menuRes);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuListener != null && menuListener.onMenuItemSelected(item);
            }
        });
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                performClick();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.show();
                performClick();
            }
        });
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
