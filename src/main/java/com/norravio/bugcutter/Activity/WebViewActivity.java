/*
 * Shows a page in a WebView, with a toolbar title, both taken from the "bundle" extra. A title
 * equal to "Update", ignoring case, hides the back button, and the back key then does nothing, so
 * that screen cannot be left by going back. Any other title closes the screen with a left
 * transition.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;

public class WebViewActivity extends AppCompatActivity {

    private WebView webview;
    Activity _activity = this;
    private String url,title;
    Bundle b;
    private TextView toolbar_title;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initiliseView();
        setListeners();
        b = getIntent().getBundleExtra("bundle");
        url           = b.getString("url");
        title         = b.getString("title");
        if(title.equalsIgnoreCase("Update")){
            back.setVisibility(View.GONE);
        }else {
            back.setVisibility(View.VISIBLE);
        }
        toolbar_title.setText(title);
        // MyBrowser loads each requested URL in this same view and returns true, so links never
        // leave the app; JavaScript is enabled for every loaded page.
        webview.setWebViewClient(new MyBrowser());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // An empty or null url leaves the view blank.
        if(!TextUtils.isEmpty(url)){
            webview.loadUrl(url);
        }

    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initiliseView() {
        webview        = findViewById(R.id.webview);
        toolbar_title  = findViewById(R.id.toolbar_title);
        back           = findViewById(R.id.back);
    }
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    public void onBackPressed() {
        // For titles other than "Update", the activity closes and the left transition plays.
        if(!title.equalsIgnoreCase("Update")){
            super.onBackPressed();
            finish();
            Utility.doAnim(_activity, "left");
        }
    }
}
