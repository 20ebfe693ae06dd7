/*
 * Launcher screen that picks the first screen from the stored login flag and finishes itself.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.Utility;

/**
 * The launcher: opens the team list when a user is signed in, otherwise the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    Activity _activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only the value "1" counts as signed in; an empty or other value opens the login screen.
        if (Utility.getPreferences(_activity, Constants.isLoggedin).equalsIgnoreCase("1")) {
            Utility.doStartActivityWithFinish(_activity, ProjectListNewActivity.class, "right");
        } else {
            Utility.doStartActivityWithFinish(_activity, LoginActivity.class, "right");
        }
    }
}
