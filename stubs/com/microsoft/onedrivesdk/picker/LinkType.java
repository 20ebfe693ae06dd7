package com.microsoft.onedrivesdk.picker;

/** Stand-in for the OneDrive picker's LinkType: the kind of link the picker answers with. */
public enum LinkType {
    WebViewLink
}
