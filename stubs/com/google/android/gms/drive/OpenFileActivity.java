package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Google Drive file picker screen. There is no Drive here: it lets the user pick a
 * document through the system's ACTION_GET_CONTENT chooser and answers RESULT_OK with a DriveId,
 * under "response_drive_id", whose resource id is the picked document's last path segment.
 */
public class OpenFileActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && picked != null) {
            setResult(RESULT_OK, new Intent().putExtra("response_drive_id", new DriveId(picked.getLastPathSegment())));
        }
        finish();
    }
}
