package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.Fragment.BoardFragment;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.Projects;
import com.squareup.picasso.Picasso;

/**
 * Kanban board of one project: hosts BoardFragment for the board in bundle "data", over the
 * board's background, with a field that filters its cards.
 */
public class ProjectDetailActivity extends AppCompatActivity {

    Activity _activity = this;
    private Projects projects;
    private BoardFragment boardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        // The same bundle is passed on unchanged to the chat screen.
        projects = getIntent().getBundleExtra("bundle").getParcelable("data");
        ((TextView) findViewById(R.id.toolbar_title)).setText(projects.getProject_name());
        setBackground();

        boardFragment = BoardFragment.newInstance(projects);
        // replace keeps a single board fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, boardFragment).commit();

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // The board's chat, which keeps chat as the board's view until its chooser picks kanban again.
        findViewById(R.id.chat).setOnClickListener(v -> {
            Intent intent = new Intent(_activity, ChatThreadActivity.class);
            intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
            startActivity(intent);
            // The board closes, so back from the chat does not return to it.
            finish();
            Utility.doAnim(_activity, "right");
        });
        ((EditText) findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; the trimmed text is sent, an empty string when the field is
                // cleared.
                boardFragment.searchCard(s.toString().trim());
            }
        });
    }

    /**
     * The board's background, stored by the board list on the tap that opened it: an image name
     * or a colour in hex digits without '#'.
     */
    private void setBackground() {
        String bgType = Utility.getPreferences(_activity, Constants.currentProjectBgType);
        String bg = Utility.getPreferences(_activity, Constants.currentProjectBg);
        try {
            // Any other type leaves the layout's default background.
            if (bgType.equalsIgnoreCase("image")) {
                // The image is scaled to 600 by 600 pixels whatever the screen size.
                Picasso.with(_activity).load(Utility.getBGImageUrl(_activity) + bg).placeholder(R.drawable.placeholder_large).resize(600, 600).into((ImageView) findViewById(R.id.image_bg));
            } else if (bgType.equalsIgnoreCase("color")) {
                // A stored "FF5722" becomes "#FF5722"; an unreadable value makes parseColor throw,
                // which the catch below takes.
                findViewById(R.id.rl_main).setBackgroundColor(Color.parseColor("#" + bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }
}
