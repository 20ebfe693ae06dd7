package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the OneDrive picker's IPicker. */
public interface IPicker {
    void startPicking(Activity activity, LinkType linkType);

    /** The pick, or null when the result is not the picker's or nothing was picked. */
    IPickerResult getPickerResult(int requestCode, int resultCode, Intent data);
}
