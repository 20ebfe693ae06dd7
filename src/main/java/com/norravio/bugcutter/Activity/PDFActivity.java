/*
 * Sets activity_pdf as the screen's layout when created. Its constants name the storage permission
 * string, two request codes and a sample file name. pageNumber starts at 0.
 */
package com.norravio.bugcutter.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norravio.bugcutter.R;

public class PDFActivity extends AppCompatActivity  {
    private static final String TAG = "PDFActivity";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final int PERMISSION_CODE = 42042;
    public static final String SAMPLE_FILE = "sample.pdf";
    private static final int REQUEST_CODE = 42;
    private String action;
    private Intent intent;
    Uri uri;
    String pdfFileName;
    Integer pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
    }

}
