package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the OneDrive picker. There is no OneDrive here: startPicking opens the system's
 * ACTION_GET_CONTENT chooser under the picker's own request code, and getPickerResult reads the
 * picked document from the Intent it answers with.
 */
public class Picker implements IPicker {
    static final int REQUEST_CODE = 0xD21;

    private Picker() {
    }

    /** The app id goes unused: nothing is asked of OneDrive. */
    public static IPicker createPicker(String appId) {
        return new Picker();
    }

    @Override
    public void startPicking(Activity activity, LinkType linkType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public IPickerResult getPickerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        final Uri link = data.getData();
        String title = data.getStringExtra(Intent.EXTRA_TITLE);
        final String name = title != null ? title : link.getLastPathSegment();
        return new IPickerResult() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public Uri getLink() {
                return link;
            }

            /** No thumbnails are known for a local document. */
            @Override
            public Map<String, Uri> getThumbnailLinks() {
                return Collections.emptyMap();
            }
        };
    }
}
