/*
 * Shows the policy screen by inflating its layout, with no further logic or state.
 */
package com.norravio.bugcutter.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;

public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
