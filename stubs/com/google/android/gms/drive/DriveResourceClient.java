package com.google.android.gms.drive;

/** Stand-in for the Google Drive Android API's DriveResourceClient; the app calls none of its members. */
public class DriveResourceClient {
    DriveResourceClient() {
    }
}
