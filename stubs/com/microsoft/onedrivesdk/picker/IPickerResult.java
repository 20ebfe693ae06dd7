package com.microsoft.onedrivesdk.picker;

import android.net.Uri;

import java.util.Map;

/** Stand-in for the OneDrive picker's IPickerResult: the picked file. */
public interface IPickerResult {
    String getName();

    Uri getLink();

    /** Thumbnail links by size name ("small", "medium", "large"). */
    Map<String, Uri> getThumbnailLinks();
}
