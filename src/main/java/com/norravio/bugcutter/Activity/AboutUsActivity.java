/*
 * Shows a web page in a WebView with JavaScript enabled, under a toolbar whose back button leaves
 * the screen. The views are looked up first because the WebView calls below need wv to be set.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;

public class AboutUsActivity extends AppCompatActivity {

    private  TextView  toolbar_title;

    private WebView wv;

    /**
     * Kept as a field so onBackPressed can pass the activity to Utility.doAnim.
     */
    private Activity _activity=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Must run before the WebView calls below, because wv stays null until it does.
        setInitialiseView();

        setListener();

        wv.getSettings().setJavaScriptEnabled(true);

        wv.loadUrl("https://www.company.example");

    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        } );
    }

    private void setInitialiseView() {
        toolbar_title=findViewById(R.id.toolbar_title);
        wv=findViewById(R.id.wv);
    }
    @Override
    public void onBackPressed() {

        // The parent handles leaving the screen first, and then the "left" animation is applied.
        super.onBackPressed();
        Utility.doAnim(_activity,"left");
    }
}
